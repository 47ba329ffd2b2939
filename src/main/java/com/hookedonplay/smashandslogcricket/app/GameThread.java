/*
 * GameView starts and stops this thread by setting running, and swaps in a new thread after each
 * stop. The UI thread changes the engine state through the pause and release methods while the
 * loop reads it.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Engine loop of a GameView. Each pass measures the time since the last one and runs step. While
 * paused a frame is still drawn but the game does not move on.
 */
class GameThread extends Thread {
    /**
     * The loop sleeps this long after each pass, so frames are at least 15 ms apart and the
     * elapsed time includes the sleep.
     */
    private static final long frameDelay = 15;
    private final SurfaceHolder holder;
    private final GameView gameView;
    /**
     * Volatile because the UI thread writes it and the loop reads it.
     */
    private volatile EngineState state;
    private volatile boolean running = false;

    GameThread(SurfaceHolder holder, GameView gameView, EngineState state) {
        this.holder = holder;
        this.gameView = gameView;
        this.state = state;
    }

    public EngineState currentState() {
        return state;
    }

    public void pauseEngine() {
        state = EngineState.ENGINE_PAUSED;
    }

    public void releaseEngine() {
        state = EngineState.ENGINE_ACTIVE;
    }

    /**
     * Runs the engine from its start, without the paused menu being shown first.
     */
    public void startEngine() {
        state = EngineState.ENGINE_ACTIVE;
    }

    void setRunning(boolean run) {
        running = run;
    }

    @Override
    public void run() {
        // As a result, the first pass advances by about zero.
        long lastTime = SystemClock.uptimeMillis();
        while (running) {
            long now = SystemClock.uptimeMillis();
            step(now - lastTime);
            lastTime = now;
            try {
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
                // An interrupt only ends the current sleep; the loop stops only when running goes
                // false.
                Log.v("GameThread", "Engine loop interrupted");
            }
        }
    }

    /**
     * One frame: moves the game on by elapsedMillis while active, then draws it if a canvas is
     * available. Must not run on the UI thread.
     */
    void step(long elapsedMillis) {
        // GameView locks the same holder for taps and for surface setup, so those never run in the
        // middle of a frame.
        synchronized (holder) {
            if (state == EngineState.ENGINE_ACTIVE) {
                gameView.advanceFrame(elapsedMillis);
            }
            // Null when the surface cannot be drawn on; the frame's advance has still happened.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    gameView.drawFrame(canvas);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
