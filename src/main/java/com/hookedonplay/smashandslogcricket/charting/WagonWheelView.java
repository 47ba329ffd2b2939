/*
 * A custom view that draws a cricket wagon wheel. It draws a background image scaled to the wheel,
 * optional 45-degree region slices labelled with runs or strike rate, and shot lines that animate
 * in. Nothing is loaded until onDraw finds needsLoad set, which happens at construction and after
 * requestReload. On that draw it decodes the backgrounds for the current mode, queries the game's
 * DeliveryStore for shot lines or per-region totals using the filter from setFilter, and posts
 * redrawTask to the handler. onSizeChanged must supply a size first, because onDraw returns while
 * width is zero.
 */
package com.hookedonplay.smashandslogcricket.charting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.hookedonplay.smashandslogcricket.R;
import com.hookedonplay.smashandslogcricket.app.GameActivity;
import com.hookedonplay.smashandslogcricket.app.GenericFunctions;
import com.hookedonplay.smashandslogcricket.storage.DeliveryStore;

import java.util.ArrayList;

public class WagonWheelView extends View {
	/**
	 * Read on each load and draw; MODE_LINES applies until setMode is called.
	 */
	WagonWheelMode mode = WagonWheelMode.MODE_LINES;
	private ArrayList shots;
	/**
	 * Stroke width shared by every line paint, since those paints are all copies of redPaint.
	 */
	private static float strokeWidth = 3;
	private Paint redPaint, blackPaint, fillPaint, textPaint;
	private Paint whitePaint, cyanPaint, yellowPaint, magentaPaint, grayPaint;
	private long startTime;
	private boolean needsLoad = true;
	private Bitmap backgroundBitmap;
	private Bitmap runsBitmap;
	private Bitmap strikeRateBitmap;
	/**
	 * Alpha that setMode gives each shot paint in heat map mode, roughly 38% opaque.
	 */
	private final int heatMapAlpha = 96;
	private final int regionCount = 8;
	/**
	 * Per-slice totals indexed by region and filled by loadRegionData; eight slices of sliceAngle
	 * degrees cover the full circle.
	 */
	private long[] runCounts = new long[regionCount];
	private long[] strikeRates = new long[regionCount];
	private static final String LOG_TAG = "WagonWheelView";
	private final int sliceAngle = 45;
	/**
	 * True during the second half of each four-second cycle. Slice labels, and the regions
	 * background, then show strike rate instead of runs.
	 */
	private boolean alternateFlash;
	private Context context;
    Handler handler = new Handler();
    private Runnable redrawTask = new WagonWheelRedrawTask(this);
	private int width;
    private int height;
    /**
     * Time given to each shot in the sequential animation; loadLineData lowers it for longer shot
     * lists.
     */
    private long animStepMillis = 400;  // ms per shot
    private long animStart;  // time when the animation started
    long animationEnd;  // last animation frame
	/**
	 * Slice bounds, built on the first slice draw from that call's size and the view centre, then
	 * reused.
	 */
	private RectF bounds;
	private String filterClause;
	private String filterArgs[];
	  
	public WagonWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);  
		this.context = context;
		needsLoad=true;
		initPaints();
	}
	
	/**
	 * Return amount of animation (between 0 and 1) that should be displayed
	 * for a shot of the given run value at the given elapsed time,
	 * in MODE_LINES_BY_VALUE.
	 */
	private double lineFraction(int shot, long time) {
		// Staged schedule: 0s and 1s grow over the first 500 ms, then 2s, 3s and 4s each get the
		// next 500 ms, and 6s grow from 2000 ms to 3000 ms. Example: at 750 ms a 2 returns
		// (750-500)/500 = 0.5. Past 3000 ms every line is full.
		if (mode !=WagonWheelMode.MODE_LINES_BY_VALUE) {
			throw new IllegalStateException("Must only call in MODE_LINES_BY_VALUE");
		}
		if (time <= 500) {
			if (shot <=1) {
				return ((double)time/ 500);
			} else {
				return 0;
			}
		} else if (time <=1000) {
			// All 1s and 0s complete
			if (shot < 2) {
				return 1;
			} else if (shot == 2) {
				return ((double)(time - 500)/500);
			} else {
				return 0;
			}

		} else if (time <=1500) {
			// 2s all complete
			if (shot < 3) {
				return 1;
			} else if (shot == 3) {
				return ((double)(time - 1000)/500);
			} else {
				return 0;
			}
		} else if (time <=2000) {
			// 3s all complete
			if (shot < 4) {
				return 1;
			} else if (shot == 4) {
				return ((double)(time - 1500)/500);
			} else {
				return 0;
			}
		} else if (time <=3000) {
			// 4s all complete
			if (shot < 6) {
				return 1;
			} else if (shot == 6) {
				return ((double)(time - 2000)/1000);
			} else {
				return 0;
			}
		} else {
			// complete
			return 1;
		}
	}
	
    
	/**
	 * Colour by run value: 0 gray, 1 white, 2 red, 3 cyan, 4 yellow, 6 magenta. Any other value,
	 * such as 5, also gets red.
	 */
	private Paint paintFor(int shot) {
        switch (shot) {
            case 1:
                return whitePaint;
            case 4:
                return yellowPaint;
            case 3:
                return cyanPaint;
            case 6:
                return magentaPaint;
            case 2:
                return redPaint;
            case 0:
                return grayPaint;
        }

        return redPaint;
    
	}
	
	private void loadBackgrounds(Resources res) {
		try {
	     
			// Regions mode needs both a runs background and a strike rate background to alternate
			// between; every other mode uses the single wheel image.
			if (mode==WagonWheelMode.MODE_REGIONS) {
				runsBitmap = BitmapFactory.decodeResource(res,
						R.drawable.wagonwheelback_runs);
				strikeRateBitmap = BitmapFactory.decodeResource(res,
						R.drawable.wagonwheelback_strike_rate);
			} else {
				backgroundBitmap = BitmapFactory.decodeResource(res,
					R.drawable.wagonwheelback);
			}
		} catch (OutOfMemoryError e) {
			Log.e(LOG_TAG, "Insufficient memory to allocate background");
		}
	}
	
	/**
	 * Draw the wagonwheel region statistics, i.e. runs and strike rate
	 * for each region
	 */
	private void drawRegions(Canvas canvas, int radius) {
        // In MODE_DUAL, the slices use runCounts and strikeRates as they stand, because onDraw
        // loads region data only in MODE_REGIONS.
        if (mode != WagonWheelMode.MODE_REGIONS && mode !=WagonWheelMode.MODE_DUAL) return;
        
        if (runCounts == null) {
        	Log.e(LOG_TAG, "No region data to display");
        	return;
        }
		try {
			// Slices start at 90 and step by sliceAngle, and drawRegionSlice subtracts 90, so
			// slice 0 begins at canvas angle 0, the three o'clock position, and the slices run
			// clockwise.
			int start = 90;
			int end = start + sliceAngle;
	        long[] regionRuns;
	        
	        regionRuns = runCounts;
	        long elapsed = System.currentTimeMillis() - startTime;
	        alternateFlash = ((elapsed % 4000) > 2000);
	        for (int i=0;i<regionRuns.length;i++) {
	        	// Slices appear one at a time, 250 ms apart from startTime. For example, at 600 ms
	        	// slices 0, 1 and 2 are drawn and the loop stops at slice 3.
	        	if (elapsed < i * 250) {
	        		break;
	        	}
	        	long dispVal = regionRuns[i];
	        	if (alternateFlash) {
	        		dispVal = strikeRates[i];
	        	}
	        	// Shading scales with strike rate out of 600. A rate of 300 gives green and blue
	        	// of 127 and an alpha of 80, so higher rates look redder and more opaque. A rate
	        	// of 0 gives fully transparent white.
	        	int green = (int) (255.0 - (255.0 * (((float)strikeRates[i]/600))));
	        	int alpha = (int) (160*((float)strikeRates[i]/600));

	        	fillPaint.setARGB(alpha, 255, green, green);
	        	drawRegionSlice(canvas, radius,
	        				start, end, ""+dispVal);
				start = start+ sliceAngle;
				end = end + sliceAngle;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "Unable to draw WagonWheelView Regions");
		}
		
	}

	private void drawRegionSlice(Canvas canvas, int size, int startAngle, int endAngle, String text) {
		int xAxis = (width/2);
		int yAxis = height/2;

		if (bounds == null) {
			bounds = new RectF();
			bounds.set(xAxis - size, yAxis - size,xAxis + size, yAxis + size);
		}
		
		// Fraction of a full circle; a 45-degree slice gives 0.125, which is swept back as 45
		// degrees.
		double degrees = (endAngle - startAngle) / 360.0f;
		// A black outline of the whole circle is drawn with every slice.
		canvas.drawArc(bounds, -90, 360, true, blackPaint);
		if (degrees != 0) {
	
			Rect textBounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			canvas.drawArc(bounds, (startAngle-90), (float) (360 * degrees), true, fillPaint);
			
			// The label sits at 75% of the radius on the slice's middle angle. For start 90 and
			// end 135, that angle is 90 + 22 - 90 = 22 degrees, because integer division drops the
			// half degree.
			PointF textPoint = pointOnArc(new PointF(bounds.centerX(), bounds.centerY()),
					size, 
					(startAngle + ((endAngle-startAngle)/2) - 90),
					0.75f);
			canvas.drawText(text, textPoint.x - (textBounds.width()/2), textPoint.y, textPaint);
		}
	}
	
	private void initPaints() {
        redPaint = new Paint();		
        redPaint.setAntiAlias(true);		
        redPaint.setStrokeWidth(strokeWidth);
        redPaint.setColor(Color.RED);  
        redPaint.setAntiAlias(true);
        redPaint.setStyle(Style.STROKE);
        
        // Copy attributes from red
        cyanPaint = new Paint(redPaint);
        cyanPaint.setColor(Color.CYAN);
        
        yellowPaint = new Paint(redPaint);
        yellowPaint.setColor(Color.YELLOW);
        
        whitePaint = new Paint(redPaint);
        whitePaint.setColor(Color.WHITE);
        
        magentaPaint = new Paint(redPaint);
        magentaPaint.setColor(Color.MAGENTA);
        
        grayPaint = new Paint(redPaint);
        grayPaint.setColor(Color.GRAY);
        
		blackPaint = new Paint(redPaint);
		blackPaint.setColor(Color.BLACK);
		
		fillPaint = new Paint();
		fillPaint.setARGB(128,255,0,0);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);

		textPaint = new Paint();
		textPaint.setColor(getContext().getResources().getColor(android.R.color.white));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setAntiAlias(true);
		// The label size is 25 scaled by the screen density from GenericFunctions.
		textPaint.setTextSize(25.0f*(float)GenericFunctions.getDensity());		
		
    }

    /**
     * The angle is in degrees from the positive x axis, and canvas y grows downward, so larger
     * angles turn clockwise. For example, angle 0 with radius 100 and scale 0.75 gives a point 75
     * px right of the centre.
     */
    public PointF pointOnArc(PointF center, int radius, int angle, float scale) {
        return new PointF(
                (float)(center.x + ((radius*(double)scale)*Math.cos(Math.toRadians(angle)))),
                (float)(center.y + ((radius*(double)scale)*Math.sin(Math.toRadians(angle)))));
    }
    
	/**
	 * Force the wagonwheel to reload
	 */
	public void requestReload() {
		// The next onDraw reloads the backgrounds and data and posts the redraw task again.
		needsLoad = true;
		invalidate();
	}

	
	/**
	 * Load the run totals and strike rates for each region of the wheel
	 */
	public void loadRegionData(int width, int height) {
		if (isInEditMode()) return;
		
		// Cleared up front, so an exception below is only logged, and the old totals stay until
		// requestReload.
		needsLoad = false;
		try {
			startTime = (System.currentTimeMillis());
			if (GameActivity.gameEngine==null) {
				throw new IllegalArgumentException("Database not created, can't generate chart region data");
			}
            String whereClause = "(runs=? AND angle>=? AND angle<?)";
            // The filter clause comes first in the query, so filterArgs must also come first in
            // the argument array; concatArrays puts them before runs, start angle and end angle.
            if (filterClause !=null && !filterClause.isEmpty()) {
                whereClause = filterClause + " AND " + whereClause;
            }
			DeliveryStore dh = GameActivity.gameEngine.getDatabase();
			dh.openDatabase();
			int angle = 0;
			int dispAngle = sliceAngle;
			for (int i=0;i<runCounts.length;i++) {
                int grandTotal = 0;
				int total = 0;
				// Counts balls scoring 0 to 6 whose angle lies in [angle, angle + 45), and sums
				// runs times count for each value.
				for (int runs=0;runs<=6;runs++) {
					long ballCount = dh.getCount(whereClause, GenericFunctions.concatArrays(filterArgs, new String[]{""+runs,""+angle,""+dispAngle}) );
					total += (runs * ballCount);
					grandTotal += ballCount;
				}
				runCounts[i] = total;
				// Runs per 100 balls; for example, 15 runs from 10 balls gives 150. A slice with
				// no balls divides 0 by 0 in float, giving NaN, and the cast turns that into 0.
				strikeRates[i] = (long) (((float)total/grandTotal*100));
				angle = angle+sliceAngle;
				dispAngle = dispAngle+sliceAngle;
			}
	  		dh.closeDatabase();		
		} catch (Exception e) {
			Log.e(LOG_TAG, "Unable to region data for chart");
		}
	}

    public void setFilter(String filterClause, String[] filterArgs) {
        this.filterClause = filterClause;
        this.filterArgs = filterArgs;
    }

	public void loadLineData(int width, int height) {
        if (isInEditMode()) {
            return;
        }

		// Cleared before the engine check, so a missing engine is not retried on every frame.
		needsLoad = false;
		if (GameActivity.gameEngine==null) {
			throw new IllegalStateException("Database is not created");
		}
		try {
			PointF centre = new PointF(width/2, height/2);
		    // Uses the same circle as onDraw. For example, a 600 by 800 view gives 300, less a
		    // tenth, so the radius is 270 and the lines end inside the drawn wheel.
		    int circleSize = (Math.min(width,height)/2);
			int radius = circleSize-(circleSize/10);
			DeliveryStore dh = GameActivity.gameEngine.getDatabase();
			dh.openDatabase();
			shots = dh.getWagonWheelLines(centre, radius, filterClause, filterArgs);
            dh.closeDatabase();  

            // More than 20 shots get 200 ms each and 11 to 20 shots get 300 ms; otherwise the
            // current step is kept.
            if (shots.size()>20) {
        		animStepMillis = 200;
        	} else if (shots.size()>10) {
        		animStepMillis = 300;
        	}
            animStart = System.currentTimeMillis();
        	// For example, 15 shots at 300 ms end the animation 4500 ms after the load.
        	animationEnd = System.currentTimeMillis() + (shots.size() * animStepMillis);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Unable to load WagonWheelView data");
		}
	}    
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.v(LOG_TAG, "onDetachedFromWindowWagonWheelView");
		// The bitmaps are released when the view leaves the window; a later draw decodes them
		// again only if needsLoad has been set.
		if (backgroundBitmap!=null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		if (runsBitmap!=null) {
			runsBitmap.recycle();
			runsBitmap = null;
		}
		if (strikeRateBitmap!=null) {
			strikeRateBitmap.recycle();
			strikeRateBitmap = null;
		}
	}
	
	
    @Override
    protected void onDraw(Canvas canvas) {
    	// onSizeChanged has not supplied a size yet.
    	if (width <=0) return;
    	
        int viewCircleSize = (Math.min(width, height) / 2);

        int circleSize = viewCircleSize - (viewCircleSize / 10);
        int xAxis = (width/2);
        int yAxis = (height/2);
        PointF centre = new PointF(width/2, height/2);
        // In the layout editor, only a red outline circle is drawn and no data is read.
        if (isInEditMode()) {
     	  canvas.drawCircle(xAxis, yAxis, circleSize, redPaint);
     	  return;
        }
        
        if (needsLoad) {
        	loadBackgrounds(context.getResources());
        	
      	  	if (backgroundBitmap!=null) {
      	  		// Backgrounds are scaled to the wheel's diameter, so they line up with the slices
      	  		// and lines drawn around the same centre.
      	  		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap,circleSize*2,circleSize*2,true);
      	  	}
      	  	if (runsBitmap!=null) {
      	  		runsBitmap = Bitmap.createScaledBitmap(runsBitmap,circleSize*2,circleSize*2,true);
      	  	}
      	  	if (strikeRateBitmap!=null) {
      	  		strikeRateBitmap = Bitmap.createScaledBitmap(strikeRateBitmap,circleSize*2,circleSize*2,true);
      	  	}

      	  	// Line data is loaded for the heat map, dual and both line modes; MODE_REGIONS loads
      	  	// region totals instead.
      	  	if (mode==WagonWheelMode.MODE_HEAT_MAP 
      	  	|| mode==WagonWheelMode.MODE_DUAL
            || mode==WagonWheelMode.MODE_LINES
            || mode==WagonWheelMode.MODE_LINES_BY_VALUE) {
      	  		try {
        	  		loadLineData(width, height);
              } catch (IllegalStateException e) {
                Log.e(LOG_TAG, "Invalid state...cannot load line data");
                e.printStackTrace();
              }
      	  	}
      	  	if (mode==WagonWheelMode.MODE_REGIONS) {
      	  		loadRegionData(width, height);
      	  	}

      	  	handler.post(redrawTask);
        }

        try {
	        if (mode==WagonWheelMode.MODE_REGIONS) {
	        	// drawRegions updates alternateFlash later in this same draw, so the background
	        	// follows the value from the previous frame.
	        	if (alternateFlash) {
	        		canvas.drawBitmap( strikeRateBitmap, (width/2)-circleSize, (height/2)-circleSize, null);	        		
	        	} else {
	        		canvas.drawBitmap( runsBitmap, (width/2)-circleSize, (height/2)-circleSize, null);
	        	}	        	
	        } else {
	        	canvas.drawBitmap( backgroundBitmap, (width/2)-circleSize, (height/2)-circleSize, null);
	        }
        } catch (Exception e) {
			Log.e(LOG_TAG, "Unable to draw WagonWheel background image");
        }

        drawRegions(canvas, circleSize);
        
        // shots stays null until a line load succeeds, and shots are drawn in list order.
        if (shots != null) {
          long now = System.currentTimeMillis();
          boolean allShots = (mode == WagonWheelMode.MODE_HEAT_MAP);
          boolean groupLines = (mode == WagonWheelMode.MODE_LINES_BY_VALUE);
          long elapsed = now - animStart;
                    
          for (int i=0;i<shots.size();i++) {
        	 WagonWheelShot shot = (WagonWheelShot) shots.get(i);
             // By-value mode grows lines in stages by run value through lineFraction and skips
             // lines whose stage has not begun.
             if (groupLines) {
            	 double fraction = lineFraction(shot.runs, elapsed);
            	 if (fraction>0) {
                   shot.draw(canvas, centre, paintFor(shot.runs), fraction, false, circleSize);
                 } 
             } else if (now < (animStart + (i + 1) * animStepMillis)) {
               long shotTime = (now - animStart) % animStepMillis;
               double fraction = (double)shotTime/animStepMillis;
               shot.draw(canvas, centre, paintFor(shot.runs), fraction, allShots, circleSize);
               return;
               
             } else {
               shot.draw(canvas, centre, paintFor(shot.runs), 1, allShots, circleSize);
             }
           }
        }
       
      }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for onDraw and both data loads, which size the wheel from these values.
        width = w;
        height = h;
    }

    public void setMode(WagonWheelMode mode) {
    	this.mode = mode;
    	
    	// Heat map mode turns every shot paint except black into a translucent fill.
    	if (this.mode==WagonWheelMode.MODE_HEAT_MAP) {
	    	redPaint.setAlpha(heatMapAlpha);
	    	redPaint.setStyle(Style.FILL);
	    	grayPaint.setAlpha(heatMapAlpha);
	    	grayPaint.setStyle(Style.FILL);
	    	cyanPaint.setAlpha(heatMapAlpha);
	    	cyanPaint.setStyle(Style.FILL);
	        whitePaint.setAlpha(heatMapAlpha);
	        whitePaint.setStyle(Style.FILL);
	    	yellowPaint.setAlpha(heatMapAlpha);
	    	yellowPaint.setStyle(Style.FILL);
	    	magentaPaint.setAlpha(heatMapAlpha);
	    	magentaPaint.setStyle(Style.FILL);
    	}
    }

}
