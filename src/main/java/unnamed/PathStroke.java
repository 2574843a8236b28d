package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class PathStroke extends BoundsDrawable {
    private RectF clipRect;
    private Paint paint = null;
    private Path path = null;

    public PathStroke(RectF clipRect, Path path, Paint paint, Rect bounds) {
        this.clipRect = clipRect;
        this.paint = paint;
        this.path = path;
        this.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (path == null || paint == null) {
            return;
        }
        canvas.save();
        canvas.clipRect(clipRect);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public void prepare() {
        path = null;
        paint = null;
    }
}
