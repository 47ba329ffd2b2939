/*
 * Runs the game's play on screen. The constructor builds the motion pieces and registers most of
 * them as observers of the shared GameActivity.gameEngine, and setStage then lays them out from a
 * BackgroundManager. doPhysicsUpdate advances everything each tick off the UI thread, checks for
 * the end of an over or innings, and tests the outcomes out, missed and hit, in that order,
 * recording each as a BallEvent through gameEngine.recordBall. handleBatTouch turns a touch into a
 * stroke and stores strokeTiming, which later feeds the hit angle and the recorded events.
 * inningsTracker exists only after initInnings, yet doPhysicsUpdate, resetGame and pauseGame all
 * dereference it.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.ballpath.BatsmanMotion;
import com.hookedonplay.smashandslogcricket.ballpath.BatsmanState;
import com.hookedonplay.smashandslogcricket.ballpath.Delivery;
import com.hookedonplay.smashandslogcricket.ballpath.EffectType;
import com.hookedonplay.smashandslogcricket.ballpath.FinishGameObserver;
import com.hookedonplay.smashandslogcricket.ballpath.MotionBowlBall;
import com.hookedonplay.smashandslogcricket.ballpath.MotionBowler;
import com.hookedonplay.smashandslogcricket.ballpath.MotionDuck;
import com.hookedonplay.smashandslogcricket.ballpath.MotionEffects;
import com.hookedonplay.smashandslogcricket.ballpath.MotionHints;
import com.hookedonplay.smashandslogcricket.ballpath.MotionHitBall;
import com.hookedonplay.smashandslogcricket.ballpath.MotionShowEvent;
import com.hookedonplay.smashandslogcricket.ballpath.MotionStumps;
import com.hookedonplay.smashandslogcricket.ballpath.MotionUmpire;
import com.hookedonplay.smashandslogcricket.storage.BallEvent;

/**
 * Top level engine driving the actual game play execution
 */
public class GamePlayFlow {

    /**
     * Copied from the background in setStage. Used to split touches into left and right halves, as
     * the hit ball's bounds, and to compute the bowler origin.
     */
    private int screenHeight;
    private int screenWidth;

    private MotionUmpire umpire;
    private MotionBowler bowler;
    private MotionDuck duck;
    private MotionStumps stumps;
    private BatsmanMotion batsman;
    private MotionBowlBall ball;
    private MotionHitBall hitBall;
    private MotionShowEvent showEvent;
    private MotionHints hints;
    private MotionEffects effectOverlay;

    private BackgroundManager background;
    private GameActivity activity;
    private Context context;

    /**
     * Set by pauseGame; wasPaused reports it once and clears it.
     */
    private boolean paused = false;
    /**
     * -1 means no accepted stroke. Otherwise it holds the stroke fraction from handleBatTouch,
     * which is read by the hit, miss and delivery recording steps.
     */
    private double strokeTiming;
    /**
     * Null until initInnings creates it and registers it with the engine.
     */
    private FinishGameObserver inningsTracker;
    /**
     * Replaced every physics tick by the result of processOverEnd.
     */
    private boolean gameFinished = false;


    /**
     * Context must be a GameActivity because it is cast directly, and GameActivity.gameEngine must
     * already exist so the observers can be registered. stumps and hints are not added as engine
     * observers.
     */
    public GamePlayFlow(Context context) {
        Log.v("GamePlayFlow", "::GamePlayFlow created");
        this.context = context;
        activity = (GameActivity)(context);
        umpire = new MotionUmpire();
        GameActivity.gameEngine.addObserver(umpire);
        bowler = new MotionBowler();
        GameActivity.gameEngine.addObserver(bowler);
        duck = new MotionDuck();
        GameActivity.gameEngine.addObserver(duck);
        stumps = new MotionStumps();
        batsman = new BatsmanMotion();
        GameActivity.gameEngine.addObserver(batsman);
        ball = new MotionBowlBall();
        GameActivity.gameEngine.addObserver(ball);
        hitBall = new MotionHitBall();
        GameActivity.gameEngine.addObserver(hitBall);
        showEvent = new MotionShowEvent();
        GameActivity.gameEngine.addObserver(showEvent);

        hints = new MotionHints();
    }

    /**
     * Thresholds are tested from highest to lowest, so each score picks one effect: 117 fails 125
     * and 120, passes 115, and gets EFFECT_POW. Below 110 nothing is created and any running
     * overlay is left as it is; otherwise the new overlay replaces the old one.
     */
    private void showHitEffect(int score, PointF startPos) {
        if (score >= 125) {
            effectOverlay = new MotionEffects();
            effectOverlay.start(startPos, EffectType.EFFECT_WHACK);
        }
        else if (score >= 120) {
            effectOverlay = new MotionEffects();
            effectOverlay.start(startPos, EffectType.EFFECT_KABOOM);
        }
        else if (score >= 115) {
            effectOverlay = new MotionEffects();
            effectOverlay.start(startPos, EffectType.EFFECT_POW);
        }
        else if (score >= 110) {
            effectOverlay = new MotionEffects();
            effectOverlay.start(startPos, EffectType.EFFECT_BOOM);
        }
    }

    /**
     * Three cases. If the tracker is ready to finish, it sends game_finished_game and returns
     * true. If it can finish at the end of an over, it selects the next bowler, rebuilds the ball
     * tracks from the bowler origin, and sends game_finished_over. If it can finish at any other
     * point, it pauses the game. The local gameFinished hides the field; the caller stores the
     * returned value.
     */
    private boolean processOverEnd(Handler handler) {
        boolean gameFinished = false;

        if (inningsTracker.isFinishReady()) {
            Message m = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("game_finished_game", 1);
            m.setData(b);
            handler.sendMessage(m);
            gameFinished = true;
        } else if (inningsTracker.canFinish()) {
            if (inningsTracker.isEndOfOver()) {
                GameActivity.gameEngine.getOverTracker().selectCurrentBowler();
                ball.setupTracks(background.getPitchRect(), bowler.computeOrigin(screenHeight));
                Message m = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putInt("game_finished_over", 1);
                m.setData(b);
                handler.sendMessage(m);
            } else {
                pauseGame();
            }
        }

        return gameFinished;
    }

    private boolean processBatsmanOut(Handler handler) {
        // The strike flag is cleared before any handling, so a single strike is processed only
        // once. The method returns true even when neither the head nor the stumps branch records a
        // wicket, and that still stops the miss and hit checks for this tick.
        boolean wasOut = ball.isStrikeReady();

        if (wasOut) {
            try {
                ball.clearStrikeReady();
                if (ball.isShortBall()) {
                    // The state check keeps a head hit that is already playing from vibrating
                    // again and recording a second wicket.
                    if (batsman.getState() != BatsmanState.BATSMAN_HIT_HEAD) {
                        GenericFunctions.vibrate(context, 500L);
                        batsman.startState(BatsmanState.BATSMAN_HIT_HEAD);
                        GameActivity.soundManager.playSound(13);
                        Log.v("GamePlayFlow", "Out! Batsman hit in head");

                        BallEvent ballEvent = new BallEvent();
                        // A timing and angle of -1 mark a delivery with no stroke result.
                        ballEvent.timing = -1;
                        ballEvent.runs = 0;
                        ballEvent.distance = 0;
                        ballEvent.bowlerId = GameActivity.gameEngine.getOverTracker().getCurrentBowler().getId();
                        ballEvent.setId(0);
                        ballEvent.wicket = 1;
                        ballEvent.ballType = ball.getBallType().ordinal();
                        ballEvent.swingType = ball.getBatsmanStroke().ordinal();
                        ballEvent.angle = -1;
                        ballEvent.setBallPosition(ball.getBallPosition(ballEvent.wicket != 0));

                        GameActivity.gameEngine.recordBall(ballEvent, activity);
                    }
                } else if (stumps.startBreaking()) {
                    Log.v("GamePlayFlow", "Bowled him! ball hit stumps");

                    BallEvent ballEvent = new BallEvent();
                    ballEvent.timing = -1;
                    ballEvent.runs = 0;
                    ballEvent.distance = 0;
                    ballEvent.bowlerId = GameActivity.gameEngine.getOverTracker().getCurrentBowler().getId();
                    ballEvent.setId(0);
                    ballEvent.wicket = 1;
                    ballEvent.ballType = ball.getBallType().ordinal();
                    ballEvent.swingType = ball.getBatsmanStroke().ordinal();
                    ballEvent.angle = -1;
                    ballEvent.setBallPosition(ball.getBallPosition(ballEvent.wicket != 0));

                    GameActivity.gameEngine.recordBall(ballEvent, activity);
                }
            } catch (Exception ex) {
                // Records a bare wicket so that the dismissal still counts when building the full
                // event fails partway.
                if (GameActivity.gameEngine != null) {
                    BallEvent ballEvent = new BallEvent();
                    ballEvent.wicket = 1;
                    GameActivity.gameEngine.recordBall(ballEvent, activity);
                }
                Log.e("GamePlayFlow", "Unexpected exception processing batsman out");
                ex.printStackTrace();
            }
        }

        return wasOut;
    }

    /**
     * Clears the pending flag before rebuilding, so each practice reset request rebuilds the ball
     * tracks only once.
     */
    private void refreshPracticeState() {
        if (GameSettings.isPractice() && GameActivity.gameEngine.getOverTracker().isPendingReset()) {
            GameActivity.gameEngine.getOverTracker().setPendingReset(false);
            ball.setupTracks(background.getPitchRect(), bowler.computeOrigin(screenHeight));
        }
    }

    /**
     * The raw stroke result is adjusted by two offsets, one from (1 - bowler skill) weighted 0.10
     * and one from (1 - form) weighted 0.08. The adjusted score drives the angle, the flight and
     * the effect.
     */
    private boolean processBatsmanHit() {
        boolean hit = ball.finishStroke();

        if (hit) {
            int hitScore = ball.getStrokeResult();
            try {
                hitScore += (GenericFunctions.computeOffset(hitScore, 1f - GameActivity.gameEngine.getOverTracker().getCurrentBowler().skill, 0.10f)
                        + GenericFunctions.computeOffset(hitScore, 1f - GameActivity.gameEngine.getOverTracker().getCurrentBowler().form, 0.08f));
            } catch(IllegalArgumentException ex) {
                Log.e("GamePlayFlow", "Current bowler has not been set.  Not applying any skill or form adjustment");
                ex.printStackTrace();
            }

            // The same point is the start of the hit ball's flight and the position of the effect.
            PointF ballPos = ball.getHitPoint();

            // strokeTiming here is the stroke fraction stored by handleBatTouch.
            int angle = hitBall.pickAngle(ball.getBatsmanStroke(), hitScore, strokeTiming);
            // The screen size sets the far corner of the hit ball's area.
            hitBall.start(ballPos,
                    new PointF(screenWidth, screenHeight),
                    ball.getBatsmanStroke(),
                    hitScore,
                    angle);
            hitBall.startTimer();

            // draw hit explosion effect
            showHitEffect(hitScore, ballPos);
        }
        return hit;
    }

    /**
     * Here ball.isBallAvailable being true is taken as a miss. The event records 0 runs and no
     * wicket, and the current strokeTiming, which is -1 when no stroke was accepted.
     */
    private boolean processMissedBall() {
        boolean wasMissed = ball.isBallAvailable();
        if (wasMissed) {
            try {
                BallEvent ballEvent = new BallEvent();
                ballEvent.timing = strokeTiming;
                ballEvent.runs = 0;
                ballEvent.distance = 0;
                ballEvent.bowlerId = GameActivity.gameEngine.getOverTracker().getCurrentBowler().getId();
                ballEvent.setId(0);
                ballEvent.wicket = 0;
                ballEvent.ballType = ball.getBallType().ordinal();
                ballEvent.swingType = ball.getBatsmanStroke().ordinal();
                ballEvent.angle = -1;
                ballEvent.setBallPosition(ball.getBallPosition(ballEvent.wicket != 0));

                GameActivity.gameEngine.recordBall(ballEvent, activity);
            } catch (Exception ex) {
                Log.e("GamePlayFlow", "Unable to add delivery to database");
                ex.printStackTrace();
            }
        }

        return wasMissed;
    }

    /**
     * Runs every frame, whatever happened in the outcome checks. A delivery is added only when
     * hitBall reports it has finished.
     */
    private void recordBowlerDelivery() {
        if (hitBall.consumeFinished()) {
            // The hit ball's power is used as the distance, and runs are derived from it.
            int distance = hitBall.getPower();
            int runs = GenericFunctions.runsForDistance(distance);

            BallEvent ballEvent = new BallEvent();
            ballEvent.timing = strokeTiming;
            ballEvent.runs = runs;
            ballEvent.distance = distance;
            ballEvent.bowlerId = GameActivity.gameEngine.getOverTracker().getCurrentBowler().getId();
            ballEvent.setId(0);
            ballEvent.wicket = 0;
            ballEvent.ballType = ball.getBallType().ordinal();
            ballEvent.swingType = ball.getBatsmanStroke().ordinal();
            // Unlike outs and misses, a completed hit records a real direction.
            ballEvent.angle = hitBall.getDirection();
            ballEvent.setBallPosition(ball.getBallPosition(ballEvent.wicket != 0));

            GameActivity.gameEngine.recordBall(ballEvent, activity);
        }
    }

    /**
     * Returns -1 when the batsman cannot start a stroke, otherwise the stroke fraction.
     * strokeTiming is reset first so a rejected touch leaves it at -1.
     */
    public double handleBatTouch(float xPos, float yPos) {
        BatsmanState requestedStroke;
        strokeTiming = -1;
        // Integer halving of the width: with width 1080, x = 500 is below 540 and counts as the
        // left side.
        boolean shotOnLeftSide = xPos < (screenWidth / 2);
        // A short ball chooses a square stroke, otherwise a straight one; the side of the screen
        // picks leg for left and off for right.
        boolean shotOnLeg = ball.isShortBall();

        // show the appropriate shot transition
        if (shotOnLeftSide && shotOnLeg) {
            requestedStroke = BatsmanState.BATSMAN_LEG_SQUARE;
        } else if (!shotOnLeftSide && shotOnLeg) {
            requestedStroke = BatsmanState.BATSMAN_OFF_SQUARE;
        } else if (shotOnLeftSide) {
            requestedStroke = BatsmanState.BATSMAN_LEG_STRAIGHT;
        } else {
            requestedStroke = BatsmanState.BATSMAN_OFF_STRAIGHT;
        }

        if (!batsman.requestState(requestedStroke, false)) {
            // batsman was in a state that prevents initiating a play (like already playing)
            return -1;
        }

        // measure then change stroke direction
        ball.applyStroke(requestedStroke);

        // On a miss, a touch on the off side switches to the off square animation, and the hints
        // are told which side was touched.
        if (ball.isBallMissed()) {
            if (!shotOnLeftSide) {
                batsman.requestState(BatsmanState.BATSMAN_OFF_SQUARE, true);  // animate blocking
            }
            hints.setLeftSide(shotOnLeftSide);
        }
        strokeTiming = ball.getStrokeFraction();

        return strokeTiming;
    }

    /**
     * Reports the hit ball's intensity rather than any innings total.
     */
    public int getScore() {
        return hitBall.getIntensity();
    }



    /**
     * The ball is drawn at one of three depths depending on its scale: below 1 under hitBall and
     * batsman, exactly 1 between batsman and stumps, above 1 over the stumps. With no current ball
     * the scale is 0. Exceptions are logged so one bad frame does not stop drawing.
     */
    void draw(Canvas canvas) {
        try {
            // The umpire, like the duck below, is skipped in practice mode.
            if (!GameSettings.isPractice()) {
                umpire.draw(canvas);
            }

            // The background is null until setStage runs.
            if (background != null) {
                background.drawStumps(canvas);
            }

            // get current ball to determine layering
            double layerBallScale = 0;
            final Delivery currBall = ball.getCurrentBall();
            if (currBall != null) {
                layerBallScale = currBall.scale;
            }

            bowler.draw(canvas);
            if (layerBallScale < 1) {
                ball.draw(canvas);
            }

            hitBall.draw(canvas);

            batsman.draw(canvas);
            if (layerBallScale == 1) {
                ball.draw(canvas);
            }

            stumps.draw(canvas);
            if (layerBallScale > 1) {
                ball.draw(canvas);
            }

            showEvent.draw(canvas);
            hints.draw(canvas);

            if (!GameSettings.isPractice()) {
                duck.draw(canvas);
            }

            if (effectOverlay != null) {
                effectOverlay.draw(canvas);
            }
        } catch (Exception ex) {
            Log.e("GamePlayFlow", "Non-fatal Exception raised trying to draw items " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Must run before physics or touch handling because those use the screen size and background.
     * The ball tracks are set up last, after bowler has received its bounds.
     */
    public void setStage(BackgroundManager myBackground) {
        background = myBackground;
        screenWidth = background.getWidth();
        screenHeight = background.getHeight();
        if (umpire != null) {
            umpire.setPitch(background.getPitchRect(), background.getStumpsPoint());
        }
        bowler.setBounds(background.getBowlerRect());
        stumps.setBounds(background.getPitchRect());
        batsman.preload(background.getPitchRect(), screenHeight);
        hints.layout(background.getWidth(), background.getHeight());
        duck.setPosition(background.getPitchRect());
        ball.setupTracks(background.getPitchRect(), bowler.computeOrigin(screenHeight));
    }

    /**
     * Rejects calls from the main looper. Each tick advances the animated pieces and drops the
     * effect overlay once its advance returns false. It then checks the over end, releases and
     * moves the ball, and runs the three exclusive outcome checks. Every exception is logged so
     * the loop keeps running.
     */
    public void doPhysicsUpdate(long elapsedTime, Handler handler) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("MUST NOT call doPhysicsUpdate() from the UI thread");
        }
        try {
            refreshPracticeState();

            // Umpire is always updated
            umpire.advance(elapsedTime);

            // update only where visible
            if (!GameSettings.isPractice() && !GameSettings.isChallenge()) {
                // In challenge mode the duck is drawn but not advanced.
                duck.advance(elapsedTime);
            }

            hints.update(elapsedTime);

            showEvent.advance(elapsedTime);

            stumps.update(elapsedTime);
            batsman.advance(elapsedTime);
            bowler.advance(elapsedTime);
            inningsTracker.advance(elapsedTime);
            // Nulling the overlay when it reports it is finished also stops draw from painting it.
            if (effectOverlay != null && !effectOverlay.advance(elapsedTime)) {
                effectOverlay = null;
            }

            gameFinished = processOverEnd(handler);

            // The ball becomes active only on the tick when the bowler reports a pending release.
            if (bowler.consumeReleasePending()) {
                ball.activate();
            }
            ball.advance(elapsedTime);

            // The first check to succeed wins, so a dismissal on this tick hides any miss or hit.
            if (processBatsmanOut(handler)) {
                Log.v("GamePlayFlow", "Batsman dismissed");
            } else if (processMissedBall()) {
                Log.v("GamePlayFlow", "Batsman missed ball");
            } else if (processBatsmanHit()) {
                Log.v("GamePlayFlow", "Batsman hit ball");
            } else {
                // The hit ball is advanced here only on ticks with no new outcome, so a stroke
                // that just started is not advanced on the same tick.
                hitBall.advance(elapsedTime);
            }
            // Runs whatever the checks above found, so a hit can be recorded on any later tick
            // once hitBall finishes.
            recordBowlerDelivery();
        } catch(Exception ex) {
            Log.e("GamePlayFlow", "Unexpected exception in GamePlayFlow physics processing");
            ex.printStackTrace();
        }
    }

    /**
     * Advances only the hit ball, the batsman and the event display, leaving the ball, bowler and
     * trackers still. It always returns true.
     */
    public boolean updateEffects(long elapsedTime) {
        hitBall.advance(elapsedTime);
        batsman.advance(elapsedTime);
        showEvent.advance(elapsedTime);

        return true;
    }

    /**
     * The null check makes repeated calls safe: the tracker is created and registered only once.
     */
    public void initInnings() {
        if (inningsTracker == null) {
            inningsTracker = new FinishGameObserver();
            GameActivity.gameEngine.addObserver(inningsTracker);
        }
    }

    /**
     * Needs initInnings to have run first, because inningsTracker.onResume is called
     * unconditionally.
     */
    public void resetGame() {
        if (effectOverlay != null) {
            effectOverlay = null;
        }
        strokeTiming = -1;
        if (umpire != null) {
            umpire.reset();
        }
        bowler.reset();
        inningsTracker.onResume();
        stumps.reset();
        batsman.reset();
        ball.restart();
        hitBall.clear();
        showEvent.stop();
        hints.onStart();
        duck.stop();
    }

    /**
     * Clears the stroke and stops or clears every piece and the innings tracker.
     * bowler.startBowling is called last, after bowler.stop, so the bowler restarts from the
     * cleared state.
     */
    public void pauseGame() {
        GenericFunctions.isEnabled(context, 0.8);
        paused = true;
        strokeTiming = -1;
        umpire.resetState();
        bowler.stop();
        inningsTracker.onPause();
        stumps.clear();
        batsman.stop();
        ball.clearState();
        hitBall.reset();
        showEvent.release();
        hints.onStop();
        duck.hide();

        bowler.startBowling();
    }

    /**
     * A one-shot read: after it returns true it returns false until pauseGame runs again.
     */
    public boolean wasPaused() {
        boolean ret = false;
        if (paused) {
            paused = false;
            ret = true;
        }
        return ret;
    }

    public boolean isGameFinished() { return gameFinished; }
}
