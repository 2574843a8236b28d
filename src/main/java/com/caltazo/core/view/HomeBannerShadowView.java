/*
 * Banner frame that holds a rounded image inset by fixed margins. When shadowEnabled is set, it
 * paints a nine-patch shadow in the strip below the image before drawing its children. The image
 * starts as a grey placeholder scaled inside its bounds. Setting a bitmap or a resource switches
 * it to a transparent background and a center-cropped picture, and radius changes are stored and
 * forwarded to the inner RoundImageView.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;

import faceart.photo.editor.pro.face.camera.R;

/**
 * 首页广告阴影
 */

public class HomeBannerShadowView extends RelativeLayout {
    /**
     * Margins are converted from dp once, at class load, through the application instance, so
     * MyApplication must exist before this class is first used. The 31.3 dp bottom margin leaves
     * the strip where the shadow is drawn.
     */
    private static final int leftMargin = DensityUtil.dip2px(MyApplication.getInstance(),10.0f);
    private static final int rightMargin = DensityUtil.dip2px(MyApplication.getInstance(),10.0f);
    private static final int topMargin = DensityUtil.dip2px(MyApplication.getInstance(),0.0f);
    private static final int bottomMargin = DensityUtil.dip2px(MyApplication.getInstance(),31.3f);
    private RoundImageView imageView;
    private Bitmap shadowBitmap;
    private int radius = 0;
    private boolean shadowEnabled = false;
    private RectF shadowBounds = new RectF();

    public HomeBannerShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public HomeBannerShadowView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);

        imageView = new RoundImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundColor(0xFFE5E5E5);
        imageView.setImageResource(R.drawable.icon_photo_default);
        imageView.setRadius(radius);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(imageView, layoutParams);

        shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_banner_shadow);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Skips all drawing, children included, while the view has no width or height.
        if(getWidth() == 0 || getHeight() == 0) return;

        if(shadowEnabled) {
            // The shadow fills the bottom margin strip, inset sideways like the image. For
            // example, a 1080x600 view with side margins of 30 px and a bottom margin of 94 px
            // gets the bounds (30, 506, 1050, 600).
            shadowBounds.set(leftMargin, getHeight() - bottomMargin, getWidth() - rightMargin, getHeight());
            NinePatch ninePatch = new NinePatch(shadowBitmap, shadowBitmap.getNinePatchChunk(), null);
            ninePatch.draw(canvas, shadowBounds);
        }

        // Drawing the shadow before the children puts the image on top of it.
        super.dispatchDraw(canvas);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Clears the grey placeholder background and switches to center crop so the real picture
        // fills the rounded area.
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        invalidate();
    }

    public void setImageResource(int res) {
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(res);
        invalidate();
    }

    public void setImageRadius(int value) {
        this.radius = value;
        imageView.setRadius(radius);
        invalidate();
    }
}
