/*
 * Fragment that shows in-app purchase offers. For a given item it picks a product image and a
 * coloured buy-now image, composites them into one bitmap, and draws the price text near the
 * bottom of the product image. The result goes on the bundle view or on the single-item view. If
 * compositing yields nothing, the plain product image is used, and the item's ordinal is stored as
 * the view's tag.
 */
package com.hookedonplay.smashandslogcricket.mainmenu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;

public class MenuInAppFragment extends HomeFragment
{
    /**
     * Maps each item to its product artwork. A return of -1 means no match, which
     * createBuyButtonBitmap rejects through its positive-id check.
     */
    private int getInAppImageResource(InAppItem item)
    {
        switch (item)
        {
            case INAPP_10_OVER_INNINGS:
                return R.drawable.inapp_buy_10innings;
            case INAPP_UNLIMITED_OVER_INNINGS:
                return R.drawable.inapp_buy_unlimited_innings;
            case INAPP_GAME_BUNDLE:
                return R.drawable.inapp_buy_game_pack;
            case INAPP_30_SEC_COUNTDOWN:
                return R.drawable.inapp_buy_countdown30;
            case INAPP_120_SEC_COUNTDOWN:
                return R.drawable.inapp_buy_countdown120;
        }
        // Reached only for a constant not handled above.
        Log.e(getLogTag(), "Unknown inapp item, no resources found");
        return -1;
    }

    /**
     * Innings items share the blue button, countdown items the red one, and the bundle the green
     * one.
     */
    private int getInAppBuyButtonResource(InAppItem item)
    {
        switch (item)
        {
            case INAPP_10_OVER_INNINGS:
            case INAPP_UNLIMITED_OVER_INNINGS:
                return R.drawable.inapp_buynow_blue;
            case INAPP_30_SEC_COUNTDOWN:
            case INAPP_120_SEC_COUNTDOWN:
                return R.drawable.inapp_buynow_red;
            case INAPP_GAME_BUNDLE:
                return R.drawable.inapp_buynow_green;

        }
        Log.e(getLogTag(), "Unknown in app item, no resources found");
        return -1;
    }

    public static String getLogTag()
    {
        return "MenuInAppFragment";
    }

    /**
     * Text size scales with GenericFunctions.getDensity(): at 2, the 36 becomes 72 px.
     */
    private Paint createTextPaint()
    {
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextSize(36 * ((float) GenericFunctions.getDensity()));
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setAntiAlias(true);
        return p;
    }

    /**
     * Stacks the buy button under the product image with a density-scaled gap, centres it
     * horizontally, and draws the optional title over the product image. Returns null when either
     * id is not positive or any step throws.
     */
    public Bitmap createBuyButtonBitmap(int backgroundImage, int imageButton, Paint p, String buttonTitle)
    {
        Bitmap bmOverlay = null;

        if ((backgroundImage > 0) && ((imageButton > 0)))
        {
            try
            {
                int bottomSpaceDp = 17;
                // At density 2 the 17 becomes a 34 px gap.
                int border = (int) (bottomSpaceDp * GenericFunctions.getDensity());

                Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgroundImage);
                Bitmap buyButtonImage = BitmapFactory.decodeResource(getResources(), imageButton);
                // Example: a 300x200 background and a 200x60 button at density 2 give a 300x294
                // canvas.
                int maxHeight = backgroundBitmap.getHeight() + buyButtonImage.getHeight() + border;

                int maxWidth = backgroundBitmap.getWidth();
                bmOverlay = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmOverlay);

                canvas.drawBitmap(backgroundBitmap, new Matrix(), null);

                // Continuing the example, the margin is (300-200)/2 = 50, so the button fills the
                // rectangle from 50,234 to 250,294, flush with the bottom edge.
                int buyButtonMargin = (int) (backgroundBitmap.getWidth() - buyButtonImage.getWidth()) / 2;
                canvas.drawBitmap(buyButtonImage, new Rect(0, 0, buyButtonImage.getWidth(), buyButtonImage.getHeight()),
                        new Rect(buyButtonMargin, maxHeight - buyButtonImage.getHeight(), maxWidth - buyButtonMargin, maxHeight),
                        null);

                if (buttonTitle != null)
                {
                    int widthText = (int) (p.measureText(buttonTitle) + 0.5f); // round
                    Rect bounds = new Rect();
                    // The height of the digit 9 serves as a fixed line height, whatever glyphs the
                    // title itself contains.
                    p.getTextBounds("9", 0, 1, bounds);
                    int height = bounds.height();
                    // The baseline sits three quarters of a digit height above the bottom of the
                    // product image. A 40 px digit puts it at 200-30 = 170, and x is 150 minus
                    // half the text width.
                    canvas.drawText(buttonTitle, (backgroundBitmap.getWidth() / 2) - (widthText / 2), backgroundBitmap.getHeight() - ((int) (height * 0.75)), p);
                }
            }
            catch (Exception e)
            {
                Log.e(getLogTag(), "Unable to draw background on buy button");
                // Dropping the partial bitmap sends the caller to its plain-image fallback.
                bmOverlay = null;
            }
        }
        return bmOverlay;
    }

    public void setInAppItemImage(InAppItem item, String price)
    {
        // Set the image
        ImageView buyButton = (ImageView) getActivity().findViewById((item == InAppItem.INAPP_GAME_BUNDLE) ? R.id.imageBuyBundle : R.id.imageBuy1);

        Bitmap bitmap = createBuyButtonBitmap(getInAppImageResource(item), getInAppBuyButtonResource(item), createTextPaint(), price);
        if (bitmap != null)
        {
            buyButton.setImageBitmap(bitmap);
        }
        else
        {
            // Fallback when compositing returned null: the product artwork alone, without button
            // or price.
            buyButton.setImageResource(getInAppImageResource(item));
        }
        // The ordinal tag records on the view which InAppItem it offers.
        buyButton.setTag(item.ordinal());
    }


    /**************************************************
     * Interface To Activity
     **************************************************/
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_inapp, container, false);
    }

}
