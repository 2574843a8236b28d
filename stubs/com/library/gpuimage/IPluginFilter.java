// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): marks a filter loaded from a plugin package.
package com.library.gpuimage;

public interface IPluginFilter {
}
