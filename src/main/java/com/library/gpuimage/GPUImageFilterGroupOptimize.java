/*
 * Runs the merged filters in order, drawing each one except the last into its own framebuffer and
 * passing that framebuffer's texture to the next filter. The first filter draws with the caller's
 * buffers, and later filters use the base group's cube buffer and flipped texture buffer.
 * removeFilter edits the filter list and rebuilds the merged list.
 */
package com.library.gpuimage;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Filter group that draws every filter after the first with the base class's
 * cube buffer and flipped texture buffer, read through reflection.
 */
public class GPUImageFilterGroupOptimize extends GPUImageFilterGroup {
    public GPUImageFilterGroupOptimize(List<GPUImageFilter> filters) {
        super(filters);
    }
    public GPUImageFilterGroupOptimize() {
        super();
    }
    @SuppressLint("WrongCall")
    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Queued tasks run before the initialization check, so they still run when the draw is
        // skipped.
        runPendingOnDrawTasks();
        if (!isInitialized() || mFrameBuffers == null ||mFrameBufferTextures==null||mMergedFilters==null) {
            return;
        }
        int previousTexture = textureId;
        final int size = mMergedFilters.size();
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = mMergedFilters.get(i);
            // The last filter binds no framebuffer of its own, so it draws into whatever target is
            // current.
            boolean isNotLast = i < size - 1;
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            if (i == 0) {
                filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            } else {
                // Both fields are looked up through reflection on every draw; a failed lookup
                // passes null.
                filter.onDraw(previousTexture, readSuperFloatBuffer( "mGLCubeBuffer"), readSuperFloatBuffer("mGLTextureFlipBuffer"));
            }
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                if (mFrameBufferTextures == null) {
                    return;
                }
                // With three filters, filter 1 samples mFrameBufferTextures[0] and filter 2
                // samples mFrameBufferTextures[1].
                previousTexture=mFrameBufferTextures[i];
            }
        }
    }
    /**
     * 读取基类内部的buffer
     */
    private FloatBuffer readSuperFloatBuffer( String gLName) {
        FloatBuffer gLCubeBuffer =null;
        try {
            // This is the base filter group class that declares the buffers, for this class
            // and its subclasses alike.
            Class superClass=GPUImageFilterGroup.class;
            if(superClass==null){
                return gLCubeBuffer;
            }
            Field field = superClass.getDeclaredField(gLName);
            field.setAccessible(true);
            // Reads the field from this instance; any exception is printed and null is returned.
            gLCubeBuffer = (FloatBuffer) field.get(GPUImageFilterGroupOptimize.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gLCubeBuffer;
    }

    public void removeFilter(GPUImageFilter filter) {
        if(filter==null){
            return;
        }
        mFilters.remove(filter);
        // The merged list is rebuilt even when the filter was not in the list.
        updateMergedFilters();
    }
}
