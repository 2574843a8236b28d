// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so it only keeps the sharpness (-4..4, 0 = unchanged).
package com.library.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public GPUImageSharpenFilter() {
        this(0f);
    }

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        // Only stored; GPUImage also sets the shader uniform.
        this.sharpness = sharpness;
    }

    public float getSharpness() {
        return sharpness;
    }
}
