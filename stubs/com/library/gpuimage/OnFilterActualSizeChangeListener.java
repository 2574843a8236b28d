// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): told the frame size and where the image sits in it.
package com.library.gpuimage;

import android.graphics.RectF;

public interface OnFilterActualSizeChangeListener {
    void onFilterActualSizeChanged(int frameWidth, int frameHeight, RectF actualSize);
}
