/*
 * Two engine run states; GameScreenFragment compares the engine thread's state against
 * ENGINE_PAUSED.
 */
package com.hookedonplay.smashandslogcricket.app;

public enum EngineState {
    ENGINE_PAUSED, ENGINE_ACTIVE
}
