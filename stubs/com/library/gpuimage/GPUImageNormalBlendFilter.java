// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so it only keeps the overlay bitmap.
package com.library.gpuimage;

public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
    public GPUImageNormalBlendFilter() {
        // A label, not the GLSL source GPUImage passes.
        super("normal blend");
    }
}
