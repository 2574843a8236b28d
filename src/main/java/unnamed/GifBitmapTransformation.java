package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;

public class GifBitmapTransformation implements Transformation<DualResource> {
    private final Transformation<Bitmap> bitmapTransformation;
    private final Transformation<GifDrawable> gifTransformation;

    public GifBitmapTransformation(BitmapPool bitmapPool,
                                   Transformation<Bitmap> bitmapTransformation) {
        this(bitmapTransformation, new GifDrawableTransformation(bitmapTransformation,
                bitmapPool));
    }

    GifBitmapTransformation(Transformation<Bitmap> bitmapTransformation,
                            Transformation<GifDrawable> gifTransformation) {
        this.bitmapTransformation = bitmapTransformation;
        this.gifTransformation = gifTransformation;
    }

    @Override
    public Resource<DualResource> transform(Resource<DualResource> resource, int outWidth,
                                            int outHeight) {
        final Resource<Bitmap> bitmapResource = resource.get().getBitmapResource();
        final Resource<GifDrawable> gifResource = resource.get().getGifResource();

        Resource<DualResource> result = resource;

        if (bitmapResource != null && bitmapTransformation != null) {
            final Resource<Bitmap> transformed = bitmapTransformation.transform(bitmapResource,
                    outWidth, outHeight);
            if (!bitmapResource.equals(transformed)) {
                DualResource dual = new DualResource(transformed, resource.get().getGifResource());
                result = new BitmapGifWrapperResource(dual);
            }
        } else if (gifResource != null && gifTransformation != null) {
            final Resource<GifDrawable> transformed = gifTransformation.transform(gifResource,
                    outWidth, outHeight);
            if (!gifResource.equals(transformed)) {
                DualResource dual = new DualResource(resource.get().getBitmapResource(), transformed);
                result = new BitmapGifWrapperResource(dual);
            }
        }
        return result;
    }

    @Override
    public String getId() {
        return bitmapTransformation.getId();
    }
}
