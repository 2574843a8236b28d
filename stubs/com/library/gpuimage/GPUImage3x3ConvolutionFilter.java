// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so it only keeps the kernel.
package com.library.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
    private float[] convolutionKernel = {0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f};

    public void setConvolutionKernel(float[] kernel) {
        // Only stored; GPUImage also sets the kernel in the shader.
        convolutionKernel = kernel;
    }
}
