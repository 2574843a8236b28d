/*
 * Adapts a TextureFilter into a GPUImageFilter so that it can sit in a GPUImage chain such as
 * FilterGroup. Each lifecycle callback is forwarded: init compiles the program, draw renders onto
 * the bound target, a size change resizes the filter, and destroy frees its GL objects.
 */
package com.caltazo.screening.base;

import com.library.gpuimage.GPUImageFilter;

import java.nio.FloatBuffer;

public class BaseFilterAdapter extends GPUImageFilter {

    private TextureFilter baseFilter;

    public BaseFilterAdapter(TextureFilter baseFilter) {
        this.baseFilter = baseFilter;
    }

    public TextureFilter getBaseFilter() {
        return baseFilter;
    }

    @Override
    public void onInit() {
        baseFilter.initProgram();
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        baseFilter.draw(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * Input size, framebuffer and output size all take the same dimensions, so the wrapped filter
     * renders at the chain's size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        baseFilter.setInputSize(width, height);
        baseFilter.initFramebuffer(width, height);
        baseFilter.setOutputSize(width, height);
    }

    @Override
    public void onDestroy() {
        baseFilter.destroy();
    }
}
