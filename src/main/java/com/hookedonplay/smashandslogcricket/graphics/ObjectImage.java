/*
 * Wraps one drawable resource: either a still image that can be shrunk to fit a maximum size, or
 * an animated drawable kept at its natural size. It draws the image centered on a point with
 * alpha, a scaling factor and an accumulating rotation. drawAt measures y upward from the bottom
 * of the canvas. A static counter, raised in the constructor and lowered in finalize, tracks
 * instances for logging.
 */
package com.hookedonplay.smashandslogcricket.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class ObjectImage {
    private Context context;
    private Drawable baseDrawable;
    private Drawable animation;

    private final boolean animated;
    private int height;
    private int width;
    /**
     * Rotation in degrees, accumulated across drawAt calls. It is never reset, so each draw adds
     * deltaRotation to the previous angle.
     */
    private int rotation;
    static int imageCount = 0;

    /**
     * Constructor
     */
    public ObjectImage(){
        this.animated = false;
        this.height = 0;
        this.width = 0;
        this.rotation = 0;
        imageCount ++;
        Log.v("ObjectImage", "Imagecount: " + ObjectImage.imageCount);
    }

    private void scaleToFit(Context context, int maxWidth, int maxHeight){
        this.width = this.baseDrawable.getIntrinsicWidth();
        this.height = this.baseDrawable.getIntrinsicHeight();


        // The scale stays 0, meaning no resize, unless a positive limit is smaller than the image;
        // images are only ever shrunk. For 200x100 with limits 50x80, height gives 0.8 and width
        // gives 0.25; the smaller, 0.25, wins, so the bitmap becomes 50x25.
        double scale = 0;
        if (maxHeight > 0 && maxHeight < this.height){
            scale = (double)maxHeight/(double)this.height;
        }
        if (maxWidth > 0 && maxWidth < this.width){
            if(scale > 0){
              scale = Math.min(scale,(double)maxWidth/(double)this.width);
            }
            else{
                scale = (double)maxWidth/(double)this.width;
            }
        }
        if (scale > 0){
            // Resizing needs a bitmap-backed drawable because of this cast; the unscaled path
            // accepts any drawable.
            Bitmap bmp = Bitmap.createScaledBitmap(((BitmapDrawable)this.baseDrawable).getBitmap(),(int) (this.width * scale), (int)(this.height * scale),false);
            this.baseDrawable = new BitmapDrawable(context.getResources(),bmp);
            // The size is read back from the new drawable so the stored width and height match
            // what it reports after the int truncation.
            this.width = this.baseDrawable.getIntrinsicWidth();
            this.height = this.baseDrawable.getIntrinsicHeight();
        }
    }

    /**
     * Get the image height
     * @return int image height
     */
    public int getHeight(){
        return this.height;
    }

    public void loadResource(Context context, int resourceId){
        loadResourceOptions(context,resourceId,false,-1,-1);
    }

    public void loadResourceScaled(Context context, int resourceId, int maxWidth, int maxHeight){
        loadResourceOptions(context,resourceId, false, maxWidth, maxHeight);
    }

    public void loadResourceOptions(Context context, int resourceId, boolean animated, int maxWidth, int maxHeight){
        this.context = context;
        if(animated){
            if(maxWidth > 0 || maxHeight > 0){
                Log.e("ObjectImage","Animated images, no zoom implemented yet!");
            }
            Log.v("ObjectImage","Loading animated resource: "+resourceId);
            this.animation = context.getResources().getDrawable(resourceId);
            this.width = this.animation.getIntrinsicWidth();
            this.height = this.animation.getIntrinsicHeight();
        }
        else{
            Log.v("ObjectImage", "Loading image resource: " + resourceId);
            this.baseDrawable = context.getResources().getDrawable(resourceId);
            // Width and height get set here even when no resize happens, since scaleToFit reads
            // the intrinsic size first.
            scaleToFit(context, maxWidth,maxHeight);
        }
    }

    public void draw(Canvas canvas, double x, double y){
        drawAt(canvas,x,y, 255,0, 0.0);
    }
    public void drawAt(Canvas canvas, double x, double y, int alpha, int deltaRotation, double scalingFactor ){
        // Java asserts are disabled by default on Android, so none of these checks stops a call at
        // run time.
        assert(this.height != 0);
        assert(this.width != 0);
        assert(canvas != null);

        // A scaling factor of zero or below means natural size; for example, 0.5 on a 40x40 image
        // draws it at 20x20.
        int width = scalingFactor <=0 ? this.width : (int)(this.width * scalingFactor);
        int height = scalingFactor <=0 ? this.height : (int)(this.height * scalingFactor);
        int displayWidth = canvas.getWidth();
        int displayHeight = canvas.getHeight();

        assert(x > 0.0);
        assert(x < displayWidth + width);
        assert(y > 0.0);
        assert(y < displayHeight);

        int left = (int) (x - width / 2);
        int right = width + left;
        // The canvas origin is top-left, so y is flipped to displayHeight - y and the image is
        // centered there. With canvas height 800, y 100 and image height 20, top is 690 and bottom
        // is 710.
        int top = (int) (displayHeight - y - height / 2);
        int bottom = height + top;

        if(animation != null){
            animation.setBounds(left, top, right, bottom);
            animation.setAlpha(alpha);
        }
        else{
            assert(this.baseDrawable != null);
            this.baseDrawable.setBounds(left, top, right, bottom);
            this.baseDrawable.setAlpha(alpha);
        }
        // save and restore confine the rotation to this image, so later draws on the same canvas
        // are not rotated.
        canvas.save();
        this.rotation += deltaRotation;
        // The rotation pivots on the same flipped center point that the bounds were built around.
        canvas.rotate(this.rotation, (int)x, (int)(displayHeight - y));
        if(animation != null){
            animation.draw(canvas);
        }
        else{
            this.baseDrawable.draw(canvas);
        }
        canvas.restore();
    }

    public int getWidth() {
        return width;
    }
    @Override
    protected void finalize()  throws  Throwable{
        // finalize runs only when the collector reclaims the object, so the count can lag behind
        // the number of images still in use.
        ObjectImage.imageCount --;
        Log.v("ObjectImage", "Imagecount (destroy): " + ObjectImage.imageCount);
        super.finalize();
    }
}
