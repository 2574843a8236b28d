// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so it only keeps where the vignette starts (1 = at the edge, no vignette).
package com.library.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private float vignetteStart;

    public GPUImageVignetteFilter() {
        this(1f);
    }

    public GPUImageVignetteFilter(float vignetteStart) {
        this.vignetteStart = vignetteStart;
    }

    public void setVignetteStart(float vignetteStart) {
        // Only stored; GPUImage also sets the shader uniform.
        this.vignetteStart = vignetteStart;
    }

    public float getVignetteStart() {
        return vignetteStart;
    }
}
