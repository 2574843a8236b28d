// Stand-in for GPUImageView (com.library.gpuimage, an OpenGL view not served): no GL runs under Robolectric, so the image is shown unfiltered in a plain ImageView over an idle GLSurfaceView.
package com.library.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    /** Told while a finger holds the view (e.g. to show the original). */
    public interface OnHoldListener {
        void onHoldStart();

        void onHoldStop();

        String getStatisticsName();
    }

    protected GLSurfaceView mGLSurfaceView;
    private final ImageView imageView;
    private final GPUImage gpuImage;
    private OnHoldListener holdListener;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
        // Without a renderer these would fail, so they do nothing.
        mGLSurfaceView = new GLSurfaceView(context) {
            @Override
            public void setRenderMode(int renderMode) {
            }

            @Override
            public void requestRender() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }
        };
        addView(mGLSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added last, so it lies on top and shows the bitmap unfiltered, where GPUImageView draws
        // the filtered image through the GLSurfaceView.
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gpuImage.setGLSurfaceView(mGLSurfaceView);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        // GPUImage's CENTER_INSIDE fits the whole image as FIT_CENTER does; every other type
        // becomes CENTER_CROP.
        imageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_INSIDE
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    public void setFilter(GPUImageFilter filter) {
        // The filter is kept, but what the ImageView shows does not change.
        gpuImage.setFilter(filter);
    }

    public GPUImageFilter getFilter() {
        return gpuImage.getFilter();
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        imageView.setImageBitmap(bitmap);
    }

    public void requestRender() {
        gpuImage.requestRender();
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public int getSurfaceViewWidth() {
        return mGLSurfaceView.getWidth();
    }

    public int getSurfaceViewHeight() {
        return mGLSurfaceView.getHeight();
    }

    public void setHoldListener(OnHoldListener listener) {
        holdListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (holdListener == null) return super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) holdListener.onHoldStart();
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) holdListener.onHoldStop();
        return true;
    }
}
