/*
 * Resolves the five listed color resources once, using the first Context passed to initColors,
 * into a static map that getColor reads.
 */
package com.hookedonplay.smashandslogcricket.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;

import java.util.HashMap;

/**
 * Static cache of color values keyed by resource id. initColors must run before getColor returns
 * real colors.
 */
public class ColorManager {
	private static boolean colorsInitialized = false; 
	private static Integer[] COLOR_RES_IDS = new Integer[] {
		R.color.color_style_back,
		R.color.color_style_hotspot,
		R.color.color_style_text,
		R.color.color_style_text_contrast,
		R.color.color_ticker_back,
	};
	// Resource id to resolved color value
	private static HashMap colorMap = new HashMap();

	/**
	 * The log message distinguishes an unknown id from a call made before initColors has run; both
	 * cases return Color.GRAY.
	 */
	public static int getColor(int colorCode)
	{
		// The int argument autoboxes to Integer, so it matches the Integer keys that initColors
		// stores.
		Integer color = (Integer)colorMap.get(colorCode);
		int result;

		if (color == null) {
			if (colorsInitialized)
				Log.e("ColorManager", "Invalid color passed");
			else
				Log.e("ColorManager", "Call to get color without initilizing colorManager");
			result = Color.GRAY;
		} else {
			result = color.intValue();
		}
	
		return result;
	}
	
	public static void initColors(Context context)
	{
		// Later calls only log and change nothing, so the colors stay those resolved from the
		// first context given.
		if (colorsInitialized)
			Log.e("ColorManager", "InitColors has already been called, aborting");
		else {
			colorsInitialized = true;
			for (int i=0; i<COLOR_RES_IDS.length; i++)
				colorMap.put(COLOR_RES_IDS[i], context.getResources().getColor(COLOR_RES_IDS[i]));
		}
	}
	
}
