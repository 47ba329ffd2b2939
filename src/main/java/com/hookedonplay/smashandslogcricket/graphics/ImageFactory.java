/*
 * Loads ObjectImage bitmaps from drawable resources, optionally shrunk to a maximum size, and can
 * cache them by resource id. The ball and its shadow are loaded at full size when the factory is
 * built and are exposed as public fields.
 */
package com.hookedonplay.smashandslogcricket.graphics;

import android.content.Context;
import android.util.Log;

import com.hookedonplay.smashandslogcricket.R;

import java.util.HashMap;

public class ImageFactory {
    /**
     * Maps an Integer resource id to its ObjectImage. Entries are added only when a load asks for
     * caching.
     */
    private HashMap cache;
    private HashMap sizedCache;
    private Context context;
    public ObjectImage ballImage;
    public ObjectImage ballShadowImage;


    public ImageFactory(Context context)
    {
        Log.v("ImageFactory","ImageFactory::ImageFactory");
        this.cache = new HashMap();
        this.sizedCache = new HashMap();
        this.context = context;
        this.ballImage = new ObjectImage();
        this.ballShadowImage = new ObjectImage();

        this.ballImage.loadResource(context, R.drawable.ball01);
        this.ballShadowImage.loadResource(context, R.drawable.ballshadow01);
    }

    private ObjectImage loadImage(int resourceId,boolean cacheIt, int maxWidth, int maxHeight){
        ObjectImage img = new ObjectImage();
        img.loadResourceScaled(this.context, resourceId, maxWidth, maxHeight);
        if(cacheIt){
            this.cache.put(Integer.valueOf(resourceId), img);
        }
        return img;
    }

    public ObjectImage getImage(int resourceId)
    {
        // Passing -1 for both limits keeps the drawable's natural size, and false means the result
        // is not cached.
        return this.getOrLoadImage(resourceId,-1,-1,false);
    }
    public ObjectImage getScaledImage(int resourceId, int maxWidth, int maxHeight)
    {
        return this.getOrLoadImage(resourceId,maxWidth,maxHeight,false);
    }
    public ObjectImage getOrLoadImage(int resourceId,int maxWidth, int maxHeight, boolean cacheIt)
    {
        ObjectImage obj;
        try{
            // The cache is keyed by resource id alone, so a cached image is returned whatever
            // maxWidth and maxHeight are asked for now.
            obj = (ObjectImage)this.cache.get(Integer.valueOf(resourceId));
            if(obj != null) return obj;
            obj = this.loadImage(resourceId, cacheIt,maxWidth,maxHeight);

        }
        catch (Exception e){
            // Any load failure yields null, so callers must check the result.
            obj = null;
            Log.e("ImageFactory","Unable to load image for resource ID "+resourceId);
        }
        return obj;

    }
}
