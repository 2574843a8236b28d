/*
 * Sticker overlay whose width and height come from its bitmap; a null bitmap reports zero for both
 * instead of throwing.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 位图表情
 */
public class BitmapSticker extends BaseOverlayItem {

    //表情的位图数据
    protected Bitmap bitmap;

    public BitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public float getHeight() {
        return null == bitmap ? 0 : bitmap.getHeight();
    }

    @Override
    public float getWidth() {
        return null == bitmap ? 0 : bitmap.getWidth();
    }
}
