/*
 * Animates one batted ball along a precomputed trail and reports the shot's strength over time.
 * start projects an end point from the bat along the given angle, builds a single 20-step HitPath
 * over 1000 and plays a sound chosen by power; startTimer must follow, since advance does nothing
 * while elapsedTime is 0. advance moves the clock, picks the current and previous trail items and
 * computes intensity, and draw uses those items to interpolate the ball. When the run time passes,
 * the state goes back to idle and a finished flag is raised for consumeFinished; a GAMEEVENT_RESET
 * notification clears the state.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class MotionHitBall implements Observer {

    private long elapsedTime;
    private int power;
    private int direction;
    private int intensity;
    private int angle;
    /**
     * One HitPath per start call; advance reads only the one at pathIndex.
     */
    public ArrayList paths;
    public long startTime;
    private int pathIndex = 0;
    private HitPathItem currentItem;
    private HitPathItem previousItem;
    /**
     * Raised when advance runs past the duration; consumeFinished, startTimer and the resets clear
     * it.
     */
    private boolean finished;

    public MotionHitBall() {
        Log.v("MotionHitBall", "MotionHitBall::MotionHitBall created");
        finished = false;
    }

    private double degreesToRadians(double degrees) {
        return degrees * (Math.PI / 180);
    }

    /**
     * Maps progress in (0, 1] to a share of power that grows by thirds: 87% over the first third,
     * a further 10% over the second and 3% over the last. With power 100 and progress 0.5, (0.5 -
     * 0.33) / 0.33 = 0.515, so 10 * 0.515 + 87 truncates to 92. Progress outside that range gives
     * -1.
     */
    private int progressToIntensity(float progress) {

        if (progress <= 0 || progress > 1) {
            return -1;
        }
        double intensityPortion = 0.33;
        float lowPortion = (float) (power * .87);
        float midPortion = (float) (power * .1);
        float highPortion = (float) (power * .03);
        if (progress <= intensityPortion) {
            return (int) (lowPortion * (progress / intensityPortion));
        } else if (progress <= 2 * intensityPortion) {
            return (int) (midPortion * ((progress - intensityPortion) / intensityPortion) + lowPortion);
        } else {
            return (int) (lowPortion + midPortion + highPortion * ((progress - 2 * intensityPortion) / intensityPortion));
        }
    }

    /**
     * Nine sound ids in fixed bands; start passes power here, so power 65 plays sound 4 and
     * anything from 110 up plays sound 9.
     */
    private void playShotSound(int intensity) {
        if (intensity < 20) {
            GameActivity.soundManager.playSound(1);
        } else if (intensity < 40) {
            GameActivity.soundManager.playSound(2);
        } else if (intensity < 60) {
            GameActivity.soundManager.playSound(3);
        } else if (intensity < 70) {
            GameActivity.soundManager.playSound(4);
        } else if (intensity < 80) {
            GameActivity.soundManager.playSound(5);
        } else if (intensity < 90) {
            GameActivity.soundManager.playSound(6);
        } else if (intensity < 100) {
            GameActivity.soundManager.playSound(7);
        } else if (intensity < 110) {
            GameActivity.soundManager.playSound(8);
        } else {
            GameActivity.soundManager.playSound(9);
        }
    }

    /**
     * The first item has no predecessor, so the ball is drawn at its start point with no shadow;
     * later items are placed by interpolating between the previous and current end points using
     * their durations and the elapsed time.
     */
    private void drawItem(Canvas canvas, HitPathItem item, HitPathItem prev) {
        if (item == null) {
            throw new IllegalArgumentException("Invalid HitPathItem parameter, cannot be null");
        } else if (prev == null) {
            GameActivity.imageFactory.ballImage.drawAt(canvas, item.start.x, item.start.y, 0xff, 0, item.scale);
        } else {
            PointF pt = GenericFunctions.interpolatePosition(prev.getEnd(), prev.duration, item.getEnd(), item.duration, elapsedTime);
            GameActivity.imageFactory.ballImage.drawAt(canvas, pt.x, pt.y, 0xff, 0, item.scale);

            GameActivity.imageFactory.ballShadowImage.drawAt(canvas, pt.x, pt.y - 100, 0xff, 0, item.scale);
        }
    }

    /**
     * Returns to idle but keeps paths, direction and angle.
     */
    private void resetState() {
        elapsedTime = 0;
        startTime = 0;
        pathIndex = 0;
        currentItem = null;
        previousItem = null;
        power = 0;
        intensity = 0;
        finished = false;
    }

    /**
     * Sets direction as a side effect and returns an angle. timing below 0.4 and above 0.6 pick
     * the two edge cases. small is 0–89 and big is 0–44.
     */
    public int pickAngle(BatsmanState state, int intensity, double timing) {
        // A new generator on each call, and both random draws happen whichever branch runs.
        Random rnd = new Random();
        int small = rnd.nextInt(90);
        int big = rnd.nextInt(45);
        if (state == BatsmanState.BATSMAN_LEG_SQUARE) {
            if (timing < 0.4) {
                direction = 135 + big;
                return 180 + big;
            } else if (timing > 0.6) {
                direction = 180 + big;
                return 180 - big;
            } else {
                direction = 135 + small;
                return 225 - small;
            }
        } else if (state == BatsmanState.BATSMAN_LEG_STRAIGHT) {
            if (timing < 0.4) {
                direction = 180 + big;
                return 180 - big;
            } else if (timing > 0.6) {
                direction = (170 - big);
                return (180 + 10 + big);
            } else {
                direction = (180 + small);
                return (180 - small);
            }
        } else if (state == BatsmanState.BATSMAN_OFF_STRAIGHT) {
            if (timing < 0.4) {
                direction = (270 + big);
                return 90 - big;
            } else if (timing > 0.6) {
                direction = (360 - big);
                return 0 + big;
            } else {
                direction = (360 - small);
                return 0 + small;
            }
        } else {
            // Every other state, including null, takes this branch.
            if (timing < 0.4) {
                direction = (360 - small);
                return 0 + small;
            } else if (timing > 0.6) {
                direction = 0 + big;
                return (360 - big);
            } else {
                // Wrapped into 0..359: small 60 gives -15 and then 345, and the same value is
                // returned as the angle.
                direction = (45 - small);
                if (direction < 0) {
                    direction += 360;
                }
                return direction;
            }
        }
    }

    /**
     * Polar offset from pt: angle 0 moves along +x and angle 90 along +y, so (100, 200) with reach
     * 50 and angle 90 gives (100, 250).
     */
    public PointF projectPoint(PointF pt, int reach, int angle, float scaleFactor) {
        double x = pt.x + reach * scaleFactor * Math.cos(degreesToRadians(angle));
        double y = pt.y + reach * scaleFactor * Math.sin(degreesToRadians(angle));
        return new PointF((float) x, (float) y);
    }

    public void reset() {
        resetState();
    }

    /**
     * Uses the caller's angle rather than one from pickAngle, and does not start the clock;
     * startTimer has to be called before advance will move the ball.
     */
    public void start(PointF startPt, PointF screenSize, BatsmanState stroke, int power, int angle) {


        if (startPt == null) {
            throw new IllegalArgumentException("Invalid point parameter, cannot be null");
        }
        this.angle = angle;
        // screenSize.x is used as the reach length, not as a coordinate.
        PointF ptEnd = projectPoint(startPt, (int) (screenSize.x), angle, 1f);
        this.power = power;
        paths = new ArrayList();
        HitPath path = new HitPath(this);
        path.build(startPt, ptEnd, 20, 1000);
        paths.add(path);
        playShotSound(power);
    }

    public boolean advance(long elapsed) {

        boolean ret = false;
        // elapsedTime 0 means idle; startTimer sets it to 1 so the first call gets past this
        // check.
        if (elapsedTime <= 0) {
            intensity = 0;
            currentItem = null;
            return false;
        }
        if (paths == null) {
            Log.v("MotionHitBall", "No hit path...aborting, elapsed " + elapsedTime);
            return false;
        }
        long duration = 0;
        // Total run time of the hit: 1000 in timed games and 2000 otherwise.
        if (GameSettings.isTimed()) {
            duration = 1000;
        } else {
            duration = 2000;
        }
        elapsedTime += elapsed;
        // Running past the duration ends the hit: the state goes back to idle with finished
        // raised, so the caller gets false here and then true once from consumeFinished.
        if (elapsedTime > duration) {
            elapsedTime = 0;
            currentItem = null;
            previousItem = null;
            intensity = 0;
            finished = true;
            return false;
        }
        intensity = 0;
        if (elapsedTime >= 1 && elapsedTime < duration) {
            // Progress is elapsed time over duration, so 500 of 1000 gives 0.5.
            intensity = progressToIntensity(((float) elapsedTime / (float) duration));
            ret = true;
            HitPath curPath = (HitPath) paths.get(pathIndex);
            // The first item whose duration exceeds the elapsed time becomes current, with the
            // item before it as previous; if none does, currentItem keeps its old value and
            // previousItem ends on the last item.
            for (int i = 0; i < curPath.items.size(); ++i) {
                HitPathItem pathItem = (HitPathItem) curPath.items.get(i);
                if (elapsedTime < pathItem.duration) {
                    currentItem = pathItem;
                    return true;
                }
                previousItem = pathItem;
            }
        } else {
            previousItem = null;
            currentItem = null;
        }

        return ret;
    }

    /**
     * Any exception thrown while drawing is swallowed and shows up only as a false return.
     */
    public boolean draw(Canvas canvas) {
        boolean ret = false;
        if (currentItem != null) {
            try {
                drawItem(canvas, currentItem, previousItem);
                ret = true;
            } catch (Exception e) {
                // Do nothing, we will let this slip
            }
        }
        return ret;
    }

    public boolean startTimer() {
        elapsedTime = 1;
        finished = false;
        return true;
    }

    public int getPower() {
        return power;
    }

    /**
     * One-shot: true once per finished hit, then false until another hit finishes.
     */
    public boolean consumeFinished() {
        if (finished) {
            finished = false;
            return true;
        }
        return false;
    }

    public void clear() {
        resetState();
    }

    public int getDirection() {
        return direction;
    }

    public int getIntensity() {
        return intensity;
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a GameEvent or null; any other type fails the cast.
        GameEvent ev = (GameEvent) data;
        if (ev != null && ev == GameEvent.GAMEEVENT_RESET) {
            resetState();
        }
    }
}
