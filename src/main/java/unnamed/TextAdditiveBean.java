package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;
import com.caltazo.alter.view.TextChooseBarView;

public class TextAdditiveBean extends BitmapSticker {

    private static final int textSize = DensityUtil.dp2px(MyApplication.getInstance(), 38.0f);
    private static final float horizontalPadding = DensityUtil.dp2px(MyApplication.getInstance(), 12.0f);
    private static final float verticalPadding = DensityUtil.dp2px(MyApplication.getInstance(), 24.0f);
    private static final Typeface DEFAULT_TYPEFACE = Typeface.SANS_SERIF;

    private String text;
    private int textColor;
    private Typeface typeface = DEFAULT_TYPEFACE;

    public TextAdditiveBean(String text) {
        super(null);
        this.text = text;
        textColor = TextChooseBarView.getDefaultColor(MyApplication.getInstance());
        render();
    }

    public void setText(String text) {
        this.text = text;
        render();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        render();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        render();
    }

    private void render() {
        TextPaint textPaint = new TextPaint();
        textPaint.setFilterBitmap(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setFakeBoldText(true);
        textPaint.setTypeface(typeface);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int width = (int) (bounds.width() + horizontalPadding * 2);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        int height = (int) (staticLayout.getHeight() + verticalPadding * 2);
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.translate(0, verticalPadding);
        staticLayout.draw(canvas);
        canvas.restore();

        this.bitmap = bitmap;
    }
}
