/*
 * Chains GPUImage filters, including TextureFilters wrapped in BaseFilterAdapter, so that each one
 * renders into the next one's input texture through the group's framebuffers. The first filter
 * gets the caller's vertex and texture buffers. Every later filter gets group-owned buffers filled
 * from GPUImageRenderer.CUBE and TextureRotationUtils.TextureVertices. Origin texture coordinates
 * and rotation are passed on to every member that implements IDecorateFilter, whether it does so
 * directly or through its adapter.
 */
package com.caltazo.screening.base;

import android.opengl.GLES20;

import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageRenderer;
import com.library.gpuimage.IDecorateFilter;
import com.library.gpuimage.util.TextureRotationUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class FilterGroup extends GPUImageFilterGroup implements IDecorateFilter {

    /**
     * Starts as 8 zero floats; the setter keeps the array it is given by reference, without
     * copying it.
     */
    private float[] originTextureCoord = new float[8];

    private int originTextureRotation;

    public FilterGroup(List<GPUImageFilter> filters) {
        super(filters);
        ((Buffer) cubeBuffer.put(GPUImageRenderer.CUBE)).position(0);

        // Allocated here because the field is final; 4 bytes per float, in native byte order as GL
        // expects for client-side arrays.
        textureBuffer = ByteBuffer.allocateDirect(TextureRotationUtils.TextureVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(TextureRotationUtils.TextureVertices)).position(0);

    }

    public FilterGroup() {
        this(null);
    }

    /**
     * This field initializer runs after super() and before the constructor body, so the buffer
     * already exists when the constructor fills it.
     */
    private final FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(GPUImageRenderer.CUBE.length * 4).order(ByteOrder
            .nativeOrder()).asFloatBuffer();
    private final FloatBuffer textureBuffer;

    @Override
    public void setOriginTextureCoord(float[] mOriginTextureCoord) {
        this.originTextureCoord = mOriginTextureCoord;
        // Before the merged filter list exists, the value is only stored.
        if (mMergedFilters != null) {
            for (GPUImageFilter filter : mMergedFilters) {
                if (filter instanceof IDecorateFilter) {
                    ((IDecorateFilter) filter).setOriginTextureCoord(originTextureCoord);
                }

                // An adapter is a GPUImageFilter and not an IDecorateFilter itself, so its wrapped
                // TextureFilter is checked and updated separately.
                if (filter instanceof BaseFilterAdapter) {
                    if (((BaseFilterAdapter) filter).getBaseFilter() instanceof IDecorateFilter) {
                        ((IDecorateFilter) ((BaseFilterAdapter) filter).getBaseFilter()).setOriginTextureCoord(originTextureCoord);
                    }
                }
            }
        }
    }

    @Override
    public void setOriginTextureCoordRotation(int rotation) {
        this.originTextureRotation = rotation;
        if (mMergedFilters != null) {
            for (GPUImageFilter filter : mMergedFilters) {
                if (filter instanceof IDecorateFilter) {
                    ((IDecorateFilter) filter).setOriginTextureCoordRotation(originTextureRotation);
                }

                // Same unwrapping as for coordinates: the rotation reaches a TextureFilter inside
                // an adapter only if that filter implements IDecorateFilter.
                if (filter instanceof BaseFilterAdapter) {
                    if (((BaseFilterAdapter) filter).getBaseFilter() instanceof IDecorateFilter) {
                        ((IDecorateFilter) ((BaseFilterAdapter) filter).getBaseFilter()).setOriginTextureCoordRotation(originTextureRotation);
                    }
                }
            }
        }
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        // Drawing is skipped until the group is initialized and its framebuffers and textures are
        // allocated; pending tasks still run first.
        if (!isInitialized() || mFrameBuffers == null || mFrameBufferTextures == null) {
            return;
        }
        if (mMergedFilters != null) {
            int size = mMergedFilters.size();
            int previousTexture = textureId;
            for (int i = 0; i < size; i++) {
                GPUImageFilter filter = mMergedFilters.get(i);
                // With 3 filters, filter 0 reads textureId and draws into mFrameBuffers[0], filter
                // 1 reads mFrameBufferTextures[0] and draws into mFrameBuffers[1], and filter 2
                // reads mFrameBufferTextures[1] and draws into framebuffer 0, which the previous
                // step rebound.
                boolean isNotLast = i < size - 1;
                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                    GLES20.glClearColor(0, 0, 0, 0);
                }

                // Only the first filter sees the caller's coordinates; later filters sample the
                // group's framebuffer textures with the group's fixed quad and texture
                // coordinates.
                if (i == 0) {
                    filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
                } else {
                    filter.onDraw(previousTexture, this.cubeBuffer, this.textureBuffer);
                }

                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    if (mFrameBufferTextures == null) {
                        return;
                    }
                    // The texture attached to the framebuffer just drawn becomes the next filter's
                    // input.
                    previousTexture = mFrameBufferTextures[i];
                }
            }
        }
    }
}
