// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so the second input is only kept.
package com.library.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private final String fragmentShader;
    private Bitmap bitmap;
    private int sourceTexture2;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public void setBitmap(Bitmap bitmap) {
        // Only kept; GPUImage also uploads it as the second texture.
        this.bitmap = bitmap;
    }

    public void setFilterSourceTexture2(int texture) {
        sourceTexture2 = texture;
    }
}
