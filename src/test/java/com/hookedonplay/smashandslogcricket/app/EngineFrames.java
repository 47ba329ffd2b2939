/*
 * One worker thread, shared by every call, runs each frame off the main thread; get() waits for
 * the step and rethrows its failure before the main looper delivers what the step queued.
 */
package com.hookedonplay.smashandslogcricket.app;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** For the tests outside this package: one 16 ms engine frame off the main looper, then the engine's messages. */
public final class EngineFrames {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void frame(GameView view) throws Exception {
        worker.submit(() -> view.getThread().step(16)).get();
        ShadowLooper.idleMainLooper();
    }
}
