/*
 * One entry in the challenge list. bindChallenge loads a Challenge by id and applies the level. If
 * the challenge is valid, it fills the title, short description and icon, plus the star image from
 * the rating the shared challenge manager computes. playIntro resets the stars to zero and posts
 * three delayed runnables on a Handler created in the constructor, which binds it to the
 * constructing thread's Looper.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

// One item of the challenge list: title, description, icon and star rating
public class ChallengeViewItem extends RelativeLayout
{
    private final Handler handler;
    /**
     * The last bound challenge. It is null until bindChallenge runs, and ChallengeView treats that
     * as a non-match.
     */
    Challenge challenge;
    /**
     * The star rating from the last valid bind. It keeps its previous value when the loaded
     * challenge is invalid.
     */
    int starCount;


    public ChallengeViewItem(Context context, AttributeSet attrs) {
        super(context,attrs);

        starCount = 0;
        handler = new Handler();

        final LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_challenge_item, this, true);
        }
    }
    private void setChallengeIcon(int drawableId){
        // Ids of zero or below are skipped, leaving whatever icon the layout already shows.
        if(drawableId > 0){
            ImageView img = (ImageView)findViewById(R.id.imageIcon);
            if(img != null){
                img.setImageResource(drawableId);
            }
        }
    }
    public void playIntro(){
        setNumberStars(0);
        // Delays count from this call, at 600, 1200 and 2500 ms. Calling again before they fire
        // queues a second set alongside the first.
        handler.postDelayed(new ShowOneStarRunnable(this),600);
        handler.postDelayed(new ShowTwoStarsRunnable(this),1200);
        handler.postDelayed(new ShowThreeStarsRunnable(this),2500);
    }
    public void bindChallenge(int challengeId, int level) {
        challenge = new Challenge();
        challenge.load(getRootView().getContext(), challengeId);
        challenge.applyLevel(level);
        // An invalid challenge still stays bound for getChallenge, but the labels, stars and icon
        // keep their previous content.
        if (challenge.isValid()) {
            setTitleLabel(challenge.getName());
            setDesc(challenge.getShortDescription());
            starCount = GameActivity.challengeManager.calculateStarRating(challenge.getChallengeId(), level);
            setNumberStars(starCount);
            setChallengeIcon(challenge.getIconResId());
        }
    }
    public Challenge getChallenge(){
        return this.challenge;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Set the description label
     * @param label text to set
     */
    public void setDesc(final String label){
        TextView t = (TextView)findViewById(R.id.textDesc);
        t.setText(label);
    }
    /**
     * Set the number of stars showing for this item
     * @param numStars number of stars
     */
    public void setNumberStars(int numStars){
        try {
            ImageView ctrl = (ImageView)findViewById(R.id.imageStars);
            // Only an IllegalArgumentException from the star lookup is caught; in that case the
            // image keeps its previous stars.
            ctrl.setImageResource(GenericFunctions.getStarDrawable(numStars));
        } catch (IllegalArgumentException e) {
            Log.e("ChallengeViewItem", "Unable to set number of stars image");
        }

    }
    /**
     * Set the label of this item
     * @param label text to set
     */
    public void setTitleLabel(final String label){
        TextView t = (TextView)findViewById(R.id.textLabel);
        t.setText(label);
    }

}
