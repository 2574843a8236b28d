// Stand-in for GPUImage (com.library.gpuimage, an OpenGL renderer not served): no GL runs under Robolectric, so it keeps the filter and hands images through unfiltered; a camera set up on it delivers its preview frames as bitmaps and shows the last one as its view's background.
package com.library.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

public class GPUImage {
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    public interface PictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    private GPUImageFilter filter;
    private Bitmap image;
    private GPUImageRenderer.OnPreviewCallback previewCallback;
    private Camera camera;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private volatile byte[] lastFrame;
    private PictureCallback pendingPicture;
    private GLSurfaceView view;

    public GPUImage(Context context) {
    }

    /** No renderer is attached: the view only shows the camera's last preview frame. */
    public void setGLSurfaceView(GLSurfaceView view) {
        this.view = view;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void deleteImage() {
        image = null;
        lastFrame = null;
    }

    public void setOnPreviewCallback(GPUImageRenderer.OnPreviewCallback callback) {
        previewCallback = callback;
    }

    /** Starts the preview; each frame is kept for takePicture and passed to the preview callback. */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        this.camera = camera;
        this.rotation = degrees;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                lastFrame = data;
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setBackground(new BitmapDrawable(view.getResources(), previewPicture()));
                        }
                    });
                }
                if (previewCallback != null) previewCallback.onPreviewFrame(data, cam);
            }
        });
        camera.startPreview();
    }

    /** The picture is delivered at the next requestRender. */
    public void takePicture(PictureCallback callback) {
        pendingPicture = callback;
    }

    public void requestRender() {
        PictureCallback callback = pendingPicture;
        pendingPicture = null;
        if (callback != null) callback.onPictureTaken(camera != null ? previewPicture() : getBitmapWithFilterApplied());
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : getBitmapWithFilterApplied(image, filter);
    }

    /** A copy of the image at its own size. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter) {
        // The filter argument is ignored: GPUImage renders the bitmap through the filter
        // offscreen, while this returns an unchanged mutable ARGB_8888 copy.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The last NV21 preview frame (black before the first) as the renderer maps its texture: flipped along the
     * frame's own axes first, then turned clockwise by the camera's rotation.
     */
    private Bitmap previewPicture() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] frame = lastFrame;
        Bitmap bitmap = frame != null && frame.length >= w * h * 3 / 2
                ? Bitmap.createBitmap(nv21ToArgb(frame, w, h), w, h, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    private static int[] nv21ToArgb(byte[] data, int w, int h) {
        int[] argb = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = data[j * w + i] & 0xFF;
                int uv = w * h + (j >> 1) * w + (i & ~1);
                int v = (data[uv] & 0xFF) - 128, u = (data[uv + 1] & 0xFF) - 128;
                int r = clamp(y + 1.402f * v), g = clamp(y - 0.344f * u - 0.714f * v), b = clamp(y + 1.772f * u);
                argb[j * w + i] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return argb;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
