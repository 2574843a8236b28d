// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so a group only keeps its filters.
package com.library.gpuimage;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GPUImage's group, it never initialises, sizes or draws its filters; the inherited
 * lifecycle methods ignore them.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    protected List<GPUImageFilter> mFilters;
    protected List<GPUImageFilter> mMergedFilters;
    /**
     * Never filled here; GPUImage makes the framebuffers when the output size changes, so these
     * two stay null.
     */
    protected int[] mFrameBuffers;
    protected int[] mFrameBufferTextures;
    // GPUImageFilterGroupOptimize reads these two by name through reflection.
    private final FloatBuffer mGLCubeBuffer = buffer(GPUImageRenderer.CUBE);
    private final FloatBuffer mGLTextureFlipBuffer = buffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters == null ? new ArrayList<GPUImageFilter>() : filters;
        updateMergedFilters();
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter == null) return;
        mFilters.add(filter);
        updateMergedFilters();
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    public List<GPUImageFilter> getMergedFilters() {
        return mMergedFilters;
    }

    /** The filters with every nested group replaced by its own merged filters. */
    public void updateMergedFilters() {
        if (mMergedFilters == null) mMergedFilters = new ArrayList<>();
        mMergedFilters.clear();
        for (GPUImageFilter filter : mFilters) {
            if (filter instanceof GPUImageFilterGroup) {
                ((GPUImageFilterGroup) filter).updateMergedFilters();
                mMergedFilters.addAll(((GPUImageFilterGroup) filter).getMergedFilters());
            } else {
                mMergedFilters.add(filter);
            }
        }
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer.put(values)).position(0);
        return buffer;
    }
}
