// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so it only keeps the contrast (0..4, 1 = unchanged).
package com.library.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter() {
        this(1f);
    }

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        // Only stored; GPUImage also sets the shader uniform.
        this.contrast = contrast;
    }

    public float getContrast() {
        return contrast;
    }
}
