/*
 * Opens a resource package from its file path and renders one of its drawables into a fixed-size
 * bitmap for an image view. When the package or the id cannot be used, the view is cleared
 * instead.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a drawable of an installed resource package (the package file at a path) in an image view.
 */
public class IconLoader {

    /** Draws the package's drawable resId at width x height into the view; nothing when it can't be read. */
    public static void loadIcon(ImageView view, String path, int resId, int width, int height) {
        PluginResources plugin = new PluginResources(path);
        // The constructor has already tried to open the package; init only retries when that
        // attempt left no Resources.
        plugin.init();
        Resources resources = plugin.getResources();
        if (resources == null || resId == 0) {
            view.setImageDrawable(null);
            return;
        }
        Drawable drawable = resources.getDrawable(resId);
        // A fresh ARGB_8888 bitmap is made on each call; width and height must be positive, or
        // createBitmap throws.
        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(icon));
        view.setImageBitmap(icon);
    }
}
