/*
 * Shows a grid of six challenge items for one level. bindLevel asks ChallengeManager for the
 * level's challenge ids and binds them in order to items challenge1 to challenge6.
 * updateChallenges later walks the same six items: the item whose bound challenge id matches plays
 * its star animation and intro, and the others play the non-selected animation. Each item id has
 * its own star animation resource, so the six ids must stay in step with the switch in
 * animateItem.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.hookedonplay.smashandslogcricket.R;

public class ChallengeView extends RelativeLayout {
    public ChallengeView(Context context, AttributeSet attrs) {
        super(context,attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater != null) {
            inflater.inflate(R.layout.custom_challenge_list, this, true);
        }
    }
    /**
     * Update a challenge item
     * @param challenge The challenge being updated
     * @param controlId Control ID being updated
     * @return true if the item shows the given challenge
     */
    private boolean updateItem(Challenge challenge, int controlId){

        // Matches by challenge id rather than by object, so a freshly loaded Challenge with the
        // same id still counts. An item with no bound challenge counts as a non-match and gets the
        // non-selected animation.
        ChallengeViewItem ctrl = (ChallengeViewItem)findViewById(controlId);
        if(ctrl != null){
            // Highlight the item only if it shows the given challenge
            if(ctrl.getChallenge() == null || ctrl.getChallenge().getChallengeId() != challenge.getChallengeId()){
                animateItem(controlId, false);
            }
            else{
                animateItem(controlId, true);
                ctrl.playIntro();
                return true;
            }
        }
        return false;
    }
    public void bindLevel(int level){
        //Set the view up with initial data
        int[] ids = ChallengeManager.getChallengeSet(level);
        ChallengeViewItem ctrl;
        ctrl = (ChallengeViewItem)findViewById(R.id.challenge1);
        ctrl.bindChallenge(ids[0],level);
        ctrl = (ChallengeViewItem)findViewById(R.id.challenge2);
        ctrl.bindChallenge(ids[1],level);
        ctrl = (ChallengeViewItem)findViewById(R.id.challenge3);
        ctrl.bindChallenge(ids[2],level);
        ctrl = (ChallengeViewItem)findViewById(R.id.challenge4);
        ctrl.bindChallenge(ids[3],level);
        ctrl = (ChallengeViewItem)findViewById(R.id.challenge5);
        ctrl.bindChallenge(ids[4],level);
        ctrl = (ChallengeViewItem)findViewById(R.id.challenge6);
        ctrl.bindChallenge(ids[5],level);
    }
    /**
     * Set the display of a challenge item
     * @param controlId id to animate
     * @param challengeCompleted True if this challenge has been completed
     */
    public void animateItem(int controlId, boolean challengeCompleted){

        try {
            int resId;
            // Each of the six item ids maps to its own star animation. Any other id throws, and
            // the catch below turns that into a log line, so an unknown id produces no animation.
            switch(controlId){
                case R.id.challenge1:
                    resId = R.anim.anim_challenge_stars1;
                    break;
                case R.id.challenge2:
                    resId = R.anim.anim_challenge_stars2;
                    break;
                case R.id.challenge3:
                    resId = R.anim.anim_challenge_stars3;
                    break;
                case R.id.challenge4:
                    resId = R.anim.anim_challenge_stars4;
                    break;
                case R.id.challenge5:
                    resId = R.anim.anim_challenge_stars5;
                    break;
                case R.id.challenge6:
                    resId = R.anim.anim_challenge_stars6;
                    break;
                default:
                    throw new IllegalArgumentException("Incorrect control to animate");
            }
            // Looks the item up from the root view, so the id is resolved across the whole window
            // and not only under this layout.
            ChallengeViewItem ctrl = (ChallengeViewItem)getRootView().findViewById(controlId);

            // An item that is not completed always gets the shared non-selected animation, so
            // resId only matters when challengeCompleted is true.
            Animation animation = AnimationUtils.loadAnimation(getRootView().getContext(), !challengeCompleted ? R.anim.anim_challenge_nonselected : resId);
            ctrl.startAnimation(animation);
        }
        catch(Exception e){
            Log.e("ChallengeView", "Unable to animate layout " );
        }
    }

    public void updateChallenges(Challenge challenge){
        // A null challenge leaves every item's current animation untouched.
        if(challenge != null){
            try {
                // animateItem catches its own errors, so an unknown id inside it never reaches the
                // catch below.
                updateItem(challenge, R.id.challenge1);
                updateItem(challenge, R.id.challenge2);
                updateItem(challenge, R.id.challenge3);
                updateItem(challenge, R.id.challenge4);
                updateItem(challenge, R.id.challenge5);
                updateItem(challenge, R.id.challenge6);
            } catch (IllegalArgumentException e) {
                Log.e("ChallengeView", "Unable to animate challenge control for challenge id " + challenge.getChallengeId());
            }
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
