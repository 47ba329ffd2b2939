package com.hookedonplay.smashandslogcricket.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Every message is offered to both handlers, so each must ignore data not meant for it. Failures
 * are logged and dropped.
 */
class GameViewHandler extends Handler {
    final GameView g;

    GameViewHandler(GameView gameView) {
        g = gameView;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            g.handlePausedMessage(msg);
            g.handleFinishMessage(msg);
        } catch (Exception ex) {
            Log.e("GameView", "Unable to handle message");
        }
    }
}
