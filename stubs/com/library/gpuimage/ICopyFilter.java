// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): a filter that can copy its parameters.
package com.library.gpuimage;

public interface ICopyFilter {
    GPUImageFilter copy();
}
