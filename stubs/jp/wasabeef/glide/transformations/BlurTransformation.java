// Stand-in for glide-transformations' BlurTransformation (jp.wasabeef, not served): shrinks by the sampling, then blurs with the tree's StackBlur.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import unnamed.StackBlur;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pool is never used here; the library draws the shrunk copy into a bitmap taken from
        // the pool.
        Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, toTransform.getWidth() / sampling),
                Math.max(1, toTransform.getHeight() / sampling), true);
        try {
            return StackBlur.blur(small, radius, false);
        } catch (Exception e) {
            return small;
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
