/*
 * Decodes a drawable resource twice. The first pass reads only its size. The second scales it down
 * by a power of two, chosen so the image still covers the requested size.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a package's sticker drawable as a thumbnail, decoded at about the given size.
 */
public class StickerImageLoader {

    public static void load(ImageView imageView, Resources resources, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        int sample = 1;
        // Doubles the sample while halving again would keep both sides at least the target. A
        // 1000x800 image for 200x200 stops at 4, which gives 250x200.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        imageView.setImageBitmap(BitmapFactory.decodeResource(resources, resId, options));
    }
}
