/*
 * Precomputes the screen path of one bowled ball as an ordered list of Delivery entries, plus a
 * target that landingPoint uses to pick where it lands. The constructor passes the ball type,
 * pitch rectangle and release point to configure, which first sets the shared geometry fields
 * (startHeight, scale, originX). It then sets endX, distanceFactor and, for spin types, drift for
 * the chosen type, and calls one build method. Each build method appends entries whose coordinates
 * come from lineX, driftX and heightAt and whose timing values come from scaled, so those fields
 * must already hold their values when it runs. The build method also sets aimPoint, and the full,
 * length and short builders set jitter; landingPoint later reads both to return a randomised
 * point.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;

import java.util.ArrayList;
import java.util.Random;

/**
 * BallTrack holds the animation path of a delivery for each BallType
 */

public class BallTrack {

    /**
     * Holds Delivery objects in the order the chosen builder added them; in every builder both the
     * second constructor argument and the timing value grow along the list, so entry order carries
     * meaning. configure replaces it with a new list, and a ball type with no case in the switch
     * leaves it empty.
     */
    public ArrayList deliveries;
    private double distanceFactor = 1.0; // Per-delivery multiplier applied by scaled()
    private float endX; // X coord where the line of the ball ends
    private float originX; // X coord where the line of the ball starts
    /**
     * Pixels from origin.y down to the bottom of the pitch. Android screen y grows downward, so this
     * is positive while origin is above pitchRect.bottom.
     */
    private int startHeight;
    /**
     * Timing multiplier derived from the pitch size and applied together with distanceFactor by
     * scaled(); size 0.8 gives 1.0 and size 1.0 gives 0.8, which shortens every timing value by a
     * fifth.
     */
    private double scale = 1.0;
    /**
     * The type passed to the constructor; it selects the switch case in configure and
     * getBallType() returns it unchanged.
     */
    private BallType ballType;
    private float drift; //drift in X coord in pixels
    /**
     * Only buildFull, buildLength and buildShort reassign this, so the spin builders keep the
     * initial 0.18.
     */
    private float jitter = 0.18f; // Random spread around the aim point
    /**
     * Changed in place by every builder, which sets both x and y; landingPoint only reads it.
     */
    private PointF aimPoint = new PointF(0.5f, 0.5f); // Typical aimpoint for this ball delivery

    /**
     * Package-private and does all its work through configure, which reads the pitch size through
     * the static GameActivity.game, so that game, its ground and its pitch must exist before any
     * BallTrack is created.
     */
    BallTrack(BallType ball, Rect pitchRect, Point origin) {
        Log.v("BallPath", "Creating ball : " + ball);
        configure(ball, pitchRect, origin);
    }

    /**
     * Linear from startHeight at progress 0 down to 0 at progress 1, extrapolating outside that
     * range: with startHeight 400, progress 0.25 gives 300 and progress -0.05 gives 420, beyond
     * the starting value.
     */
    private float heightAt(double progressPercent) {
        return (float) (startHeight - startHeight * progressPercent);
    }

    // Point on the line at distanceFromBat, moved sideways by driftPercent of the drift
    private float driftX(double driftPercent, double distanceFromBat) {
        // Interpolates from originX at distance 0 to endX at distance 1, extrapolating past either
        // end, then subtracts driftPercent of drift. Example: originX 500, endX 300 and distance
        // 0.5 give 400; with drift 30 and driftPercent 0.5 the result is 385, and a negative
        // driftPercent adds drift instead. With driftPercent 0 it matches lineX apart from the
        // extra float cast.
        return (float) ((float) (originX - (originX - endX) * (distanceFromBat)) - drift * driftPercent);
    }

    /**
     * The result is truncated toward zero, not rounded. Example: scale 0.9, distanceFactor 0.9,
     * millis 675 gives 546.75, returned as 546.
     */
    private int scaled(int millis) {
        return (int) (millis * scale * distanceFactor);
    }

    /**
     * Order matters here: startHeight, scale and originX are set before the switch, and each case
     * sets distanceFactor, endX and drift before calling its builder, because the builders read
     * those fields through heightAt, lineX, driftX and scaled as they create each entry.
     */
    private void configure(BallType ball, Rect pitchRect, Point origin) {
        ballType = ball;
        deliveries = new ArrayList();

        // Example: pitch bottom 900 and origin.y 300 give 600.
        startHeight = pitchRect.bottom - origin.y;
        int width = pitchRect.width();

        // smaller scale for larger pitches
        scale = 1.0f - (GameActivity.game.getGround().getPitch().size - 0.8f);
        originX = origin.x;

        // Each case places endX a fixed fraction of the pitch width in from the right edge; in
        // each offside/stumps pair the stumps case uses the larger fraction, so its line ends
        // further left. FAST and MEDIUM cases share a builder and parameters, so they get
        // identical paths. A type with no case here builds nothing and keeps the initial aimPoint
        // and jitter.
        switch (ball) {
            case BALLTYPE_FAST_FULL_OFFSIDE:
            case BALLTYPE_MEDIUM_FULL_OFFSIDE:
                distanceFactor = 0.9;
                // Example: pitchRect.right 1000 and width 800 give endX 1000 - 280 = 720.
                endX = (float) (pitchRect.right - width * 0.35);
                buildFull(true);
                break;
            case BALLTYPE_FAST_FULL_STUMPS:
            case BALLTYPE_MEDIUM_FULL_STUMPS:
                distanceFactor = 0.9;
                endX = (float) (pitchRect.right - width * 0.45);
                buildFull(false);
                break;
            case BALLTYPE_FAST_SHORT_OFFSIDE:
            case BALLTYPE_MEDIUM_SHORT_OFFSIDE:
                distanceFactor = 1.0;
                endX = (float) (pitchRect.right - width * 0.35);
                buildShort(true);
                break;
            case BALLTYPE_FAST_SHORT_STUMPS:
            case BALLTYPE_MEDIUM_SHORT_STUMPS:
                distanceFactor = 1.00;
                endX = (float) (pitchRect.right - width * 0.40);
                buildShort(false);
                break;
            case BALLTYPE_OFF_SPIN_SHORT_STUMPS:
                distanceFactor = 0.75;
                endX = (float) (pitchRect.right - width * 0.41);
                originX = origin.x;
                // Drift is truncated to whole pixels, so width 510 gives 30.6, stored as 30. The
                // pace cases never assign drift, so it keeps its default of 0 for them.
                drift = (int) (width * 0.06f);
                buildOffSpinShort(false);
                break;
            case BALLTYPE_OFF_SPIN_SHORT_OFFSIDE:
                distanceFactor = 0.75;
                endX = (float) (pitchRect.right - width * 0.34);
                originX = origin.x;
                drift = (int) (width * 0.06f);
                buildOffSpinShort(true);
                break;
             case BALLTYPE_OFF_SPIN_LENGTH_OFFSIDE:
                distanceFactor = 0.80;
                endX = (float) (pitchRect.right - width * 0.36);
                originX = origin.x;
                drift = (int) (width * 0.075f);
                buildOffSpinLength(true);
                break;
            case BALLTYPE_OFF_SPIN_LENGTH_STUMPS:
                distanceFactor = 0.80;
                endX = (float) (pitchRect.right - width * 0.42);
                originX = origin.x;
                drift = (int) (width * 0.075f);
                buildOffSpinLength(false);
                break;
            case BALLTYPE_OFF_SPIN_DOOSRA_OFFSIDE:
                distanceFactor = 0.62;
                endX = (float) (pitchRect.right - width * 0.36);
                originX = origin.x;
                drift = (int) (width * 0.07f);
                buildDoosra(true);
                break;
            case BALLTYPE_OFF_SPIN_ARMBALL_STUMPS:
                distanceFactor = 0.75;
                endX = (float) (pitchRect.right - width * 0.42);
                originX = origin.x;
                // At 2.5% of the width, this is the smallest drift of any case.
                drift = (int) (width * 0.025f);
                buildArmball(false);
                break;
            case BALLTYPE_FAST_LENGTH_OFFSIDE:
            case BALLTYPE_MEDIUM_LENGTH_OFFSIDE:
                distanceFactor = 0.92;
                endX = (float) (pitchRect.right - width * 0.35);
                buildLength(true);
                break;
            case BALLTYPE_FAST_LENGTH_STUMPS:
            case BALLTYPE_MEDIUM_LENGTH_STUMPS:
                distanceFactor = 0.92;
                endX = (float) (pitchRect.right - width * 0.45);
                buildLength(false);
                break;
            case BALLTYPE_LEG_SPIN_LENGTH_OFFSIDE:
                distanceFactor = 0.9;
                endX = (float) (pitchRect.right - width * 0.37);
                originX = origin.x;
                drift = (int) (width * 0.075f);
                buildLegSpinLength(true);
                break;
            case BALLTYPE_LEG_SPIN_FLIPPER_OFFSIDE:
                distanceFactor = 0.65;
                endX = (float) (pitchRect.right - width * 0.37);
                originX = origin.x;
                drift = (int) (width * 0.075f);
                buildFlipper(true);
                break;
            case BALLTYPE_LEG_SPIN_SHORT_OFFSIDE:
                distanceFactor = 0.9;
                endX = (float) (pitchRect.right - width * 0.37);
                originX = origin.x;
                drift = (int) (width * 0.075f);
                buildLegSpinShort(true);
                break;
            case BALLTYPE_LEG_SPIN_LENGTH_STUMPS:
                distanceFactor = 0.9;
                endX = (float) (pitchRect.right - width * 0.46);
                originX = origin.x;
                drift = (int) (width * 0.075f);
                buildLegSpinLength(false);
                break;
            case BALLTYPE_LEG_SPIN_SHORT_STUMPS:
                distanceFactor = 0.9;
                endX = (float) (pitchRect.right - width * 0.46);
                originX = origin.x;
                drift = (int) (width * 0.075f);
                buildLegSpinShort(false);
                break;
            case BALLTYPE_LEG_SPIN_FLIPPER_STUMPS:
                distanceFactor = 0.65;
                endX = (float) (pitchRect.right - width * 0.41);
                originX = origin.x;
                drift = (int) (width * 0.05f);
                buildFlipper(false);
                break;
        }
    }

        // Point on the line between originX and endX, without drift
        private float lineX(double distFromBat) {
            // Gives the same interpolation as driftX without the sideways offset; arguments above
            // 1 extend past endX, so originX 500, endX 300 and 1.25 give 250.
            return (float) (originX - (originX - endX) * (distFromBat));
        }

    /**
     * Builds 13 entries. Every x comes from driftX with zero drift, so the path has no sideways
     * curve, and heights fall from startHeight to half of it by the tenth entry.
     */
    private void buildFull(boolean offSide) {
        // The first entry has timing value 0 and passes 0f as its sixth argument instead of a
        // heightAt value.
        deliveries.add(new Delivery(this, 0.15, driftX(0.0, 0.00), heightAt(0.00), lineX(0.20), 0f, 0, 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.20, driftX(0.0, 0.10), heightAt(0.00), driftX(0.0, 0.10), heightAt(0.200), scaled(75), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.25, driftX(0, 0.20), heightAt(0.06), driftX(0.0, 0.20), heightAt(0.30), scaled(150), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, driftX(0.0, 0.35), heightAt(0.12), driftX(0.0, 0.35), heightAt(0.40), scaled(225), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.35, driftX(0.0, 0.50), heightAt(0.18), driftX(0.0, 0.50), heightAt(0.45), scaled(300), 0, 0, 0, 0, false));
        // From here to the tenth entry, exactly one of the ninth and tenth arguments is non-zero,
        // as chosen by offSide; the value peaks at 120 on the eighth entry and falls back to 10.
        deliveries.add(new Delivery(this, 0.5, driftX(0.0, 0.6), heightAt(0.25), driftX(0.0, 0.6), heightAt(0.46), scaled(375), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.65, driftX(0.0, 0.7), heightAt(0.35), driftX(0.0, 0.7), heightAt(0.47), scaled(450), 0, offSide ? 0 : 30, offSide ? 30 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.80, driftX(0.0, 0.80), heightAt(0.43), driftX(0.0, 0.80), heightAt(0.48), scaled(525), 0, offSide ? 0 : 120, offSide ? 120 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.90, driftX(0.0, 0.90), heightAt(0.48), driftX(0.0, 0.90), heightAt(0.49), scaled(600), 0, offSide ? 0 : 30, offSide ? 30 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, driftX(0.0, 1.00), heightAt(0.5), driftX(0.0, 1.00), heightAt(0.50), scaled(675), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        // The last three entries pass -1f as the fifth argument and !offSide as the last. On the
        // off side their x steps back along the line toward originX (30%, 10%, 0%), while on the
        // stumps side it continues past endX to 110%-125%.
        deliveries.add(new Delivery(this, 1.25, offSide ? lineX(0.3) : driftX(0.0, 1.10), heightAt(0.47), -1f, heightAt(0.60), scaled(750), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 1.50, offSide ? lineX(0.1) : driftX(0.0, 1.20), heightAt(0.44), -1f, heightAt(0.70), scaled(825), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 1.99, offSide ? lineX(0.00) : driftX(0.0, 1.25), heightAt(0.40), -1f, heightAt(0.80), scaled(900), 0, 0, 0, 0, !offSide));
        // The off side aims further along x (0.75 against 0.62), and both sides share y 0.81.
        aimPoint.x = offSide ? 0.75f : 0.62f;
        aimPoint.y = 0.81f;
        jitter = 0.18f;
    }

    /**
     * Builds 13 entries. Unlike buildFull, the fifth argument comes from lineX and runs ahead of x
     * for the first seven entries, then falls back from 100% to 70% of the line over the rest.
     */
    private void buildLength(boolean offSide) {
        deliveries.add(new Delivery(this, 0.15, driftX(0.0, 0.0), heightAt(0.00), lineX(0.20), 0f, 0, 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.20, driftX(0.0, 0.10), heightAt(0.01), lineX(0.3), heightAt(0.2), scaled(75), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.25, driftX(0.0, 0.28), heightAt(0.09), lineX(0.4), heightAt(0.3), scaled(150), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, driftX(0.0, 0.45), heightAt(0.17), lineX(0.5), heightAt(0.4), scaled(225), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.35, driftX(0.0, 0.60), heightAt(0.25), lineX(0.7), heightAt(0.45), scaled(300), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.50, driftX(0.0, 0.75), heightAt(0.32), lineX(0.9), heightAt(0.48), scaled(375), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.65, driftX(0.0, 0.90), heightAt(0.40), lineX(0.95), heightAt(0.5), scaled(450), 0, offSide ? 0 : 30, offSide ? 30 : 0, 0, false));
        // At this entry, x and the fifth argument meet at endX and both heights are
        // heightAt(0.52).
        deliveries.add(new Delivery(this, 0.80, driftX(0.0, 1.00), heightAt(0.52), lineX(1.00), heightAt(0.52), scaled(525), 0, offSide ? 0 : 120, offSide ? 120 : 0, 0, false));
        // After reaching endX, x splits by side: the off side returns along the line from 80% to
        // 0%, and the stumps side carries on past endX up to 125%.
        deliveries.add(new Delivery(this, 0.90, offSide ? lineX(0.8) : lineX(1.05), heightAt(0.45), lineX(0.95), heightAt(0.54), scaled(600), 0, offSide ? 0 : 30, offSide ? 30 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, offSide ? lineX(0.6) : lineX(1.1), heightAt(0.43), lineX(0.9), heightAt(0.55), scaled(675), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.25, offSide ? lineX(0.3) : lineX(1.15), heightAt(0.47), lineX(0.85), heightAt(0.6), scaled(750), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 1.50, offSide ? lineX(0.1) : lineX(1.2), heightAt(0.52), lineX(0.8), heightAt(0.7), scaled(825), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 1.99, offSide ? lineX(0.00) : lineX(1.25), heightAt(0.55), lineX(0.7), heightAt(0.8), scaled(900), 0, 0, 0, 0, !offSide));
        aimPoint.x = offSide ? 0.75f : 0.66f;
        aimPoint.y = 0.68f;
        jitter = offSide ? 0.21f : 0.17f;
    }

    /**
     * Builds 15 entries using lineX only, so no drift applies. Its second arguments start with the
     * smallest steps (0.12, 0.14, 0.16), and its final timing value is 1000, above the 900 that
     * buildFull and buildLength use.
     */
    private void buildShort(boolean offSide) {
        deliveries.add(new Delivery(this, 0.12, lineX(0.00), heightAt(0.00), lineX(0.2), 0f, 0, 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.14, lineX(0.3), heightAt(0.10), lineX(0.4), heightAt(0.25), scaled(75), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.16, lineX(0.6), heightAt(0.20), lineX(0.8), heightAt(0.3), scaled(150), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.20, lineX(0.8), heightAt(0.30), lineX(0.9), heightAt(0.35), scaled(225), 0, 0, 0, 0, false));
        // At the fifth entry, x reaches endX with height heightAt(0.40); after this, x splits by
        // side as in buildLength, with the stumps side going out to 140%.
        deliveries.add(new Delivery(this, 0.25, lineX(1.0), heightAt(0.40), lineX(1.0), heightAt(0.40), scaled(300), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, offSide ? lineX(0.8) : lineX(1.05), heightAt(0.35), lineX(0.95), heightAt(0.50), scaled(375), 0, offSide ? 0 : 20, offSide ? 20 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.40, offSide ? lineX(0.70) : lineX(1.10), heightAt(0.325), lineX(0.90), heightAt(0.60), scaled(407), 0, offSide ? 0 : 45, offSide ? 45 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.60, offSide ? lineX(0.60) : lineX(1.14), heightAt(0.30), lineX(0.85), heightAt(0.70), scaled(450), 0, offSide ? 0 : 120, offSide ? 120 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.65, offSide ? lineX(0.575) : lineX(1.18), heightAt(0.275), lineX(0.80), heightAt(0.725), scaled(480), 0, offSide ? 0 : 65, offSide ? 65 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.70, offSide ? lineX(0.5) : lineX(1.22), heightAt(0.25), lineX(0.80), heightAt(0.75), scaled(525), 0, offSide ? 0 : 40, offSide ? 40 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.85, offSide ? lineX(0.4) : lineX(1.26), heightAt(0.30), lineX(0.80), heightAt(0.80), scaled(600), 0, offSide ? 0 : 30, offSide ? 30 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, offSide ? lineX(0.3) : lineX(1.29), heightAt(0.35), lineX(0.80), heightAt(0.85), scaled(675), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.20, offSide ? lineX(0.2) : lineX(1.33), heightAt(0.40), lineX(0.80), heightAt(0.90), scaled(750), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 1.80, offSide ? lineX(0.1) : lineX(1.37), heightAt(0.45), lineX(0.80), heightAt(0.95), scaled(825), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 2.60, offSide ? lineX(0.00) : lineX(1.40), heightAt(0.50), lineX(0.80), heightAt(1.0), scaled(1000), 0, 0, 0, 0, !offSide));
        // The off side aims further along x and gets 0.22, the widest jitter of any builder.
        if (offSide) {
            aimPoint.x = 0.8f;
            jitter = 0.22f;
        } else {
            aimPoint.x = 0.7f;
            jitter = 0.16f;
        }
        aimPoint.y = 0.6f;
    }

    /**
     * Builds 13 entries with sideways movement. The drift fraction on x rises from 0 to 0.6 by the
     * eighth entry, drops back to 0 at the eleventh, then goes negative, so drift is added instead
     * of subtracted. The fifth argument always uses zero drift.
     */
    private void buildLegSpinLength(boolean offSide) {
        deliveries.add(new Delivery(this, 0.15, driftX(0.0, 0.0), heightAt(0.00), driftX(0.0, 0.0), 0f, 0, 0, 0, 0, 0, false));
        // heightAt(-0.05) gives a value 5% above startHeight.
        deliveries.add(new Delivery(this, 0.20, driftX(0.05, 0.20), heightAt(-0.05), driftX(0.0, 0.10), heightAt(0.25), scaled(100), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, driftX(0.10, 0.30), heightAt(0.0), driftX(0.0, 0.20), heightAt(0.30), scaled(200), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.40, driftX(0.20, 0.40), heightAt(0.05), driftX(0.0, 0.30), heightAt(0.35), scaled(300), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.50, driftX(0.30, 0.50), heightAt(0.10), driftX(0.0, 0.40), heightAt(0.40), scaled(400), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.65, driftX(0.40, 0.60), heightAt(0.25), driftX(0.0, 0.50), heightAt(0.45), scaled(500), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.80, driftX(0.50, 0.70), heightAt(0.40), driftX(0.0, 0.60), heightAt(0.50), scaled(600), 0, offSide ? 0 : 20, offSide ? 20 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.88, driftX(0.60, 1.00), heightAt(0.55), driftX(0.0, 1.00), heightAt(0.58), scaled(680), 0, offSide ? 0 : 100, offSide ? 100 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.90, driftX(0.50, 1.00), heightAt(0.62), driftX(0.0, 1.00), heightAt(0.60), scaled(700), 0, offSide ? 0 : 118, offSide ? 116 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.92, driftX(0.30, 1.00), heightAt(0.60), driftX(0.0, 1.00), heightAt(0.62), scaled(720), 0, offSide ? 0 : 73, offSide ? 73 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, driftX(0.0, 1.00), heightAt(0.55), driftX(0.0, 1.00), heightAt(0.70), scaled(800), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.50, driftX(-0.20, 1.00), heightAt(0.58), driftX(0.0, 1.00), heightAt(0.80), scaled(900), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 2.00, driftX(-0.30, 1.00), heightAt(0.60), driftX(0.0, 1.00), heightAt(0.90), scaled(1100), 0, 0, 0, 0, !offSide));
        // The stumps variant gets 0.4, the smallest aimPoint.x any builder sets.
        aimPoint.x = offSide ? 0.52f : 0.4f;
        aimPoint.y = 0.75f;
    }

    /**
     * Builds 12 entries. The drift fraction rises to 0.4 at the eighth entry and decays to 0, and
     * the fifth argument also drifts mid-path, up to 0.4. The last argument is false on every
     * entry for both variants, and the final timing value, 1200, is the largest in this class.
     */
    private void buildLegSpinShort(boolean offSide) {
        deliveries.add(new Delivery(this, 0.15, driftX(0.0, 0.0), heightAt(0.00), driftX(0.0, 0.0), 0f, 0, 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.20, driftX(0.0, 0.20), heightAt(-0.05), driftX(0.0, 0.10), heightAt(0.15), scaled(100), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, driftX(0.0, 0.30), heightAt(0.0), driftX(0.0, 0.20), heightAt(0.20), scaled(200), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.40, driftX(0.0, 0.40), heightAt(0.10), driftX(0.0, 0.30), heightAt(0.25), scaled(300), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.50, driftX(0.10, 0.50), heightAt(0.20), driftX(0.0, 0.40), heightAt(0.30), scaled(400), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.60, driftX(0.20, 0.60), heightAt(0.40), driftX(0.10, 0.50), heightAt(0.40), scaled(500), 0, offSide ? 0 : 20, offSide ? 20 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.70, driftX(0.30, 0.80), heightAt(0.50), driftX(0.20, 0.60), heightAt(0.50), scaled(600), 0, offSide ? 0 : 110, offSide ? 110 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.80, driftX(0.40, 1.00), heightAt(0.40), driftX(0.40, 1.00), heightAt(0.60), scaled(700), 0, offSide ? 0 : 30, offSide ? 30 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, driftX(0.30, 1.00), heightAt(0.35), driftX(0.20, 1.00), heightAt(0.70), scaled(800), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.20, driftX(0.20, 1.00), heightAt(0.40), driftX(0.00, 1.00), heightAt(0.80), scaled(900), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 1.50, driftX(0.10, 1.00), heightAt(0.50), driftX(0.00, 1.00), heightAt(0.90), scaled(1000), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 2.00, driftX(0.00, 1.00), heightAt(0.55), driftX(0.00, 1.00), heightAt(0.95), scaled(1200), 0, 0, 0, 0, false));
        aimPoint.x = offSide ? 0.55f : 0.42f;
        aimPoint.y = 0.7f;
    }

    /**
     * Builds 13 entries, each passing -1f as the fifth argument. The drift fraction climbs to 0.6
     * at the eighth entry, then holds at 0.5 to the end instead of returning to the line.
     */
    private void buildFlipper(boolean offSide) {
        deliveries.add(new Delivery(this, 0.15, driftX(0.0, 0.0), heightAt(0.00), -1f, 0f, 0, 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.20, driftX(0.05, 0.20), heightAt(0.0), -1f, heightAt(0.25), scaled(100), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, driftX(0.10, 0.30), heightAt(0.05), -1f, heightAt(0.30), scaled(200), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.40, driftX(0.20, 0.40), heightAt(0.10), -1f, heightAt(0.35), scaled(300), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.50, driftX(0.30, 0.50), heightAt(0.20), -1f, heightAt(0.40), scaled(400), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.65, driftX(0.40, 0.60), heightAt(0.30), -1f, heightAt(0.45), scaled(500), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.80, driftX(0.50, 0.70), heightAt(0.40), -1f, heightAt(0.50), scaled(600), 0, offSide ? 0 : 50, offSide ? 30 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.88, driftX(0.60, 1.00), heightAt(0.55), -1f, heightAt(0.55), scaled(680), 0, offSide ? 0 : 75, offSide ? 75 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.90, driftX(0.50, 1.00), heightAt(0.62), -1f, heightAt(0.60), scaled(700), 0, offSide ? 0 : 120, offSide ? 120 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.92, driftX(0.50, 1.00), heightAt(0.60), -1f, heightAt(0.65), scaled(720), 0, offSide ? 0 : 75, offSide ? 75 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, driftX(0.50, 1.00), heightAt(0.55), -1f, heightAt(0.70), scaled(800), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.50, driftX(0.50, 1.00), heightAt(0.58), -1f, heightAt(0.75), scaled(900), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 2.00, driftX(0.50, 1.00), heightAt(0.60), -1f, heightAt(0.80), scaled(1100), 0, 0, 0, 0, !offSide));
        aimPoint.x = offSide ? 0.62f : 0.53f;
        aimPoint.y = 0.75f;
    }

    /**
     * Builds 14 entries with -1f as the fifth argument. The drift fraction rises to 0.25 at the
     * fourth entry and eases to 0 at the ninth, where x meets endX; it then grows to 0.8 by the
     * last, bending x away after that meeting point.
     */
    private void buildOffSpinLength(boolean offSide) {
        deliveries.add(new Delivery(this, 0.15, driftX(0.0, 0.0), heightAt(0.00), -1f, heightAt(0.20), 0, 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.20, driftX(0.10, 0.10), heightAt(-0.05), -1f, heightAt(0.30), scaled(100), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, driftX(0.20, 0.20), heightAt(-0.01), -1f, heightAt(0.35), scaled(200), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.40, driftX(0.25, 0.35), heightAt(0.07), -1f, heightAt(0.40), scaled(300), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.50, driftX(0.20, 0.50), heightAt(0.18), -1f, heightAt(0.45), scaled(400), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.65, driftX(0.15, 0.60), heightAt(0.30), -1f, heightAt(0.49), scaled(500), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.80, driftX(0.10, 0.70), heightAt(0.45), -1f, heightAt(0.53), scaled(600), 0, offSide ? 0 : 30, offSide ? 30 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.88, driftX(0.02, 0.90), heightAt(0.60), -1f, heightAt(0.57), scaled(680), 0, offSide ? 0 : 100, offSide ? 80 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.90, driftX(0.00, 1.00), heightAt(0.62), -1f, heightAt(0.62), scaled(700), 0, offSide ? 0 : 120, offSide ? 120 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.92, driftX(0.05, 1.00), heightAt(0.60), -1f, heightAt(0.65), scaled(720), 0, offSide ? 0 : 90, offSide ? 90 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.95, driftX(0.20, 1.00), heightAt(0.58), -1f, heightAt(0.70), scaled(750), 0, offSide ? 0 : 60, offSide ? 60 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, driftX(0.40, 1.00), heightAt(0.55), -1f, heightAt(0.80), scaled(800), 0, offSide ? 0 : 20, offSide ? 20 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.50, driftX(0.70, 1.00), heightAt(0.58), -1f, heightAt(0.90), scaled(900), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 2.00, driftX(0.80, 1.00), heightAt(0.60), -1f, heightAt(0.95), scaled(1100), 0, 0, 0, 0, !offSide));
        aimPoint.x = offSide ? 0.7f : 0.6f;
        aimPoint.y = 0.75f;
    }

    /**
     * Builds 14 entries. x reaches endX with no drift at the seventh entry, then the drift
     * fraction grows to the full 1.00 by the last. The last argument is false throughout for both
     * variants.
     */
    private void buildOffSpinShort(boolean offSide) {
        deliveries.add(new Delivery(this, 0.15, driftX(0.0, 0.0), heightAt(0.00), -1f, heightAt(0.20), 0, 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.20, driftX(0.10, 0.10), heightAt(0.0), -1f, heightAt(0.30), scaled(100), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, driftX(0.20, 0.30), heightAt(0.05), -1f, heightAt(0.35), scaled(200), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.40, driftX(0.25, 0.50), heightAt(0.10), -1f, heightAt(0.38), scaled(300), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.50, driftX(0.20, 0.70), heightAt(0.20), -1f, heightAt(0.40), scaled(400), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.65, driftX(0.15, 0.90), heightAt(0.30), -1f, heightAt(0.42), scaled(500), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.80, driftX(0.0, 1.00), heightAt(0.45), -1f, heightAt(0.45), scaled(600), 0, offSide ? 0 : 50, offSide ? 50 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.88, driftX(0.10, 1.00), heightAt(0.43), -1f, heightAt(0.57), scaled(680), 0, offSide ? 0 : 120, offSide ? 120 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.90, driftX(0.20, 1.00), heightAt(0.42), -1f, heightAt(0.62), scaled(700), 0, offSide ? 0 : 90, offSide ? 90 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.92, driftX(0.30, 1.00), heightAt(0.45), -1f, heightAt(0.65), scaled(720), 0, offSide ? 0 : 50, offSide ? 50 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.95, driftX(0.45, 1.00), heightAt(0.50), -1f, heightAt(0.70), scaled(750), 0, offSide ? 0 : 20, offSide ? 20 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, driftX(0.60, 1.00), heightAt(0.52), -1f, heightAt(0.80), scaled(800), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.50, driftX(0.80, 1.00), heightAt(0.54), -1f, heightAt(0.90), scaled(900), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 2.00, driftX(1.00, 1.00), heightAt(0.57), -1f, heightAt(0.95), scaled(1100), 0, 0, 0, 0, false));
        aimPoint.x = offSide ? 0.8f : 0.7f;
        aimPoint.y = 0.7f;
    }

    /**
     * Builds 14 entries with the same timing values and sixth arguments as buildOffSpinLength, but
     * after x meets endX at the ninth entry the drift fraction stays small, reaching only 0.20.
     * configure calls it only with false.
     */
    private void buildArmball(boolean offSide) {
        deliveries.add(new Delivery(this, 0.15, driftX(0.0, 0.0), heightAt(0.00), -1f, heightAt(0.20), 0, 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.20, driftX(0.10, 0.20), heightAt(-0.02), -1f, heightAt(0.30), scaled(100), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, driftX(0.20, 0.30), heightAt(0.0), -1f, heightAt(0.35), scaled(200), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.40, driftX(0.25, 0.40), heightAt(0.10), -1f, heightAt(0.40), scaled(300), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.50, driftX(0.20, 0.50), heightAt(0.20), -1f, heightAt(0.45), scaled(400), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.65, driftX(0.15, 0.60), heightAt(0.30), -1f, heightAt(0.49), scaled(500), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.80, driftX(0.10, 0.70), heightAt(0.45), -1f, heightAt(0.53), scaled(600), 0, offSide ? 0 : 30, offSide ? 30 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.88, driftX(0.02, 0.90), heightAt(0.60), -1f, heightAt(0.57), scaled(680), 0, offSide ? 0 : 80, offSide ? 80 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.90, driftX(0.00, 1.00), heightAt(0.62), -1f, heightAt(0.62), scaled(700), 0, offSide ? 0 : 120, offSide ? 120 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.92, driftX(0.02, 1.00), heightAt(0.60), -1f, heightAt(0.65), scaled(720), 0, offSide ? 0 : 90, offSide ? 90 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.95, driftX(0.05, 1.00), heightAt(0.58), -1f, heightAt(0.70), scaled(750), 0, offSide ? 0 : 60, offSide ? 60 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, driftX(0.10, 1.00), heightAt(0.55), -1f, heightAt(0.80), scaled(800), 0, offSide ? 0 : 20, offSide ? 20 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.50, driftX(0.15, 1.00), heightAt(0.58), -1f, heightAt(0.90), scaled(900), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 2.00, driftX(0.20, 1.00), heightAt(0.60), -1f, heightAt(0.95), scaled(1100), 0, 0, 0, 0, !offSide));
        aimPoint.x = offSide ? 0.7f : 0.58f;
        aimPoint.y = 0.78f;
    }

    /**
     * Builds 14 entries. The drift fraction climbs steadily to 0.8 at the ninth entry, where x
     * reaches endX, then decays to 0 by the last. configure calls it only with true.
     */
    private void buildDoosra(boolean offSide) {
        deliveries.add(new Delivery(this, 0.15, driftX(0.0, 0.0), heightAt(0.00), -1f, heightAt(0.20), 0, 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.20, driftX(0.10, 0.20), heightAt(-0.01), -1f, heightAt(0.30), scaled(100), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.30, driftX(0.20, 0.30), heightAt(0.03), -1f, heightAt(0.35), scaled(200), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.40, driftX(0.30, 0.40), heightAt(0.08), -1f, heightAt(0.40), scaled(300), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.50, driftX(0.40, 0.50), heightAt(0.15), -1f, heightAt(0.45), scaled(400), 0, 0, 0, 0, false));
        deliveries.add(new Delivery(this, 0.65, driftX(0.50, 0.60), heightAt(0.30), -1f, heightAt(0.49), scaled(500), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.80, driftX(0.60, 0.70), heightAt(0.45), -1f, heightAt(0.53), scaled(600), 0, offSide ? 0 : 40, offSide ? 40 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.88, driftX(0.70, 0.90), heightAt(0.60), -1f, heightAt(0.57), scaled(680), 0, offSide ? 0 : 80, offSide ? 80 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.90, driftX(0.80, 1.00), heightAt(0.62), -1f, heightAt(0.62), scaled(700), 0, offSide ? 0 : 120, offSide ? 120 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.92, driftX(0.60, 1.00), heightAt(0.60), -1f, heightAt(0.65), scaled(720), 0, offSide ? 0 : 90, offSide ? 90 : 0, 0, false));
        deliveries.add(new Delivery(this, 0.95, driftX(0.40, 1.00), heightAt(0.58), -1f, heightAt(0.70), scaled(750), 0, offSide ? 0 : 60, offSide ? 60 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.00, driftX(0.20, 1.00), heightAt(0.55), -1f, heightAt(0.80), scaled(800), 0, offSide ? 0 : 10, offSide ? 10 : 0, 0, false));
        deliveries.add(new Delivery(this, 1.50, driftX(0.10, 1.00), heightAt(0.58), -1f, heightAt(0.90), scaled(900), 0, 0, 0, 0, !offSide));
        deliveries.add(new Delivery(this, 2.00, driftX(0.00, 1.00), heightAt(0.60), -1f, heightAt(0.95), scaled(1100), 0, 0, 0, 0, !offSide));
        aimPoint.x = offSide ? 0.6f : 0.57f;
        aimPoint.y = 0.76f;
    }

    /**
     * Returns aimPoint shifted by two independent random amounts, each subtracted, so the result
     * never exceeds aimPoint in x or y. Passing narrow divides jitter by 3 instead of 2.
     */
    public PointF landingPoint(boolean narrow) {
        Random r = new Random();
        float randomJitter;
        if (!narrow) {
            randomJitter = jitter / 2.0f;
        } else {
            randomJitter = jitter / 3.0f;
        }
        // nextInt(100) yields 0 to 99, so each offset lies between 0 and 0.99 times randomJitter,
        // in steps of 1%. Example: jitter 0.18 without narrow gives 0.09, and a draw of 50 gives
        // 0.045.
        float x = ((float) r.nextInt(100) / 100.0f) * randomJitter;
        float y = ((float) r.nextInt(100) / 100.0f) * randomJitter;
        // Continuing the example with aimPoint.x 0.75, the returned x is 0.705.
        return new PointF(aimPoint.x - x, aimPoint.y - y);
    }

    public BallType getBallType() {
        return ballType;
    }
}
