/*
 * Container that shows a picture as its background and, while scanning, draws a scan-line bitmap
 * that sweeps down over it again and again. The line bitmap and its animator are built lazily in
 * onDraw, because they need the size stored by onSizeChanged. startScan forces a draw and then
 * starts the animator shortly afterwards; each animation frame stores the offset and redraws.
 * stopScan cancels the sweep, and hideScan clears the background and hides the view after a delay.
 */
package com.caltazo.facefuse.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import faceart.photo.editor.pro.face.camera.R;

public class ScanView extends ConstraintLayout {

    private boolean scanning;
    private int viewWidth;
    private int viewHeight;
    private int imageResId;
    private Bitmap scanBitmap;
    /**
     * The offset runs from 0 to viewHeight plus the line's height, and the line is drawn with its
     * bottom edge at this value.
     */
    private float scanOffset;//扫描线移动的偏移量
    private ValueAnimator scanAnimator = null;
    private Context context;
    private Paint paint;
    private Bitmap imageBitmap;

    public ScanView(Context context) {
        super(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScanView);
        imageResId = a.getResourceId(0, 0);
        if (imageResId == 0) {
            // The attribute at index 0 must name a drawable resource, or construction fails here.
            throw new NullPointerException("ScanView:必须设置扫描的图片");
        }
        a.recycle();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*
         * 初始化扫描线
         */
        if (scanBitmap == null) {
            scanBitmap = ((BitmapDrawable) getResources().getDrawable(imageResId)).getBitmap();
            // The line is stretched to the full view width but keeps its own height; viewWidth is
            // known only after onSizeChanged, so this has to run on a draw after layout.
            scanBitmap = Bitmap.createScaledBitmap(scanBitmap, viewWidth, scanBitmap.getHeight(), false);
        }

        /*
         * 初始化属性动画
         */
        if (scanAnimator == null) {
            // With viewHeight 800 and a 20 px line, the offsets run from 0 to 820, so the line's
            // top moves from -20 (hidden above) to 800 (just below), restarting every 1700 ms.
            scanAnimator = ValueAnimator.ofFloat(0, viewHeight + scanBitmap.getHeight());
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scanOffset = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            scanAnimator.setDuration(1700);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        }

        /*
         * 绘制扫描线
         */
        if (scanning) {
            // The animator keeps invalidating even when this flag is off; the flag alone decides
            // whether the line is drawn.
            canvas.drawBitmap(scanBitmap, 0, scanOffset - scanBitmap.getHeight(), paint);
        }
    }

    public void startScan() {
        scanning = true;
        setVisibility(VISIBLE);
        startAnimator();
    }

    public void stopScan() {
        scanning = false;
        resetScan();
    }

    private void startAnimator() {
        invalidate();
        // The delay gives the invalidate above time to run onDraw and create the animator; if no
        // draw has happened yet, the null check skips the start.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scanAnimator != null) {
                    scanAnimator.start();
                }
            }
        }, 100);
    }

    private void resetScan() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        // With the offset reset, the next sweep begins above the top edge.
        scanOffset = 0;
    }

    public void hideScan() {
        imageBitmap = null;
        // After one second the background picture is removed and the view drops out of layout.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackground(null);
                setVisibility(GONE);
            }
        }, 1000);
    }

    public void setImageView(Bitmap bitmap) {
        imageBitmap = bitmap;
        setBackground(new BitmapDrawable(getResources(), imageBitmap));
    }

}
