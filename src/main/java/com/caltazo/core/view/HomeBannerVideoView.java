/*
 * Banner frame that plays a video inside a CardView inset by fixed margins, with the card's corner
 * radius clipping the video. An optional nine-patch shadow is drawn in the strip below the card.
 * Playback starts as soon as the player reports that it is prepared. It then follows this view's
 * visibility: becoming visible resumes the video after a delay, and any other visibility pauses it
 * at once.
 */
package com.caltazo.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;
import com.meltador.framevisuaview.FrameVideoView;
import com.meltador.framevisuaview.FrameVideoViewListener;

import faceart.photo.editor.pro.face.camera.R;

/**
 * 首页广告视频阴影
 */

public class HomeBannerVideoView extends RelativeLayout {
    /**
     * Computed once at class load from the application instance: 30 dp on each side, and 31.3 dp
     * at the bottom for the shadow strip.
     */
    private static final int leftMargin = DensityUtil.dip2px(MyApplication.getInstance(),30.0f);
    private static final int rightMargin = DensityUtil.dip2px(MyApplication.getInstance(),30.0f);
    private static final int topMargin = DensityUtil.dip2px(MyApplication.getInstance(),0.0f);
    private static final int bottomMargin = DensityUtil.dip2px(MyApplication.getInstance(),31.3f);
    private CardView cardView;
    private FrameVideoView videoView;
    private Bitmap shadowBitmap;
    private int radius = 0;
    private boolean shadowEnabled = false;
    private RectF shadowBounds = new RectF();

    public HomeBannerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public HomeBannerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);

        videoView = new FrameVideoView(context);
        // Starting the player inside the prepared callback means no separate start call is needed;
        // a preparation failure is ignored.
        videoView.setFrameVideoViewListener(new FrameVideoViewListener() {
            @Override
            public void mediaPlayerPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }

            @Override
            public void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String s) {

            }
        });

        cardView = new CardView(getContext());
        cardView.setCardElevation(0);
        // radius is still 0 at this point, so the corners stay square until setRadius is called.
        cardView.setRadius(radius);
        cardView.addView(videoView);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(cardView, layoutParams);

        shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_banner_shadow);
    }

    public void setViewScaleType(int type) {
        if(videoView != null) {
            videoView.setViewScaleType(type);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        try {
            if (visibility == View.VISIBLE) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) videoView.onResume();
                    }
                }, 1000);
            } else {
                if (videoView != null) videoView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if(getWidth() == 0 || getHeight() == 0) return;

        if(shadowEnabled) {
            // Uses the same bottom-strip bounds as the image banner but with 30 dp side insets.
            // Drawing it before super.dispatchDraw keeps the card above the shadow.
            shadowBounds.set(leftMargin, getHeight() - bottomMargin, getWidth() - rightMargin, getHeight());
            NinePatch ninePatch = new NinePatch(shadowBitmap, shadowBitmap.getNinePatchChunk(), null);
            ninePatch.draw(canvas, shadowBounds);
        }

        super.dispatchDraw(canvas);
    }

    public void setRadius(int value) {
        radius = value;
        if(cardView != null) {
            cardView.setRadius(radius);
        }
    }
}
