// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): a filter told the source texture's coordinates and rotation.
package com.library.gpuimage;

public interface IDecorateFilter {
    void setOriginTextureCoord(float[] textureCoord);

    void setOriginTextureCoordRotation(int rotation);
}
