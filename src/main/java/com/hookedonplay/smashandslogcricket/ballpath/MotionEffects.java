/*
 * Shows a hit-effect sprite at a point and fades it out over 1300 ms. start picks the sprite and
 * position; advance counts remaining down and derives alpha from it; draw uses that alpha and
 * scales the sprite by alpha/255. remaining is set only in the constructor, so start does not
 * restart a finished fade.
 */
package com.hookedonplay.smashandslogcricket.ballpath;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.graphics.ObjectImage;

public class MotionEffects {

    private final long duration = 1300;

    private final int maxAlpha = 255;

    private int alpha;

    private PointF position;

    private ObjectImage sprite;

    private long remaining;

    private EffectType effect = EffectType.EFFECT_NONE;

    /**
     * EFFECT_NONE and any other unlisted type throw UnsupportedOperationException.
     */
    private void loadSprite(EffectType type) {
        switch (type) {
            case EFFECT_POW:
                sprite = GameActivity.imageFactory.getImage(R.drawable.effect_pow);
                break;
            case EFFECT_KABOOM:
                sprite = GameActivity.imageFactory.getImage(R.drawable.effect_kaboom);
                break;
            case EFFECT_BOOM:
                sprite = GameActivity.imageFactory.getImage(R.drawable.effect_boom);
                break;
            case EFFECT_WHACK:
                sprite = GameActivity.imageFactory.getImage(R.drawable.effect_whack);
                break;
            default:
                throw new UnsupportedOperationException("Unknown effect " + type);
        }
    }

    public MotionEffects() {
        Log.v("MotionEffects", "MotionEffects::MotionEffects created");
        remaining = duration;
        alpha = maxAlpha;
    }

    public void start(PointF position, EffectType effect) {
        this.effect = effect;
        loadSprite(effect);
        this.position = position;
    }

    public boolean advance(long ms) {
        boolean active = false;
        if (remaining > 0) {
            remaining -= ms;
            if (remaining > 0) {
                active = true;
                // Example: remaining 650 gives 650/1300 * 255 = 127. Alpha drops below 10 at about
                // 50 ms remaining, which ends the effect early.
                alpha = (int) ((remaining/(float)duration) * maxAlpha);
                if (alpha < 10) {
                    active = false;
                }
            } else {
                Log.v("MotionEffects", "Destroying hit objects");
            }
        }
        return active;
    }

    /**
     * Skips drawing until start has loaded a sprite.
     */
    public boolean draw(Canvas canvas) {
        if (sprite != null) {
            float scale = alpha/(float)maxAlpha;
            sprite.drawAt(canvas, position.x, position.y, alpha, 0, scale);
        }
        return true;
    }
}
