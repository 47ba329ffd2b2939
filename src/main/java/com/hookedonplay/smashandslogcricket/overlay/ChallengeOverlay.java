/*
 * Shows the active challenge's name, current progress and target, with a star-rating icon above
 * the target value. The constructor sizes the panel from the skin when one is loaded, anchors it
 * bottom-left, builds four hotspots and loads the icon for the initial star count. On each
 * scorecard change, update recomputes the stars and rescales the icon to iconRect. On a
 * challenge-updated event it also resets the title and target, and it always rewrites the
 * progress. Both the constructor and update catch every exception and only log it, so a failure
 * leaves the fields it had not reached as they were.
 */
package com.hookedonplay.smashandslogcricket.overlay;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.scoring.GameEvent;
import com.hookedonplay.smashandslogcricket.scoring.ScoreTracker;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;

import java.util.Observable;
import java.util.Observer;

public class ChallengeOverlay extends OverlayWindow implements Observer {

    private static final RectF titleRect = new RectF(5, 5, 95, 20);
    private static final RectF progressRect = new RectF(5, 20, 96, 58);
    private static final RectF targetRect = new RectF(5, 60, 95, 75);
    private static final RectF targetValueRect = new RectF(5, 75, 95, 113);
    private static final int padding = (int) (5 * GenericFunctions.getDensity());
    private OverlayHotspot titleText;
    private OverlayHotspot progressText;
    private OverlayHotspot targetValue;
    private OverlayHotspot targetLabel;
    private RectF iconRect;
    private ObjectImage icon;
    /**
     * Starts at 3, so the icon shows three stars until the first update recomputes them.
     */
    private int stars = 3;

    public ChallengeOverlay(Resources resources, int sx, int sy, int pdx, int pdy) {
        super(resources, 0, sx, sy);
        Log.v("OverlayChallenge", "OverlayChallenge::OverlayChallenge created");

        int lw = (int) (100 * GenericFunctions.getDensity());
        int lh = (int) (150 * GenericFunctions.getDensity());
        // When a skin is loaded, its bitmap size replaces the density-scaled 100 by 150 default.
        if (skin != null) {
            lw = skin.getWidth();
            lh = skin.getHeight();
        }
        PointF pt = new PointF(padding + pdx, sy - (lh + pdy + padding));
        layout(pt, 100, 150, lw, lh);

        try {
            titleText = super.addHotspot(GameActivity.gameEngine.getChallenge().getName(), titleRect, null, false);
            progressText = super.addHotspot("", progressRect, "99999", true);
            int target = GameActivity.gameEngine.getChallenge().getTarget();
            targetLabel = super.addHotspot(resources.getString(R.string.overlay_challenge_target), targetRect, resources.getString(R.string.overlay_challenge_target), false);
            targetValue = super.addHotspot("" + target, targetValueRect, "99999", true);
            int pad = (int) (3 * GenericFunctions.getDensity());
            RectF r = targetValue.getHotspotRect();
            icon = GameActivity.imageFactory.getImage(GenericFunctions.getStarDrawable(stars));
            // The icon area spans the panel width less 3 dp on each side, from the panel's top
            // edge down to the top of the target value's hotspot rect. It therefore depends on
            // targetValue having been added just before.
            iconRect = new RectF(pt.x + pad, pt.y, pt.x + lw - pad, r.top);
        } catch (Exception ex) {
            Log.e("OverlayChallenge", "Unable to load challenge overlay");
        }
    }

    private void setProgress(int progress) {
        progressText.setNumericText(progress);
    }

    private void setTarget(int target) {
        targetValue.setNumericText(target);
    }

    @Override
    public boolean draw(Canvas c) {
        boolean result = super.draw(c);
        // The icon is painted centred in iconRect after the skin and hotspots, so it sits on top.
        // An empty rect is skipped.
        if (icon != null && iconRect != null && !iconRect.isEmpty()) {
            icon.draw(c, iconRect.centerX(), iconRect.centerY());
        }
        return result;
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.v("OverlayChallenge", "Scorecard changed");
        ScoreTracker card = (ScoreTracker) observable;
        if (!(card instanceof ScoreTracker)) {
            Log.e("OverlayChallenge", "Unable to cast observable to the scorecard");
            return;
        }
        try {
            int newStars = GameActivity.gameEngine.getChallenge().getStars(GameActivity.gameEngine);
            stars = newStars;

            // The star image is fetched again at iconRect's pixel size on every scorecard change,
            // not just when the star count moves.
            icon = GameActivity.imageFactory.getScaledImage(GenericFunctions.getStarDrawable(newStars), (int) iconRect.width(), (int) iconRect.height());

            GameEvent gameEvent = (GameEvent) data;
            if (gameEvent != null) {
                if (gameEvent == GameEvent.GAMEEVENT_CHALLENGE_UPDATED) {
                    setTarget(card.getChallenge().getTarget());
                    titleText.setText(card.getChallenge().getName());
                    // Progress is zeroed here, but setProgress just below writes the challenge's
                    // own count straight after.
                    progressText.setNumericText(0);
                    targetValue.setNumericText(GameActivity.gameEngine.getChallenge().getTarget());
                }
            }
            // This runs on every scorecard change, whatever the event, so the progress always
            // tracks the current card.
            setProgress(card.getChallenge().getProgress(card));
        } catch (Exception ex) {
            Log.e("OverlayChallenge", "Unable to update observer");
        }

    }


}
