/*
 * Applies a color tint to a drawable through DrawableCompat, wrapping it first so the tint also
 * works on older platforms.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

public class TintUtils {
    public static Drawable tintDrawable(Drawable src, @ColorInt int color) {
        src = DrawableCompat.wrap(src);
        DrawableCompat.setTint(src, color);
        return src;
    }

    public static void tintImage(ImageView iv, @ColorInt int color) {
        Drawable drawable = iv.getDrawable();
        // mutate gives this view's drawable its own state, so the tint doesn't reach other views
        // sharing the resource; the view must already hold a drawable.
        drawable = drawable.mutate();
        iv.setImageDrawable(tintDrawable(drawable, color));
    }
}
