package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Contract for objects that draw a source bitmap onto a canvas with a paint and accept a bounds
 * rectangle.
 */
public interface BitmapRenderer {
    void drawBitmap(Canvas canvas, Paint paint, Bitmap srcBitmap);

    void setBounds(Rect bounds);
}
