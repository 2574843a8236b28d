// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): only the full-frame quad and its texture coordinates remain.
package com.library.gpuimage.util;

public class TextureRotationUtils {
    public static final float[] CubeVertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    public static final float[] TextureVertices = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
}
