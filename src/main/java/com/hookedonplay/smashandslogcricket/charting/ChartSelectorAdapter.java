/*
 * Grid adapter that supplies one square icon per entry in chartIcons. Each icon is decoded, drawn
 * over the theme's back-rectangle drawable, and cached by position in iconViews, so later getView
 * calls return the same view. notifyDataSetChanged drops the cache, so the next getView calls
 * rebuild icons with the current theme. Each item's id is its drawable resource id.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameSettings;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

public class ChartSelectorAdapter extends BaseAdapter {

    /**
     * The array order fixes grid positions, and each resource id also serves as the item id.
     */
    public Integer[] chartIcons = {
            R.drawable.chart_pitchmap,
            R.drawable.chart_bowlers,
            R.drawable.chart_regions,
            R.drawable.chart_timing,
            R.drawable.chart_heatmap,
            R.drawable.chart_strikerate,
            R.drawable.chart_wagonwheel};
    private float iconSize = 0;
    private Context context;
    /**
     * Icon views cached by position; the array is always the same length as chartIcons.
     */
    private View [] iconViews;

      public ChartSelectorAdapter(Context c) {
        Log.v("ChartSelectorAdaptor", "Created");
        context = c;
        iconViews = new View[chartIcons.length];
    }

    /**
     * Returns a new bitmap of the icon's size and config. The theme's drawable_backrect_line
     * drawable is stretched to its bounds and painted first, then the icon is painted over it with
     * an identity matrix.
     */
    private Bitmap applyBackground(Bitmap bitmap)
    {
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas bitmapCanvas = new Canvas(mutableBitmap);
        TypedArray ta = context.getTheme().obtainStyledAttributes(GameSettings.getThemeResource(), new int[] { R.attr.drawable_backrect_line });
        // If the attribute resolves to no id, this yields 0, and getDrawable then throws. getView
        // catches that and logs it.
        int iDrawableId = ta.getResourceId(0, 0);
        Drawable dBackRect = context.getResources().getDrawable(iDrawableId);
        ta.recycle();
        dBackRect.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dBackRect.draw(bitmapCanvas);
        bitmapCanvas.drawBitmap(bitmap, new Matrix(), null);
        return mutableBitmap;
    }

    private Integer[] getChartIcons()
    {
        return chartIcons;
    }

    private void clearIconCache()
    {
        // Replaces the array instead of emptying it, then asks the runtime to collect the old
        // views.
        iconViews = new View[chartIcons.length];
        System.gc();
    }

    @Override
    public int getCount() {
        return getChartIcons().length;
    }

    @Override
    public Object getItem(int position) {
        return getChartIcons()[position];
    }

    @Override
    public long getItemId(int position) {
        // Returns the drawable resource id, not the position; the item listener passes this id on
        // to the activity.
        return getChartIcons()[position];
    }

    // create a new ImageView for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View iconView;
        // convertView is never used; once a position is cached, the same view object is returned
        // every time.
        if (iconViews[position]!=null)
        {
                iconView=iconViews[position];
            return iconView;
        }
        else {
            try {
                // Makes the icon side 100 density-independent units; at density 2.0 that is 200
                // pixels.
                int pixels = (int) (GenericFunctions.getDensity() * 100.0);
                ImageView imageView = new ImageView(context);
                Bitmap bm = applyBackground(BitmapFactory.decodeResource(context.getResources(), getChartIcons()[position]));
                iconView = imageView;
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new AbsListView.LayoutParams(pixels, pixels));
                imageView.setImageBitmap(bm);
                iconViews[position]=iconView;
            } catch (Exception e) {
                Log.e("ChartSelectorAdaptor", "Unable to generate the icon for this chart type");
                iconView = null;
            }
            return iconView;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is cleared before observers are notified, so views requested in response are
        // rebuilt.
        clearIconCache();
        super.notifyDataSetChanged();
    }
}
