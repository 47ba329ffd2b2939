/*
 * Ties the surface lifecycle and the fragment's attach and detach to one engine thread. The thread
 * runs only while the view is attached and the surface exists, and it is joined when either ends.
 * The first surfaceChanged builds the ground, overlays and timing box; until then, frames and taps
 * are ignored. Messages from the game and the overlays arrive through GameViewHandler and pause
 * the engine behind the over, milestone and game-over panels. Taps clear those panels or the
 * paused menu, open the menu from an overlay, or play a stroke.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.overlay.OverlayManager;
import com.hookedonplay.smashandslogcricket.ui.MilestoneView;
import com.hookedonplay.smashandslogcricket.ui.PausedMenuView;
import com.hookedonplay.smashandslogcricket.ui.TimingBox;

/**
 * Surface the innings is played on. It owns the game, its ground, overlays and timing box, and
 * the engine thread that moves and draws them. Its context must be the GameActivity.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Throws ClassCastException if the view is inflated with any other context.
     */
    private final GameActivity activity;
    private final GameViewHandler handler;
    private GameThread thread;
    private final GamePlayFlow gamePlay;
    private BackgroundManager background;
    private OverlayManager overlays;
    private final TimingBox timingBox = new TimingBox();
    private PausedMenuView viewPaused;
    private MilestoneView milestone;
    /**
     * Defaults to true, so the first start shows the paused menu.
     */
    private boolean showPausedOnStartup = true;
    private boolean started = false;
    /**
     * startThread needs both attached and surfaceReady, and whichever arrives last starts the
     * loop.
     */
    private boolean attached = false;
    private boolean surfaceReady = false;
    // Panels that hold the engine until a tap
    private boolean overComplete = false;
    private boolean milestoneShown = false;
    private boolean practiceShown = false;
    private boolean gameFinished = false;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.v("GameView", "GameView created");
        activity = (GameActivity) context;
        getHolder().addCallback(this);
        handler = new GameViewHandler(this);
        // Starts out paused, and no loop runs until startThread.
        thread = new GameThread(getHolder(), this, EngineState.ENGINE_PAUSED);
        gamePlay = new GamePlayFlow(context);
        gamePlay.initInnings();
        // Each new GameView replaces the static, so other classes see the one created most
        // recently.
        GameActivity.game = this;
    }

    /**
     * Each mode's overlays. The bits 0x2, 0x4 and 0x10 pick overlays with no skin, so none uses
     * them.
     */
    private static int overlayMask() {
        // Challenge mode drops 0x20 and 0x40 from the default and adds 0x80; timed mode swaps 0x20
        // for 0x1; practice keeps only 0x200 and 0x100 and adds 0x800.
        if (GameSettings.isPractice()) {
            return 0x200 | 0x100 | 0x800;
        } else if (GameSettings.isChallenge()) {
            return 0x200 | 0x100 | 0x8 | 0x80;
        } else if (GameSettings.isTimed()) {
            return 0x200 | 0x100 | 0x8 | 0x40 | 0x1;
        }
        return 0x200 | 0x100 | 0x8 | 0x20 | 0x40;
    }

    private void startThread() {
        if (attached && surfaceReady && !thread.isAlive()) {
            // A thread runs once, so a stopped one is replaced, keeping its engine state
            if (thread.getState() != Thread.State.NEW) {
                thread = new GameThread(getHolder(), this, thread.currentState());
            }
            // running is set before start, so the loop's first check already sees true.
            thread.setRunning(true);
            thread.start();
        }
    }

    private void stopThread() {
        thread.setRunning(false);
        boolean retry = true;
        // Retries the join until it returns, so on exit the loop has stopped and no frame is in
        // progress.
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                Log.v("GameView", "Interrupted waiting for the engine to stop");
            }
        }
    }

    GameThread getThread() {
        return thread;
    }

    public BackgroundManager getGround() {
        // Null until the first surfaceChanged.
        return background;
    }

    public void setShowPausedOnStartup(boolean showPaused) {
        showPausedOnStartup = showPaused;
    }

    public void setViewPaused(PausedMenuView pausedView) {
        viewPaused = pausedView;
    }

    public void setupMilestone(View view) {
        milestone = (MilestoneView) view.findViewById(R.id.layoutMilestone);
        // Registers with whichever engine is current, so this must come after the innings'
        // ScoreTracker is created.
        GameActivity.gameEngine.addObserver(milestone);
        milestone.setMessageHandler(handler);
    }

    /**
     * Runs the engine while the surface exists. The paused menu shows unless a panel holds the
     * game; with showPausedOnStartup off the first start plays at once.
     */
    public void attachGame() {
        attached = true;
        if (!started && !showPausedOnStartup) {
            viewPaused.setVisibility(View.GONE);
            thread.startEngine();
        } else if (thread.currentState() == EngineState.ENGINE_PAUSED
                && !gameFinished && !overComplete && !milestoneShown && !practiceShown) {
            // Shown only when no panel holds the game, since each panel's own tap releases the
            // engine.
            viewPaused.setVisibility(View.VISIBLE);
        }
        started = true;
        startThread();
    }

    public void detachGame() {
        attached = false;
        stopThread();
    }

    /**
     * Over end and milestone hold the engine until a tap.
     */
    public void handlePausedMessage(Message msg) {
        // getInt gives 0 for a missing key; the end of an over is checked first, so it wins if
        // both are set.
        if (msg.getData().getInt("game_finished_over") == 1) {
            thread.pauseEngine();
            overComplete = true;
            activity.showOverComplete();
        } else if (msg.getData().getInt("game_milestone") == 1) {
            thread.pauseEngine();
            milestoneShown = true;
            milestone.showMilestone(true);
        }
    }

    /**
     * Only the first game_finished_game counts.
     */
    public void handleFinishMessage(Message msg) {
        if (msg.getData().getInt("game_finished_game") == 1 && !gameFinished) {
            gameFinished = true;
            thread.pauseEngine();
            // The overlays stop following this engine once the innings is over.
            overlays.removeObservers(GameActivity.gameEngine);
            activity.finishInnings();
        }
    }

    /**
     * Moves the game on by one frame. Runs on the engine thread.
     */
    void advanceFrame(long elapsedMillis) {
        // Nothing exists to move before the first surfaceChanged.
        if (background == null) {
            return;
        }
        gamePlay.doPhysicsUpdate(elapsedMillis, handler);
        if (gamePlay.isGameFinished()) {
            // game_finished_game has been sent; stopping here sends it once
            thread.pauseEngine();
        }
        if (gamePlay.wasPaused()) {
            // A new delivery is on its way
            overlays.reset();
        }
        overlays.tick(elapsedMillis, handler);
        timingBox.advanceTime(elapsedMillis);
    }

    void drawFrame(Canvas canvas) {
        if (background == null) {
            return;
        }
        background.draw(canvas);
        gamePlay.draw(canvas);
        overlays.drawAll(canvas);
        timingBox.draw(canvas);
    }

    /**
     * A tap first answers a panel that holds the game, then the paused menu, then the overlays
     * (tested with y from the bottom, as they are laid out), and otherwise plays a stroke.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, but only a touch down acts, and nothing acts before the ground
        // exists.
        if (event.getAction() != MotionEvent.ACTION_DOWN || background == null) {
            return true;
        }
        if (gameFinished) {
            // Outside the lock: a new innings waits for this engine to stop
            activity.onGameOverTouch(event.getRawX(), event.getRawY());
            return true;
        }
        synchronized (getHolder()) {
            float x = event.getX();
            // Flips y to count from the bottom: with height 720, a touch at y 700 becomes 20.
            float y = background.getHeight() - event.getY();
            if (milestoneShown) {
                milestoneShown = false;
                milestone.showMilestone(false);
                // If the over panel is also up, the engine stays held until that panel is tapped.
                if (!overComplete) {
                    thread.releaseEngine();
                }
            } else if (overComplete) {
                overComplete = false;
                activity.hideOverComplete();
                // Bowls the first ball of the next over
                gamePlay.pauseGame();
                overlays.refresh();
                thread.releaseEngine();
            } else if (practiceShown) {
                practiceShown = false;
                activity.showPracticePanel(false);
                thread.releaseEngine();
            } else if (thread.currentState() == EngineState.ENGINE_PAUSED) {
                // A tap while the game is merely paused only resumes it and is never played as a
                // stroke.
                viewPaused.setVisibility(View.GONE);
                thread.releaseEngine();
            } else if (overlays.hitTestAny(x, y)) {
                thread.pauseEngine();
                viewPaused.setVisibility(View.VISIBLE);
            } else if (overlays.isTouchingTouchOverlay(x, y)) {
                thread.pauseEngine();
                practiceShown = true;
                activity.showPracticePanel(true);
            } else {
                // The stroke uses the unflipped view coordinates, and a negative result leaves the
                // timing box unchanged.
                double timing = gamePlay.handleBatTouch(event.getX(), event.getY());
                if (timing >= 0) {
                    timingBox.setTimingRatio(timing);
                }
            }
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startThread();
    }

    /**
     * The first size known lays out the ground and sets up the innings on it.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        synchronized (holder) {
            // Later size changes keep the first layout, since the ground is never rebuilt.
            if (background == null) {
                background = new BackgroundManager(width, height);
                gamePlay.setStage(background);
                overlays = new OverlayManager(overlayMask(), width, height, getContext());
                timingBox.initSize(width, height, 0, 0);
                gamePlay.resetGame();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Blocks until the loop exits, so nothing draws to the surface after it is gone.
        stopThread();
    }
}
