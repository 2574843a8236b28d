/*
 * Draws an image view as a rounded rectangle filled with its image drawable or, without one, with
 * a two-color linear gradient, over a solid background color and a shadow. Each size change
 * recomputes the padded content and shadow rectangles and rebuilds the fill shader. onDraw then
 * fills the canvas, paints the shadow rectangle with a blurred shadow layer, and fills the content
 * rectangle with that shader. Attributes come from the RoundRectGradientView styleable and are
 * read once in the constructor.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.utils.sdk.DisplayUtils;

import faceart.photo.editor.pro.face.camera.R;

public class RoundRectGradientView extends AppCompatImageView {

    private static final int DEFAULT_CORNER_RADIUS = DisplayUtils.dpToPx(10f);
    private static final int DEFAULT_PADDING_X = DisplayUtils.dpToPx(3f);
    private static final int DEFAULT_PADDING_Y = DisplayUtils.dpToPx(5f);

    private Paint fillPaint;
    private Paint shadowPaint;

    private Shader gradientShader;
    private RectF contentRect;
    private RectF shadowRect;

    private float paddingX = DEFAULT_PADDING_X;
    private float paddingY = DEFAULT_PADDING_Y;
    private int[] gradientColors = new int[2];
    private int backgroundColor;
    private int shadowColor;
    private int cornerRadius;
    private boolean centerCircle;
    private boolean isVertical;

    public RoundRectGradientView(Context context) {
        this(context, null);
    }

    public RoundRectGradientView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectGradientView);
        gradientColors[0] = ta.getColor(R.styleable.RoundRectGradientView_gradientStartColor, 0xffff5353);
        gradientColors[1] = ta.getColor(R.styleable.RoundRectGradientView_gradientEndColor, 0xffff9933);
        backgroundColor = ta.getColor(R.styleable.RoundRectGradientView_backgroundColor, Color.WHITE);
        shadowColor = ta.getColor(R.styleable.RoundRectGradientView_shadowColor, gradientColors[1]);
        cornerRadius = ta.getDimensionPixelSize(R.styleable.RoundRectGradientView_cornerRadius, DEFAULT_CORNER_RADIUS);
        paddingX = ta.getDimension(R.styleable.RoundRectGradientView_paddingX, DEFAULT_PADDING_X);
        paddingY = ta.getDimension(R.styleable.RoundRectGradientView_paddingY, DEFAULT_PADDING_Y);
        centerCircle = ta.getBoolean(R.styleable.RoundRectGradientView_centerCircle, false);
        isVertical = ta.getBoolean(R.styleable.RoundRectGradientView_vertical, false);
        ta.recycle();

        initPaints();
    }

    private void initPaints() {
        // 关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Receives the current shader on each draw.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The paint color defaults to black, so this gives black at alpha 178 of 255. The content
        // fill drawn afterwards is 5 pixels larger on each side and covers this rectangle, leaving
        // its offset shadow visible around the edges.
        shadowPaint.setAlpha(178);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Right and bottom edges, not sizes. Example: w=300, h=120, paddingX=6, paddingY=10 gives
        // contentRect (6,10,294,110), inset equally on both sides.
        int width = (int) (w - paddingX);
        int height = (int) (h - paddingY);

        // content rect
        contentRect = new RectF(paddingX, paddingY, width, height);
        // Inset 5 raw pixels further, e.g. (11,15,289,105) for the values above.
        shadowRect = new RectF(paddingX + 5, paddingY + 5, width - 5, height - 5);

        // The image drawable, not the view background, decides between image fill and gradient
        // fill.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            if (isVertical) {
                // Runs from y=0, not from paddingY, down to the content bottom edge.
                gradientShader = new LinearGradient(0, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP);
            } else {
                // Diagonal, from the content rectangle's top-left to its bottom-right corner.
                gradientShader = new LinearGradient(paddingX, paddingY, width, height, gradientColors, null, Shader.TileMode.CLAMP);
            }
        } else {
            Bitmap bm = drawableToBitmap(drawable);
            gradientShader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scaleX = getWidth() * 1.0f / bm.getWidth();
            float scaleY = getHeight()  * 1.0f / bm.getHeight();
            // The larger scale covers the view in both directions, cropping overflow at the right
            // or bottom. Example: a 300x120 view and a 150x150 bitmap give scale max(2, 0.8) = 2,
            // so the image is 300x300 and most of its height is cut off.
            float scale = Math.max(scaleX, scaleY);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            gradientShader.setLocalMatrix(matrix);
        }

        // With the values above the radius becomes 294/2 = 147, replacing the attribute radius at
        // every size change.
        if (centerCircle) {
            // 圆角半径取宽度的一半（中心圆）
            cornerRadius = width / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // super.onDraw is not called, so the image drawable appears only through the shader inside
        // the rounded content rectangle.
        canvas.drawColor(backgroundColor);

        // Blur 10, offset by half the padding. shadowColor is read each draw, so setShadowColor
        // shows on the next draw.
        shadowPaint.setShadowLayer(10, paddingX / 2, paddingY / 2, shadowColor);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);

        // Set on every draw because onSizeChanged may have replaced the shader since the last one.
        fillPaint.setShader(gradientShader);
        canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, fillPaint);
    }

    /**
     * Takes two color resource ids, resolves them through the resources and makes the end color
     * the shadow color. The gradient shader picks up the new colors only at the next
     * onSizeChanged.
     */
    public void setGradientColor(int... gradientColor) {
        if (gradientColor.length != 2) {
            throw new IllegalArgumentException("gradientColor must pass 2 argument");
        }
        gradientColors[0] = getResources().getColor(gradientColor[0]);
        gradientColors[1] = getResources().getColor(gradientColor[1]);
        shadowColor = gradientColors[1];
    }

    public void setShadowColor(int color) {
        this.shadowColor = color;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        // Precondition: a drawable that is not a BitmapDrawable must report a positive intrinsic
        // width and height, since Bitmap.createBitmap rejects sizes of zero or less.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
