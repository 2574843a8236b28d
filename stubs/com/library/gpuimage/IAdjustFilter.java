// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): a filter with one adjustable value.
package com.library.gpuimage;

public interface IAdjustFilter {
    float getFilterValue();

    float getMinValue();

    float getMaxValue();

    void setFilterValue(float value);
}
