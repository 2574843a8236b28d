// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL renderer runs under Robolectric; only its quad and its preview callback remain.
package com.library.gpuimage;

import android.hardware.Camera;

public class GPUImageRenderer {
    public static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    public interface OnPreviewCallback {
        void onPreviewFrame(byte[] data, Camera camera);
    }
}
