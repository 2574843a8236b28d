// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so it only keeps the brightness (-1..1, 0 = unchanged).
package com.library.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter implements IAdjustFilter {
    private float brightness;

    public GPUImageBrightnessFilter() {
        this(0f);
    }

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        // Only stored; GPUImage also sets the shader uniform.
        this.brightness = brightness;
    }

    @Override
    public float getFilterValue() {
        return brightness;
    }

    @Override
    public float getMinValue() {
        return -1f;
    }

    @Override
    public float getMaxValue() {
        return 1f;
    }

    @Override
    public void setFilterValue(float value) {
        setBrightness(value);
    }
}
