/*
 * Adapts a DualResource, which can carry a bitmap resource, a GIF resource or both, to Glide's
 * Resource contract, returning the DualResource from get and its size from getSize.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class BitmapGifWrapperResource implements Resource {
    private final DualResource data;

    public BitmapGifWrapperResource(DualResource data) {
        if (data == null) {
            throw new NullPointerException("Data must not be null");
        }
        this.data = data;
    }

    @Override
    public Object get() {
        return getData();
    }

    public DualResource getData() {
        return data;
    }

    @Override
    public int getSize() {
        return data.getSize();
    }

    @Override
    public void recycle() {
        // Recycles each inner resource that is present and skips null ones, so a DualResource that
        // holds only one kind is released without error.
        Resource<Bitmap> bitmapResource = data.getBitmapResource();
        if (bitmapResource != null) {
            bitmapResource.recycle();
        }

        Resource<GifDrawable> gifDataResource = data.getGifResource();
        if (gifDataResource != null) {
            gifDataResource.recycle();
        }
    }
}
