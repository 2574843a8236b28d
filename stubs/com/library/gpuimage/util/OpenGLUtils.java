// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so no program or framebuffer is made (0 = none).
package com.library.gpuimage.util;

public class OpenGLUtils {
    public static int createProgram(String vertexShader, String fragmentShader) {
        return 0;
    }

    public static void createFrameBuffer(int[] frameBuffers, int[] frameBufferTextures, int width, int height) {
    }
}
