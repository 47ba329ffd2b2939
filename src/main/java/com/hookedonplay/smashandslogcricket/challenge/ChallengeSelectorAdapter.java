/*
 * Builds one thumbnail ImageView per challenge level for a list or grid. Each thumbnail layers the
 * level picture over a bar that fills from the left by the level's progress fraction, read from
 * GameActivity.challengeManager. Locked levels get a half-transparent copy of the empty bar and a
 * lock icon on top, and levels with progress of 1 or more get a tick. Views are built once per
 * position and kept in cachedViews, and notifyDataSetChanged drops that cache so the next getView
 * calls rebuild every thumbnail from current challenge state.
 */
package com.hookedonplay.smashandslogcricket.challenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

public class ChallengeSelectorAdapter extends BaseAdapter {

    /**
     * Position p in this array shows challenge level p + 1, and the array length sets both the
     * item count and the cache size.
     */
    public Integer[] levelImageIds = {
            R.drawable.challenge_level_backyard,
            R.drawable.challenge_level_beach,
            R.drawable.challenge_level_school,
            R.drawable.challenge_level_local,
            R.drawable.challenge_level_district,
            R.drawable.challenge_level_national,
            R.drawable.challenge_level_allstar,
            R.drawable.challenge_level_world
    };

    private Context context;
    /**
     * Holds one slot per position, which stays null until getView builds that position's view; the
     * whole array is replaced when the cache is cleared.
     */
    private View[] cachedViews;
    /**
     * Text paint for the percentage label, created on the first getView that builds a view and
     * reused after that.
     */
    private Paint paint;

    public ChallengeSelectorAdapter(Context context) {
        Log.v("ChallengeSelectorAdaptor", "Created");
        this.context = context;
        cachedViews = new View[levelImageIds.length];
    }

    /**
     * Returns a new bitmap the size of bitmapBase with bitmapAdd drawn unscaled against its
     * bottom-right corner; for example, a 50x40 add on a 200x200 base lands in
     * (150,160)-(200,200). If either input is null, the other is returned as is, not copied.
     */
    private Bitmap overlayBitmap(Bitmap bitmapBase, Bitmap bitmapAdd, Paint paint) {
        if (bitmapBase == null) {
            return bitmapAdd;
        }

        if (bitmapAdd == null) {
            return bitmapBase;
        }

        if (bitmapBase == null && bitmapAdd == null) {
            return null;
        }

        // The result always keeps the base's size and pixel config, so any part of a larger add
        // that falls above or left of the base is cut off.
        Bitmap result = Bitmap.createBitmap(bitmapBase.getWidth(), bitmapBase.getHeight(), bitmapBase.getConfig());
        Canvas c = new Canvas(result);
        Matrix m = new Matrix();
        c.drawBitmap(bitmapBase, m, null);

        Rect srcFrame = new Rect(0,0,bitmapAdd.getWidth(), bitmapAdd.getHeight());
        Rect dstRect = new Rect(bitmapBase.getWidth()-bitmapAdd.getWidth(), bitmapBase.getHeight()-bitmapAdd.getHeight(), bitmapBase.getWidth(), bitmapBase.getHeight());

        c.drawBitmap(bitmapAdd, srcFrame, dstRect, paint);
        return result;
    }

    private Integer[] getLevelImageIds() {
        return levelImageIds;
    }

    /**
     * Dropping the array releases every cached view at once; the System.gc call is only a request
     * to the runtime.
     */
    private void clearViewCache() {
        cachedViews = new View[levelImageIds.length];
        System.gc();
    }

    /**
     * Draws the empty bar at the origin of a width x height canvas, then draws the full bar
     * bottom-right aligned to it, clipped to the leftmost progress fraction of the empty bar's
     * width. The selected variants of both images are used when challengeActive is true. Returns
     * null if decoding or drawing throws.
     */
    public Bitmap createLevelBitmap(double progress, Paint paint, int width, int height, boolean challengeActive) {
        int emptyImageId = challengeActive ? R.drawable.challenge_level_empty_selected : R.drawable.challenge_level_empty;
        int fullImageId = challengeActive ? R.drawable.challenge_level_full_selected : R.drawable.challenge_level_full;

        Bitmap result = null;

        try {
            Bitmap emptyImage = BitmapFactory.decodeResource(context.getResources(), emptyImageId);
            Bitmap fullImage =  BitmapFactory.decodeResource(context.getResources(), fullImageId);

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(result);
            Matrix m = new Matrix();
            c.drawBitmap(emptyImage, m, null);

            Rect srcFrame = new Rect(0, 0, fullImage.getWidth(), fullImage.getHeight());
            Rect dstRect = new Rect(emptyImage.getWidth() - fullImage.getWidth(), emptyImage.getHeight() - fullImage.getHeight(), emptyImage.getWidth(), emptyImage.getHeight());
            // The clip width truncates toward zero, so a progress of 0.4 on a 200 px wide empty
            // image shows the leftmost 80 px of the full bar.
            Rect clipRect = new Rect(0, 0, (int)(emptyImage.getWidth() * progress), emptyImage.getHeight());

            // The save and restore limit the clip to the full-bar draw, so the percentage text
            // drawn afterwards is not clipped.
            c.save();
            c.clipRect(clipRect);
            c.drawBitmap(fullImage, srcFrame, dstRect, null);
            c.restore();

            // The label appears only for progress strictly between 0 and 1, and it is truncated:
            // 0.456 shows as "45%".
            if (progress > 0 && progress < 1) {
                String progressString = ((int) (progress * 100)) + "%";
                // Adding 0.5 before the cast rounds the measured width to the nearest pixel, which
                // is then used to centre the text horizontally.
                int textWidth = (int) (paint.measureText(progressString) + 0.5f);
                int xPos = (width / 2) - (textWidth / 2);
                // The text baseline sits 6 density-scaled pixels above the bottom edge.
                int yPos = height - (int)(GenericFunctions.getDensity() * 6);

                c.drawText(progressString, xPos, yPos, paint);
            }
        } catch (Exception e) {
            // On any failure this returns null, and overlayBitmap then falls back to showing the
            // level picture alone.
            Log.e("ChallengeSelectorAdaptor", "Unable to draw background on Adaptoritem");
            result = null;
        }

        return result;
    }

    public int getCount() {
        return getLevelImageIds().length;
    }

    public Object getItem(int position) {
        return getLevelImageIds()[position];
    }

    /**
     * The item id is the drawable resource id itself, the same value getItem returns.
     */
    public long getItemId(int position) {
        return getLevelImageIds()[position];
    }

    /**
     * Ignores convertView and returns the cached view when one exists, so each position's bitmaps
     * are built only once until the cache is cleared.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (cachedViews[position] != null) {
            return cachedViews[position];
        }

        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            // Sets the text size to 15 scaled by screen density.
            paint.setTextSize((int) (15 * GenericFunctions.getDensity()));
            paint.setColor(Color.WHITE);
        }

        int challengeLevel = position + 1;
        boolean challengeLocked = GameActivity.challengeManager.isLevelLocked(challengeLevel);
        boolean challengeActive = GameActivity.challengeManager.getLevel() == challengeLevel;

        // The view is laid out at 100x100 density-scaled pixels, and FIT_CENTER scales the
        // composite into that box whatever the bitmap's size.
        int w = (int)(100 * GenericFunctions.getDensity());
        int h = (int)(100 * GenericFunctions.getDensity());

        ImageView imageView = new ImageView(context);

        // Progress stays 0 if the lookup throws, which gives an empty bar with no label and no
        // tick.
        double progress = 0;
        try {
            progress = GameActivity.challengeManager.getLevelProgress(challengeLevel);
        } catch (Exception e) {
            Log.e("ChallengeSelectorAdaptor", "Unable to get progress of level");
        }

        Bitmap backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), getLevelImageIds()[position]);
        // The bar is created at the level picture's own size, so the overlay places the picture
        // exactly over the whole bar.
        Bitmap levelBitmap = createLevelBitmap(progress, paint, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), challengeActive);
        Bitmap composite = overlayBitmap(levelBitmap, backgroundBitmap, null);

        imageView.setImageBitmap(composite);

        // The empty-bar image is drawn with alpha 128 of 255, then the lock icon is drawn on top,
        // both aligned to the bottom-right corner.
        if (challengeLocked) {
            Bitmap fullOverlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.challenge_level_empty);
            Paint darkPaint = new Paint();
            darkPaint.setAlpha(128);
            composite = overlayBitmap(composite, fullOverlay, darkPaint);

            Bitmap locked = BitmapFactory.decodeResource(context.getResources(), R.drawable.challenge_level_overlay_locked);

            composite = overlayBitmap(composite, locked, null);
        }

        // This check is independent of the lock check, so a level can show both the lock icon and
        // the tick.
        if (progress >= 1) {
            Bitmap tick = BitmapFactory.decodeResource(context.getResources(), R.drawable.challenge_level_overlay_tick);

            composite = overlayBitmap(composite, tick, null);
        }

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new AbsListView.LayoutParams(w, h));
        imageView.setImageBitmap(composite);

        // The finished view is stored so later calls for this position reuse it without decoding
        // or compositing again.
        cachedViews[position] = imageView;

        return imageView;
    }

    /**
     * The cache is cleared before calling super, so the views the widget asks for next are rebuilt
     * from current challenge state.
     */
    @Override
    public void notifyDataSetChanged() {
        this.clearViewCache();
        super.notifyDataSetChanged();
    }

}
