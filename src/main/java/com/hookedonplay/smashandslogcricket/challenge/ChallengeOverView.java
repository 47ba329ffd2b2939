/*
 * The panel shown when a challenge ends. It inflates its own layout into itself and fills the
 * challenge name and description from the shared challenge manager on GameActivity. It shows or
 * hides itself with an animation on the panel child. Screen touch points map to a choice: a hit on
 * the menu text gives the challenge menu option, and any other point gives retry. show only acts
 * while GameSettings reports challenge mode, and it binds the text again each time it runs.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

public class ChallengeOverView extends RelativeLayout {
    public ChallengeOverView(Context context, AttributeSet attrs) {
        super(context,attrs);
        Log.v("ChallengeOverView", "Created");

        final LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_challenge_over, this, true);
        }
    }
    /**
     * The menu text's rectangle comes from getLocationOnScreen plus its size, so x and y must be
     * screen coordinates such as raw touch positions, not view-local ones. For a menu at (100,400)
     * sized 200x50, the point (150,420) gives the menu option and (150,460) lies below the bottom
     * at 450 and gives retry. If the view is absent, every point gives retry.
     */
    public ChallengeOverOption getSelectedChoice(float x, float y){
        View v = findViewById(R.id.textChallengeOverMenu);
        if(v != null){
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            RectF r = new RectF(loc[0],loc[1],loc[0] + v.getWidth(), loc[1]+v.getHeight());
            if(r.contains(x,y)){
                return ChallengeOverOption.CHALLENGE_OVER_CHALLENGE_MENU;
            }
        }
        return ChallengeOverOption.CHALLENGE_OVER_RETRY;
    }
    /**
     * Reads the current challenge from the static manager for each label, and skips a missing text
     * view instead of failing.
     */
    public void bindChallengeText(){
        TextView txt;
        txt = (TextView) findViewById(R.id.textName);
        if(txt != null){
            txt.setText(GameActivity.challengeManager.getChallenge().getName());
        }
        txt = (TextView) findViewById(R.id.textDesc);
        if(txt != null){
            txt.setText(GameActivity.challengeManager.getChallenge().getDescription());
        }
    }
    public void show(boolean show){
        if(GameSettings.isChallenge()) {
            try {
                bindChallengeText();
                // Animate out before hiding the layout, animate in after making it visible
                if(show == false){
                    GenericFunctions.animateView(this, getContext(), R.id.challengeOverPanel, show);
                }
                // Visibility uses GONE rather than INVISIBLE, so the hidden panel also gives up
                // its layout space.
                this.setVisibility((GameSettings.isChallenge() && show) ? View.VISIBLE : View.GONE);
                if(show == true){
                    GenericFunctions.animateView(this, getContext(), R.id.challengeOverPanel, show);
                }

            } catch (Exception e) {
                // Errors from binding the text or from animating are logged and swallowed. Because
                // binding runs first, a failure there leaves visibility as it was.
                Log.e("ChallengeOverView", "Error showing challenge over layout");
            }
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
