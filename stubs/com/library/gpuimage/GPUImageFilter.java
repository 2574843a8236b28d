// Stand-in for part of GPUImage (com.library.gpuimage, an OpenGL filter library not served): no GL runs under Robolectric, so a filter only keeps its parameters; nothing here draws.
package com.library.gpuimage;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GPUImageFilter {
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();

    public GPUImageFilter() {
    }

    public void onInit() {
    }

    public void onInitialized() {
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // GPUImage also draws the texture with the filter's program here; this stub only runs the
        // queued tasks.
        runPendingOnDrawTasks();
    }

    public void onOutputSizeChanged(int width, int height) {
    }

    public void onDestroy() {
    }

    public final void destroy() {
        onDestroy();
    }

    /** Always false: no GL program is ever made. */
    public boolean isInitialized() {
        return false;
    }

    public int getProgram() {
        return 0;
    }

    /** Queued for a draw that never comes here. */
    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) runOnDraw.removeFirst().run();
        }
    }

    /**
     * Empty here; GPUImage queues a uniform update for the next draw.
     */
    protected void setFloat(int location, float value) {
    }

    protected void setFloatVec2(int location, float[] value) {
    }
}
