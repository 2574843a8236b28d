/*
 * Replays a recorded bitmap-brush stroke: the constructor keeps the view, clip, points and brush,
 * and draw stamps the brush once at each point. prepare() drops those references, after which draw
 * does nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.caltazo.alter.view.mosaic.MosaicView;

/**
 * A recorded stroke of a bitmap brush: the brush stamped at each point, in squares as wide as
 * MosaicView's endStroke draws them, inside the clip.
 */
public class BitmapStroke extends BoundsDrawable {
    private MosaicView view;
    private RectF clipRect;
    private PointList points;
    private Paint paint;
    private float strokeWidth;
    private Bitmap brush;

    public BitmapStroke(MosaicView view, RectF clipRect, PointList points, Paint paint, Rect bounds,
                        float strokeWidth, Bitmap brush) {
        this.view = view;
        this.clipRect = clipRect;
        this.points = points;
        // The paint is copied, so later changes to the caller's paint leave this stroke as it was.
        this.paint = new Paint(paint);
        this.strokeWidth = strokeWidth;
        this.brush = brush;
        setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (view == null || points == null || brush == null || brush.isRecycled()) {
            return;
        }
        // Half the side of each stamp in canvas pixels: strokeWidth 40 at support scale 2 gives 40
        // × 0.9 / 2 / 2 = 9, an 18-pixel square centred on each point. The cast truncates, so a
        // very thin stroke can round down to 0 and draw nothing.
        int w = (int) (strokeWidth * 0.9 / view.getSupportScale() / 2);
        canvas.save();
        // save and restore confine the clip to this stroke, so later drawing on the canvas is not
        // clipped.
        canvas.clipRect(clipRect);
        for (int i = 0; i < points.size(); i++) {
            int left = (int) (points.get(i).x - w);
            int top = (int) (points.get(i).y - w);
            canvas.drawBitmap(brush, null, new Rect(left, top, left + w * 2, top + w * 2), paint);
        }
        canvas.restore();
    }

    @Override
    public void prepare() {
        view = null;
        points = null;
        brush = null;
    }
}
