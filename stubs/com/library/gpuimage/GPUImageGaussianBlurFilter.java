// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so it only keeps the blur size.
package com.library.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize = 1f;

    public void setBlurSize(float blurSize) {
        // Only stored; GPUImage also updates the shader.
        this.blurSize = blurSize;
    }

    /** Texel offsets follow the output size on a GPU; nothing to compute here. */
    public void initTexelOffsets() {
    }
}
