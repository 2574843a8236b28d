/*
 * Draws a frame layout whose first child sits inside a padded rounded rectangle over a solid
 * background color. Each size change rebuilds the content and shadow rectangles from paddingX and
 * paddingY, and builds a shader from the view's background drawable or, without one, from a
 * two-color linear gradient. onLayout then moves the first child into the content rectangle.
 * onDraw fills the canvas with backgroundColor and paints a white rounded rectangle that casts a
 * shadow in shadowColor. Colors, radius, padding, circle mode and gradient direction come from the
 * RoundRectGradientView styleable attributes, read once in the constructor.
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
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.utils.sdk.DisplayUtils;

import faceart.photo.editor.pro.face.camera.R;

public class RoundRectGradientLayout extends FrameLayout {

    private static final int DEFAULT_CORNER_RADIUS = DisplayUtils.dpToPx(10f);
    private static final int DEFAULT_PADDING_X = DisplayUtils.dpToPx(3f);
    private static final int DEFAULT_PADDING_Y = DisplayUtils.dpToPx(5f);

    private Paint fillPaint;
    private Paint shadowPaint;

    private Shader gradientShader;
    private RectF contentRect;
    private RectF shadowRect;

    /**
     * These defaults are replaced in the three-argument constructor by the paddingX and paddingY
     * attributes, which fall back to the same values.
     */
    private float paddingX = DEFAULT_PADDING_X;
    private float paddingY = DEFAULT_PADDING_Y;
    /**
     * Holds exactly two colors, start then end; setGradientColor keeps that length.
     */
    private int[] gradientColors = new int[2];
    private int backgroundColor;
    private int shadowColor;
    /**
     * In pixels; when centerCircle is set, every size change replaces it with half the content
     * area's right edge.
     */
    private int cornerRadius;
    private boolean centerCircle;
    private boolean isVertical;

    public RoundRectGradientLayout(Context context) {
        this(context, null);
    }

    public RoundRectGradientLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectGradientLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A FrameLayout does not draw itself by default, so this flag is cleared to have onDraw
        // called.
        setWillNotDraw(false);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectGradientView);
        gradientColors[0] = ta.getColor(R.styleable.RoundRectGradientView_gradientStartColor, 0xffff5353);
        gradientColors[1] = ta.getColor(R.styleable.RoundRectGradientView_gradientEndColor, 0xffff9933);
        backgroundColor = ta.getColor(R.styleable.RoundRectGradientView_backgroundColor, Color.WHITE);
        // The shadow defaults to the gradient end color, so the end color must be read before this
        // line.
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

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setAlpha(178);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // width and height are the right and bottom edges of the content area, not its size.
        // Padding is taken off the far sides, and the near sides start at paddingX and paddingY,
        // so each side gets an equal inset. Example: w=200, h=100, paddingX=6, paddingY=10 gives
        // contentRect (6,10,194,90).
        int width = (int) (w - paddingX);
        int height = (int) (h - paddingY);

        // content rect
        contentRect = new RectF(paddingX, paddingY, width, height);
        // Inset a further 5 raw pixels (not dp) on every side, e.g. (11,15,189,85) for the values
        // above.
        shadowRect = new RectF(paddingX + 5, paddingY + 5, width - 5, height - 5);

        Drawable background = getBackground();
        if (background == null) {
            if (isVertical) {
                // This gradient starts at y=0, not at paddingY, and ends at the content bottom
                // edge.
                gradientShader = new LinearGradient(0, 0, 0, height, gradientColors, null, Shader.TileMode.CLAMP);
            } else {
                // The gradient runs diagonally from the content rectangle's top-left to its
                // bottom-right corner.
                gradientShader = new LinearGradient(paddingX, paddingY, width, height, gradientColors, null, Shader.TileMode.CLAMP);
            }
        } else {
            Bitmap bm = drawableToBitmap(background);
            gradientShader = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scaleX = getWidth() * 1.0f / bm.getWidth();
            float scaleY = getHeight()  * 1.0f / bm.getHeight();
            // The larger scale makes the bitmap cover the view in both directions, with any
            // overflow cut at the right or bottom because no translation is applied. Example: a
            // 200x100 view and a 100x100 bitmap give scaleX=2 and scaleY=1, so the scale is 2 and
            // the 200x200 image loses its lower half.
            float scale = Math.max(scaleX, scaleY);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            gradientShader.setLocalMatrix(matrix);
        }

        // With the values above the radius becomes 194/2 = 97, overriding any radius attribute.
        if (centerCircle) {
            // 圆角半径取宽度的一半（中心圆）
            cornerRadius = width / 2;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // contentRect is null until the first onSizeChanged. Only the first child is moved, to the
        // content bounds truncated to whole pixels, overriding where FrameLayout placed it.
        if (getChildAt(0) != null && contentRect != null) {
            getChildAt(0).layout((int) contentRect.left, (int) contentRect.top, (int) contentRect.right, (int) contentRect.bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The whole canvas, padding included, is filled first so the rounded shape sits on this
        // color.
        canvas.drawColor(backgroundColor);

        // Blur radius 10, offset by half the padding, e.g. (3,5) for paddings of 6 and 10.
        // shadowColor is read here, so setShadowColor takes effect on the next draw.
        shadowPaint.setShadowLayer(10, paddingX / 2, paddingY / 2, shadowColor);
        // setColor sets all four channels, so the rectangle is drawn opaque white and only its
        // shadow carries shadowColor.
        shadowPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
    }

    /**
     * Arguments are color resource ids, not color values. getColor throws if an id is not found.
     * The shadow color is reset to the new end color. The shader is rebuilt only in onSizeChanged,
     * so the new colors reach it at the next size change.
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

    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable is rendered at its intrinsic
     * size, or at the view size when it has no intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned, with no new bitmap drawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        // Bitmap.createBitmap needs positive sizes. A drawable without an intrinsic size (reported
        // as -1, as by a ColorDrawable) therefore uses the view size, and Math.max keeps even an
        // unsized view at 1 pixel.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, getWidth());
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
