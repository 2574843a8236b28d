/*
 * Wraps one OpenGL ES 3.0 shader program that draws an input texture as a quad, either onto the
 * currently bound target (draw) or into its own single framebuffer texture (drawToTexture).
 * Expected order: construct, initProgram, then setInputSize, initFramebuffer and setOutputSize,
 * then draw calls, and finally destroy. Uniform changes are queued through runOnDraw and applied
 * at draw time, after glUseProgram has selected this program. Subclasses add their own uniforms or
 * textures in onDrawArraysPre and onDrawArraysPost, and can change the texture target and the draw
 * call.
 */
package com.caltazo.screening.base;

import android.content.Context;
import android.opengl.GLES30;
import android.text.TextUtils;

import com.library.gpuimage.util.OpenGLUtils;
import com.library.gpuimage.util.TextureRotationUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class TextureFilter {
    protected String tag = getClass().getSimpleName();

    /**
     * Tasks may be queued from any thread; they run on the GL thread during the next draw, with
     * this program already in use. Access is synchronized on the list itself.
     */
    private final LinkedList<Runnable> runOnDrawQueue;
    protected int[] framebuffers;
    protected int[] outputTextures;
    protected Context context;
    protected int programHandle;
    protected int positionHandle;
    protected int inputTextureHandle;
    protected int vertexCount;
    protected int coordsPerVertex;
    protected int texCoordHandle;
    /**
     * -1 marks that no framebuffer exists; releaseFramebuffer restores it so that the next
     * initFramebuffer always recreates one.
     */
    protected int frameBufferWidth = -1;
    protected int frameBufferHeight = -1;
    protected int inputWidth;
    protected int inputHeight;
    /**
     * True only after initProgram has run with two non-empty shaders. It gates drawing and the
     * creation and deletion of framebuffers.
     */
    protected boolean initialized;
    protected boolean enabled = true;


    protected String vertexShader;
    protected String fragmentShader;

    public TextureFilter(Context context, String vertexShader, String fragmentShader) {
        this.coordsPerVertex = 2;
        // Two floats (x, y) per vertex, so the vertex count is the array length divided by 2: for
        // example, an array of 8 floats gives 4 vertices.
        this.vertexCount = TextureRotationUtils.CubeVertices.length / coordsPerVertex;
        this.context = context;
        this.runOnDrawQueue = new LinkedList<>();

        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void initProgram() {
        // A null or empty shader leaves the filter uninitialized with handles of -1, so draw
        // returns false and drawToTexture returns its input unchanged.
        if (TextUtils.isEmpty(vertexShader) || TextUtils.isEmpty(fragmentShader)) {
            positionHandle = -1;
            texCoordHandle = -1;
            inputTextureHandle = -1;
            initialized = false;
        } else {
            programHandle = OpenGLUtils.createProgram(vertexShader, fragmentShader);

            // Get the position handle
            positionHandle = GLES30.glGetAttribLocation(programHandle, "aPosition");
            // Get the texture coord handle
            texCoordHandle = GLES30.glGetAttribLocation(programHandle, "aTextureCoord");
            // Get the texture sampler handle
            inputTextureHandle = GLES30.glGetUniformLocation(programHandle, "inputTexture");
            // Set whatever handle createProgram returns; no handle is checked here.
            initialized = true;
        }

    }

    protected int outputWidth;
    protected int outputHeight;

    public void setInputSize(int width, int height) {
        this.inputWidth = width;
        this.inputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * Returns false and draws nothing when the filter is uninitialized, the input is -1, or the
     * filter is disabled. Pending tasks run after glUseProgram so that queued glUniform calls
     * target this program. glClearColor only sets the clear color; nothing here clears.
     */
    public boolean draw(int inputTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (!initialized || inputTexture == -1) {
            return false;
        }
        if (enabled) {
            // Set the viewport
            GLES30.glViewport(0, 0, outputWidth, outputHeight);
            // Select the program
            GLES30.glUseProgram(programHandle);
            runPendingOnDrawTasks();
            //绘制背景颜色
            GLES30.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            drawTexture(inputTexture, vertexBuffer, textureBuffer);

            return true;
        }

        return false;
    }

    /**
     * When it cannot render, it returns its input texture, so callers can chain filters without
     * extra checks. Otherwise it renders into framebuffers[0] at the framebuffer size, not the
     * output size, and returns outputTextures[0].
     */
    public int drawToTexture(int inputTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (inputTexture == -1 || framebuffers == null || !initialized || !enabled) {
            return inputTexture;
        }

        // Set the viewport
        GLES30.glViewport(0, 0, frameBufferWidth, frameBufferHeight);
        // Bind the frame buffer
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffers[0]);
        // Select the program
        GLES30.glUseProgram(programHandle);
        runPendingOnDrawTasks();

        drawTexture(inputTexture, vertexBuffer, textureBuffer);

        // Unbind the frame buffer
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        return outputTextures[0];
    }

    /**
     * Expects this program to be in use already. Both buffers are rewound because
     * glVertexAttribPointer reads from the buffer's current position. Afterwards glUseProgram(0)
     * is called, so every draw has to select the program again, as draw and drawToTexture do.
     */
    protected void drawTexture(int inputTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {

        // Enable the "aPosition" vertex attribute.
        ((Buffer) vertexBuffer).position(0);
        GLES30.glVertexAttribPointer(positionHandle, coordsPerVertex, GLES30.GL_FLOAT, false, 0, vertexBuffer);
        GLES30.glEnableVertexAttribArray(positionHandle);

        // Enable the "aTextureCoord" vertex attribute.
        ((Buffer) textureBuffer).position(0);
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
        GLES30.glEnableVertexAttribArray(texCoordHandle);

        // Set the texture
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // Binding and unbinding both use getTextureTarget, so a subclass that overrides the target
        // stays consistent.
        GLES30.glBindTexture(getTextureTarget(), inputTexture);
        // The sampler reads texture unit 0
        GLES30.glUniform1i(inputTextureHandle, 0);

        // 留给子类进行数据传递
        onDrawArraysPre();
        // The hooks run while the input texture is bound and the program is active, so any
        // uniforms they set apply to this draw.
        drawArrays();
        onDrawArraysPost();

        // Disable vertex arrays
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);
        GLES30.glBindTexture(getTextureTarget(), 0);
        GLES30.glUseProgram(0);
    }

    protected void drawArrays() {
        // A triangle strip of 4 vertices forms two triangles that cover one quad.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, vertexCount);//GLES30.GL_TRIANGLE_STRIP:复用坐标
    }

    public void onDrawArraysPre() {

    }

    public void onDrawArraysPost() {

    }

    public void destroy() {
        // The program is deleted only if initProgram built one; framebuffer release follows, with
        // its own check.
        if (initialized) {
            GLES30.glDeleteProgram(programHandle);
            programHandle = -1;
        }
        releaseFramebuffer();
    }


    /**
     * Does nothing before a successful initProgram. An existing framebuffer is kept when the size
     * matches and rebuilt when it differs: 720x1280 followed by 1080x1920 releases it and creates
     * a new one, while a second 720x1280 keeps it.
     */
    public void initFramebuffer(int width, int height) {
        if (!isInitialized()) {
            return;
        }
        if (framebuffers != null && (this.frameBufferWidth != width || this.frameBufferHeight != height)) {
            releaseFramebuffer();
        }
        if (framebuffers == null) {
            this.frameBufferWidth = width;
            this.frameBufferHeight = height;
            // Create a new FBO and texture
            framebuffers = new int[1];
            outputTextures = new int[1];
            OpenGLUtils.createFrameBuffer(framebuffers, outputTextures, width, height);
        }
    }

    public void releaseFramebuffer() {
        if (!initialized) {
            return;
        }

        // Frees the texture first, then the framebuffer, and nulls each array so that a second
        // call deletes nothing twice.
        if (outputTextures != null) {
            GLES30.glDeleteTextures(1, outputTextures, 0);
            outputTextures = null;
        }

        if (framebuffers != null) {
            GLES30.glDeleteFramebuffers(1, framebuffers, 0);
            framebuffers = null;
        }

        frameBufferWidth = -1;
        frameBufferHeight = -1;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getTextureTarget() {
        return GLES30.GL_TEXTURE_2D;
    }

    /**
     * The value is captured now and applied at the next draw, on the GL thread, once this program
     * is selected.
     */
    protected void setFloatUniform(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform1f(location, floatValue);
            }
        });
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDrawQueue) {
            runOnDrawQueue.addLast(runnable);
        }
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDrawQueue) {
            // The whole queue is drained under the lock; the lock is reentrant, so tasks queued by
            // a running task on this thread are drained in the same pass.
            while (!runOnDrawQueue.isEmpty()) {
                runOnDrawQueue.removeFirst().run();
            }
        }
    }
}
