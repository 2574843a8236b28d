package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * 带边界的抽象绘制类
 */
public abstract class BoundsDrawable {

    private Rect bounds = null;

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public abstract void prepare();
    public abstract void draw(Canvas canvas);
}
