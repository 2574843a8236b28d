package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.OutputStream;

/**
 * Writes the bitmap held by a {@link DualResource} if there is one, otherwise its GIF.
 */
public class GifBitmapEncoder implements ResourceEncoder<DualResource> {

    private final ResourceEncoder<Bitmap> bitmapEncoder;
    private final ResourceEncoder<GifDrawable> gifEncoder;
    private String cachedId;

    public GifBitmapEncoder(ResourceEncoder<Bitmap> bitmapEncoder, ResourceEncoder<GifDrawable> gifEncoder) {
        this.bitmapEncoder = bitmapEncoder;
        this.gifEncoder = gifEncoder;
    }

    @Override
    public boolean encode(Resource<DualResource> data, OutputStream os) {
        DualResource drawable = data.get();
        Resource<Bitmap> bitmapResource = drawable.getBitmapResource();
        if (bitmapResource != null) {
            return bitmapEncoder.encode(bitmapResource, os);
        } else {
            return gifEncoder.encode(drawable.getGifResource(), os);
        }
    }

    @Override
    public String getId() {
        if (cachedId == null) {
            cachedId = bitmapEncoder.getId() + gifEncoder.getId();
        }
        return cachedId;
    }
}
