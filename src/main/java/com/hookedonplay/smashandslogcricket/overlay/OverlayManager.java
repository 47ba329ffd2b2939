/*
 * Builds the in-game overlays chosen by a bit mask of match options, registers each with the
 * game's score tracker so it updates on score changes, and then passes per-frame, draw, touch and
 * reset calls out to them. Overlays are built in a fixed order because several place themselves
 * from the bounds of ones built earlier: header height and history width set the origin, and the
 * innings and predicted boxes push later boxes to the right. Each overlay field stays null when
 * its bit is clear, and every method checks for null before use. The overlays list holds all
 * eleven fields, nulls included, in the order they are drawn and reset.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.ArrayList;

public class OverlayManager {

    private Context context = null;
    private OverlayTime timeOverlay;
    private OverlayTicker headerOverlay;
    private HistoryOverlay historyOverlay;
    private DistanceOverlay distanceOverlay;
    private DistanceMeterOverlay distanceMeterOverlay;
    private OverlayPredicted predictedOverlay;
    private InningsOverlay inningsOverlay;
    private OverlayRuns runsOverlay;
    private OverlaySixes sixesOverlay;
    private ChallengeOverlay challengeOverlay;
    private BowlerDetailsOverlay bowlerDetailsOverlay;

    /**
     * Raw list of OverlayWindow entries that can be null, so each loop casts and null-checks. Its
     * order is the paint order in drawAll, so history and header, added last, paint over
     * everything else.
     */
    private ArrayList overlays = new ArrayList();

    /**
     * _matchOptions is a bit mask, and maxWidth and maxHeight are the drawing area size passed to
     * every overlay for its own placement. The tracker is read from the static
     * GameActivity.gameEngine, so the engine must exist before this is built.
     */
    public OverlayManager(int _matchOptions, int maxWidth, int maxHeight, Context c) {
        context = c;
        final ScoreTracker sTracker = GameActivity.gameEngine;
        // Each bit of the options mask enables one overlay
        if ((_matchOptions & 0x200) != 0) {
            if (headerOverlay != null) {
                sTracker.deleteObserver(headerOverlay);
            }
            headerOverlay = new OverlayTicker(context, maxWidth, maxHeight);
            sTracker.addObserver(headerOverlay);
        }

        if ((_matchOptions & 0x2) != 0) {
            if (distanceOverlay != null) {
                sTracker.deleteObserver(distanceOverlay);
            }
            distanceOverlay = new DistanceOverlay(context, maxWidth, maxHeight);
            sTracker.addObserver(distanceOverlay);
        }

        if ((_matchOptions & 0x4) != 0) {
            if (sixesOverlay != null) {
                sTracker.deleteObserver(sixesOverlay);
            }
            sixesOverlay = new OverlaySixes(context, maxWidth, maxHeight);
            sTracker.addObserver(sixesOverlay);
        }

        if ((_matchOptions & 0x10) != 0) {
            if (runsOverlay != null) {
                sTracker.deleteObserver(runsOverlay);
            }
            runsOverlay = new OverlayRuns(context, maxWidth, maxHeight);
            sTracker.addObserver(runsOverlay);
        }

        if ((_matchOptions & 0x100) != 0) {
            if (distanceMeterOverlay != null) {
                sTracker.deleteObserver(distanceMeterOverlay);
            }
            distanceMeterOverlay = new DistanceMeterOverlay(context.getResources(), maxWidth, maxHeight);
            sTracker.addObserver(distanceMeterOverlay);
        }

        if ((_matchOptions & 0x8) != 0) {
            if (historyOverlay != null) {
                sTracker.deleteObserver(historyOverlay);
            }
            // The history panel starts under the header, or at 0 when the header is off.
            float topY = headerOverlay != null ? headerOverlay.getBounds().height() : 0;
            historyOverlay = new HistoryOverlay(context, maxWidth, maxHeight, topY);
            sTracker.addObserver(historyOverlay);
        }

        // Must come after the header and history blocks. Its origin is below the header and right of
        // the history panel, or 0 on either axis when that overlay is disabled.
        if ((_matchOptions & 0x80) != 0) {
            if (challengeOverlay != null) {
                sTracker.deleteObserver(challengeOverlay);
            }
            int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
            int leftX = (historyOverlay == null) ? 0 : (int)historyOverlay.getBounds().width();
            challengeOverlay = new ChallengeOverlay(context.getResources(), maxWidth, maxHeight, leftX, topY);
            sTracker.addObserver(challengeOverlay);
        }

        if ((_matchOptions & 0x20) != 0) {
            if (inningsOverlay != null) {
                sTracker.deleteObserver(inningsOverlay);
            }
            int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
            int leftX = (historyOverlay == null) ? 0 : (int)historyOverlay.getBounds().width();
            // Uses the same origin as the challenge box, so with both enabled they start at the
            // same point.
            inningsOverlay = new InningsOverlay(context.getResources(), maxWidth, maxHeight, leftX, topY);
            sTracker.addObserver(inningsOverlay);
        }

        // Must come after the innings block. When the innings overlay exists this box starts at its
        // right edge instead of the history panel's.
        if ((_matchOptions & 0x40) != 0) {
            if (predictedOverlay != null) {
                sTracker.deleteObserver(predictedOverlay);
            }
            int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
            int leftX = (historyOverlay == null) ? 0 : (int)historyOverlay.getBounds().width();
            if (inningsOverlay != null) {
                // Example: history width 120 and innings right edge 300 give leftX 300.
                leftX = (int)inningsOverlay.getBounds().right;
            }
            predictedOverlay = new OverlayPredicted(context, maxWidth, maxHeight, leftX, topY);
            sTracker.addObserver(predictedOverlay);
        }

        if ((_matchOptions & 0x1) != 0) {
            if (timeOverlay != null) {
                sTracker.deleteObserver(timeOverlay);
            }
            int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
            int leftX = (historyOverlay == null) ? 0 : (int)historyOverlay.getBounds().width();
            if (predictedOverlay != null) {
                // Chains off the predicted box's right edge. With predicted off it falls back to
                // the history panel width, not to the innings box.
                leftX = (int)predictedOverlay.getBounds().right;
            }
            timeOverlay = new OverlayTime(context, maxWidth, maxHeight, leftX, topY);
            sTracker.addObserver(timeOverlay);
        }

        // Built last because getOriginPoint reads the header and history overlays built above.
        if ((_matchOptions & 0x800) != 0) {
            if (bowlerDetailsOverlay != null) {
                sTracker.deleteObserver(bowlerDetailsOverlay);
            }
            PointF originPoint = getOriginPoint();
            bowlerDetailsOverlay = new BowlerDetailsOverlay(context, maxWidth, maxHeight, originPoint.x, originPoint.y);
            sTracker.addObserver(bowlerDetailsOverlay);
        }


        // Rebuilds the list from the fields so drawAll, reset and the observer helpers see exactly
        // the overlays built above, with nulls for disabled ones.
        overlays.clear();
        overlays.add(timeOverlay);
        overlays.add(distanceOverlay);
        overlays.add(sixesOverlay);
        overlays.add(runsOverlay);
        overlays.add(inningsOverlay);
        overlays.add(predictedOverlay);
        overlays.add(challengeOverlay);
        overlays.add(distanceMeterOverlay);
        overlays.add(bowlerDetailsOverlay);
        overlays.add(historyOverlay);
        overlays.add(headerOverlay);

    }

    /**
     * Only the header ticker has anything to redo here.
     */
    public void refresh() {
        if (headerOverlay != null) {
            headerOverlay.showBowlerInfo();
        }
    }

    /**
     * Does nothing; all drawing goes through drawAll.
     */
    public void drawBase(Canvas c) {

    }

    /**
     * Zero or negative distances are ignored, so both distance overlays keep their previous value.
     */
    public void setDistance(int distance) {
        if (distance > 0) {
            if (distanceOverlay != null) {
                distanceOverlay.setDistance(distance);
            }
            if (distanceMeterOverlay != null) {
                distanceMeterOverlay.setDistance(distance);
            }
        }
    }

    /**
     * Per-frame housekeeping: the history, header and time overlays each check against gameTime
     * whether to go away.
     */
    public void tick(long gameTime, Handler updateHandler) {
        if (historyOverlay != null) {
            historyOverlay.shouldDismiss(gameTime);
        }
        if (headerOverlay != null) {
            headerOverlay.shouldDismiss(gameTime);
        }
        if (timeOverlay != null) {
            timeOverlay.shouldDismiss(gameTime);
        }
    }

    /**
     * A null canvas draws nothing. Overlays paint in list order, so later entries cover earlier
     * ones where they overlap.
     */
    public void drawAll(Canvas c) {
        if (c != null) {
            for (Object overlay : overlays) {
                OverlayWindow overlayWindow = (OverlayWindow)overlay;
                if (overlayWindow != null) {
                    overlayWindow.draw(c);
                }
            }
        }
    }

    /**
     * Registers every built overlay with the given tracker; removeObservers walks the same list to
     * undo it.
     */
    public void addObservers(ScoreTracker sTracker) {
        for (int i=0; i<overlays.size(); i++) {
            OverlayWindow overlayWindow = (OverlayWindow)overlays.get(i);
            if (overlayWindow != null) {
                sTracker.addObserver(overlayWindow);
            }
        }
    }

    public void removeObservers(ScoreTracker sTracker) {
        for (int i=0; i<overlays.size(); i++) {
            OverlayWindow overlayWindow = (OverlayWindow)overlays.get(i);
            if (overlayWindow != null) {
                sTracker.deleteObserver(overlayWindow);
            }
        }
    }

    /**
     * Both touch checks look only at the bowler details overlay. This one passes the point to its
     * handleTouch, while isTouchingTouchOverlay only tests containment.
     */
    public boolean isTouchingClick(float x, float y) {
        return bowlerDetailsOverlay != null && bowlerDetailsOverlay.handleTouch(x, y);
    }

    public boolean isTouchingTouchOverlay(float x, float y) {
        return (bowlerDetailsOverlay != null && bowlerDetailsOverlay.contains(x, y));
    }

    /**
     * Only the distance, header, time and sixes overlays count as hit targets.
     */
    public boolean hitTestAny(float x, float y) {

        // && binds tighter than ||, so each overlay is null-checked before its own contains call,
        // and the first hit returns true.
        return (distanceOverlay != null && distanceOverlay.contains(x, y)
                || headerOverlay != null && headerOverlay.contains(x, y)
                || timeOverlay != null && timeOverlay.contains(x, y)
                || sixesOverlay != null && sixesOverlay.contains(x, y));

    }

    /**
     * Like tick, except that the time overlay counts down instead of checking for dismissal, while
     * history and header still check for dismissal.
     */
    public void animate(long gameTime, Handler updateHandler) {
        if (historyOverlay != null) {
            historyOverlay.shouldDismiss(gameTime);
        }
        if (timeOverlay != null) {
            timeOverlay.countDown(gameTime);
        }
        if (headerOverlay != null) {
            headerOverlay.shouldDismiss(gameTime);
        }
    }

    public boolean isDisabled() {
        return false;
    }

    /**
     * Each overlay clears its state with onReset before refresh, in list order.
     */
    public void reset() {
        for (Object overlay : overlays) {
            OverlayWindow overlayWindow = (OverlayWindow)overlay;
            if (overlayWindow != null) {
                overlayWindow.onReset();
                overlayWindow.refresh();
            }
        }
    }

    /**
     * Top-left of the free area below the header and right of the history panel. For example, header
     * height 40.7 and history width 120.9 give (120, 40), because the casts truncate.
     */
    public PointF getOriginPoint() {
        int topY = (headerOverlay == null) ? 0 : (int)headerOverlay.getBounds().height();
        int leftX = (historyOverlay == null) ? 0 : (int)historyOverlay.getBounds().width();
        return new PointF(leftX, topY);
    }
}
