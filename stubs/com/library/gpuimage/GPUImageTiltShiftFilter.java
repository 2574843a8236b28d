// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so it only keeps the focus band: centre, half-width, angle, blur size and white mask weight.
package com.library.gpuimage;

public class GPUImageTiltShiftFilter extends GPUImageFilter {
    private float blurSize;
    private float focusX;
    private float focusY;
    private float levelDistance;
    private float rotation;
    private float whiteMaskWeight;

    public GPUImageTiltShiftFilter() {
        reset();
    }

    /** Band across the middle, 0.2 of the height each side, level, blur 2, no white mask. */
    public void reset() {
        blurSize = 2f;
        focusX = focusY = 0.5f;
        levelDistance = 0.2f;
        rotation = 0f;
        whiteMaskWeight = 0f;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    public void setFocusCenter(float x, float y) {
        focusX = x;
        focusY = y;
    }

    /** Widens or narrows the band, between 0.05 and 0.5. */
    public void scaleLevelDistance(float scale) {
        levelDistance = Math.max(0.05f, Math.min(levelDistance * scale, 0.5f));
    }

    public void rotateFocusLevel(float degrees) {
        rotation = (rotation + degrees) % 360;
    }

    public void setWhiteMaskWeight(float weight) {
        whiteMaskWeight = weight;
    }
}
