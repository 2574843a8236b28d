// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so it only keeps the saturation (0..2, 1 = unchanged).
package com.library.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation;

    public GPUImageSaturationFilter() {
        this(1f);
    }

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        // Only stored; GPUImage also sets the shader uniform.
        this.saturation = saturation;
    }

    public float getSaturation() {
        return saturation;
    }
}
