/*
 * Forwards each message to GameView, first to the paused handler and then to the finish handler.
 * Any exception is logged and the message is dropped.
 */
package com.hookedonplay.smashandslogcricket.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class GameViewHandler extends Handler {
    final GameView gameView;

    GameViewHandler(GameView gameView) {
        this.gameView = gameView;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            gameView.handlePausedMessage(msg);
            gameView.handleFinishMessage(msg);
        } catch (Exception ex) {
            Log.e("GameView", "Unable to handle message");
        }
    }
}
