/*
 * Shows a milestone window when the score tracker reports a milestone. update runs as an Observer
 * of ScoreTracker and, on GAMEEVENT_MILESTONE, posts a message to the handler given by
 * setMessageHandler. showMilestone either opens the window with the score so far, sounds and a
 * wagon wheel, or starts a closing animation whose MilestoneHideListener receives this view.
 * setMessageHandler must be called before milestones can be forwarded.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.charting.WagonWheelMode;
import com.hookedonplay.smashandslogcricket.charting.WagonWheelView;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;

import java.util.Observable;
import java.util.Observer;

/**
 * Animated view showing milestone window
 */
public class MilestoneView extends RelativeLayout implements Observer {

    /**
     * Receives milestone requests; it is null until setMessageHandler is called.
     */
    private Handler messageHandler;

    /**
     * Constructor
     *
     * @param context view context
     * @param attrs   layout attributes
     */
    public MilestoneView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_batsman_milestone, this, true);
        }
    }

    /*
     * Private Methods
     */

    /**
     * Send a message to the message handler
     */
    private void sendMilestoneMessage() {
        // Without a handler, the milestone is dropped silently.
        if (messageHandler != null) {
            Message m = messageHandler.obtainMessage();
            Bundle b = new Bundle();
            // The receiver identifies the request by the key "game_milestone" with value 1.
            b.putInt("game_milestone", 1);
            m.setData(b);
            messageHandler.sendMessage(m);
        }
    }

    /*
     * Public Methods
     */

    /**
     * Show milestone window
     *
     * @param show boolean: <b>True</b> shows the window
     *             <b>False</b> hides the window
     */
    public void showMilestone(boolean show) {
        ViewGroup window = (ViewGroup) this.findViewById(R.id.layoutMilestone);
        ViewGroup panel = (ViewGroup) this.findViewById(R.id.milestonePanel);
        // Looked up inside the panel, not the whole view.
        final WagonWheelView wagonWheel =
                (WagonWheelView) panel.findViewById(R.id.wagonWheelView);

        if (show) {
            GameActivity.soundManager.playSound(16, true);
            GameActivity.soundManager.playSound(18);

            window.setVisibility(View.VISIBLE);
            panel.setVisibility(View.VISIBLE);
            TextView tvMessage = (TextView) this.findViewById(R.id.textMilestoneMessage);
            // Reads, for example, "50 in 30 balls!" for 50 runs off 30 balls.
            if (tvMessage != null)
                tvMessage.setText(GameActivity.gameEngine.getScoreState().getTotalRuns() + " in " +
                        GameActivity.gameEngine.getScoreState().getBallCount() + " balls!");
            if (wagonWheel != null) {
                // Set to MODE_LINES_BY_VALUE, asked to reload and disabled while the window is
                // shown.
                wagonWheel.setMode(WagonWheelMode.MODE_LINES_BY_VALUE);
                wagonWheel.requestReload();
                wagonWheel.setEnabled(false);
            }

            GenericFunctions.animateView(window, window.getContext(),
                    R.id.layoutMilestone, true);
        } else {
            // Hiding does not change visibility here; it only starts the close animation, with a
            // MilestoneHideListener attached.
            GameActivity.soundManager.playSound(17);
            Animation closeAnimation = AnimationUtils.loadAnimation(window.getContext(), R.anim.anim_closewindow);
            closeAnimation.setAnimationListener(new MilestoneHideListener(this));
            window.startAnimation(closeAnimation);
        }
    }

    /**
     * Draw the Milestone view
     *
     * @param canvas Canvas to draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Associates control with a message handler
     *
     * @param messageHandler Handler
     */
    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Update method for observer.
     *
     * @param observable Observed object.
     * @param data       Passed data.
     */
    @Override
    public void update(Observable observable, Object data) {
        Log.v("MilestoneView", "Scorecard changed");
        ScoreTracker scorecard = (ScoreTracker) observable;
        if (scorecard == null) {
            Log.e("MilestoneView", "Unable to cast observable to the scorecard.");
            return;
        }
        try {
            GameEvent arg = (GameEvent) data;
            // Other events are ignored. The window is not opened here; a message is sent, so
            // whoever handles it decides when to show the window.
            if ((arg != null) && (arg == GameEvent.GAMEEVENT_MILESTONE)) {
                sendMilestoneMessage();
            }
        } catch (Exception e) {
            // A data value that is not a GameEvent throws on the cast and ends here.
            Log.e("MilestoneView", "Unable to update milestone window");
        }
    }
}
