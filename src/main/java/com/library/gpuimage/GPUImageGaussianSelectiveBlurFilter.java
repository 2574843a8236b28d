/*
 * Blurs the picture outside a circle and keeps it sharp inside, optionally fading the blurred part
 * toward white. A Gaussian blur runs first as part of the group, and onDraw then runs the mask
 * pass, which takes the original texture as its sharp input and the blur output as its second
 * input. The circle, edge width, aspect ratio and white weight are kept in fields and uploaded as
 * uniforms of the mask shader. The uniform locations come from onInit, onInitialized pushes the
 * stored values, and onOutputSizeChanged keeps the aspect ratio and blur offsets in step with the
 * output size.
 */
package com.library.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public class GPUImageGaussianSelectiveBlurFilter extends GPUImageFilterGroup implements ICopyFilter {

    public static final float DEFAULT_WHITE_MASK_WEIGHT = 0.85f;
    /**
     * The shader mixes the blurred colour toward white by whiteMaskWeight, then mixes from sharp
     * to that colour with smoothstep(radius - excludeBlurSize, radius, distance), so pixels nearer
     * than that inner edge stay fully sharp.
     */
    private GPUImageTwoInputFilter maskFilter;
    private int excludeCircleRadiusLocation;
    private float excludeCircleRadius;
    private int excludeCirclePointLocation;
    private float excludeCirclePointX;
    private float excludeCirclePointY;
    private int excludeBlurSizeLocation;
    private float excludeBlurSize;
    private int aspectRatioLocation;
    /**
     * This is height/width. The shader maps y to y*aspectRatio + 0.5 - 0.5*aspectRatio, stretching
     * y about 0.5 so distances on both axes are measured in width units and the circle stays
     * round.
     */
    private float aspectRatio;
    private int whiteMaskWeightLocation;
    /**
     * default 0.0f, the higher, the whiter
     */
    private float whiteMaskWeight;
    private float blurSize;
    private GPUImageGaussianBlurFilter blurFilter;

    public GPUImageGaussianSelectiveBlurFilter() {
        // With these defaults, pixels within 0.2 of the centre are sharp, pixels beyond 0.5 are
        // fully blurred, and the band between is blended.
        this.excludeCircleRadius = 0.5f;
        this.excludeCirclePointX = 0.5f;
        this.excludeCirclePointY = 0.5f;
        this.excludeBlurSize = 0.3f;
        this.aspectRatio = 1.0f;
        this.whiteMaskWeight = 0.0f;
        this.blurSize = 2f;

        this.blurFilter = new GPUImageGaussianBlurFilter();
        //需要考虑长宽比对圆心位置的影响
        maskFilter = new GPUImageTwoInputFilter(" varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2; \n" +
                " \n" +
                " uniform lowp float excludeCircleRadius;\n" +
                " uniform lowp vec2 excludeCirclePoint;\n" +
                " uniform lowp float excludeBlurSize;\n" +
                " uniform highp float aspectRatio;\n" +
                " uniform lowp float whiteMaskWeight;\n" +
                "\n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     lowp vec4 whiteMaskColor = vec4(1.0, 1.0, 1.0, 1.0);\n" +
                "     \n" +
                "     highp vec2 textureCoordinateToUse = vec2(textureCoordinate2.x, (textureCoordinate2.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n" +
                "     highp float distanceFromCenter = distance(excludeCirclePoint, textureCoordinateToUse);\n" +
                "     \n" +
                "     lowp vec4 tempColor = mix(blurredImageColor, whiteMaskColor, whiteMaskWeight);\n" +
                "     gl_FragColor = mix(sharpImageColor, tempColor, smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter));\n" +
                " }");

        // The order is significant: onDraw assumes the filter just before maskFilter in the merged
        // list produces the blurred texture.
        addFilter(blurFilter);
        addFilter(maskFilter);


    }

    @Override
    public void onInit() {
        super.onInit();
        // The locations are read from maskFilter's program because the uniforms are declared in
        // the mask shader, not in the group's own.
        excludeCircleRadiusLocation = GLES20.glGetUniformLocation(maskFilter.getProgram(), "excludeCircleRadius");
        excludeCirclePointLocation = GLES20.glGetUniformLocation(maskFilter.getProgram(), "excludeCirclePoint");
        excludeBlurSizeLocation = GLES20.glGetUniformLocation(maskFilter.getProgram(), "excludeBlurSize");
        aspectRatioLocation = GLES20.glGetUniformLocation(maskFilter.getProgram(), "aspectRatio");
        whiteMaskWeightLocation = GLES20.glGetUniformLocation(maskFilter.getProgram(), "whiteMaskWeight");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        // This uploads the values stored by the constructor or by earlier setters into the newly
        // built mask program.
        maskFilter.setFloat(excludeCircleRadiusLocation, excludeCircleRadius);
        maskFilter.setFloatVec2(excludeCirclePointLocation, new float[] {excludeCirclePointX, excludeCirclePointY});
        maskFilter.setFloat(excludeBlurSizeLocation, excludeBlurSize);
        maskFilter.setFloat(aspectRatioLocation, aspectRatio);
        maskFilter.setFloat(whiteMaskWeightLocation, whiteMaskWeight);
        blurFilter.setBlurSize(blurSize);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // A 1080x1920 output gives 1920/1080 ≈ 1.78, so y from 0 to 1 becomes about -0.39 to 1.39
        // in the distance calculation.
        setAspectRatio(1.0f * height / width);
        // The blur's texel offsets depend on the output size, so they are recomputed here.
        blurFilter.initTexelOffsets();
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;

        blurFilter.setBlurSize(this.blurSize);

        // Recomputing the offsets is queued with runOnDraw, so it runs at the next draw rather
        // than on the caller's thread.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                blurFilter.initTexelOffsets();
            }
        });
    }

    public void setWhiteMaskWeight(float whiteMaskWeight) {
        this.whiteMaskWeight = whiteMaskWeight;
        // 0 leaves the outer area blurred, 1 makes it solid white, and values in between blend the
        // two.
        maskFilter.setFloat(whiteMaskWeightLocation, this.whiteMaskWeight);
    }

    /**
     * 对content外环之内的面积放大或缩小
     * @param scale 扩大／缩小的倍率
     */
    public void scaleExcludeRadius(float scale) {
        // The result is clamped to [0.2, 0.8]: 0.5 × 2 = 1.0 becomes 0.8 and 0.5 × 0.3 = 0.15
        // becomes 0.2; excludeBlurSize is not changed.
        excludeCircleRadius *= scale;
        if(excludeCircleRadius < 0.2f) {
            excludeCircleRadius = 0.2f;
        }
        if(excludeCircleRadius > 0.8f) {
            excludeCircleRadius = 0.8f;
        }
        maskFilter.setFloat(excludeCircleRadiusLocation, excludeCircleRadius);
    }

    public void reset() {
        this.excludeCircleRadius = 0.5f;
        this.excludeCirclePointX = 0.5f;
        this.excludeCirclePointY = 0.5f;
        this.excludeBlurSize = 0.3f;
        // aspectRatio returns to 1.0 here and stays there until the next onOutputSizeChanged sets
        // it from the output size again.
        this.aspectRatio = 1.0f;
        this.whiteMaskWeight = 0.0f;
        this.blurSize = 2f;

        maskFilter.setFloat(excludeCircleRadiusLocation, excludeCircleRadius);
        maskFilter.setFloatVec2(excludeCirclePointLocation, new float[] {excludeCirclePointX, excludeCirclePointY});
        maskFilter.setFloat(excludeBlurSizeLocation, excludeBlurSize);
        maskFilter.setFloat(aspectRatioLocation, aspectRatio);
        maskFilter.setFloat(whiteMaskWeightLocation, whiteMaskWeight);
        blurFilter.setBlurSize(blurSize);

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                blurFilter.initTexelOffsets();
            }
        });
    }

    public void setExcludeCirclePoint(float x, float y) {
        this.excludeCirclePointX = x;
        this.excludeCirclePointY = y;
        maskFilter.setFloatVec2(excludeCirclePointLocation, new float[] {excludeCirclePointX, excludeCirclePointY});
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        maskFilter.setFloat(aspectRatioLocation, this.aspectRatio);
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {

        // The group pass renders the blur into the group's frame buffers; the mask pass follows
        // separately.
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        // Drawing the mask needs the intermediate textures, so it is skipped until at least two
        // frame buffer textures exist.
        if(mFrameBufferTextures != null && mFrameBufferTextures.length > 1) {
            // The mask's second input is the frame buffer texture of the filter just before it,
            // which is the blur result.
            maskFilter.setFilterSourceTexture2(mFrameBufferTextures[getMergedFilters().indexOf(maskFilter) - 1]);
            // The untouched input textureId serves as the sharp image, so the mask blends the
            // original with its blurred copy.
            maskFilter.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    public GPUImageFilter copy() {
        // Only the circle, the edge width and blurSize are carried over; whiteMaskWeight and
        // aspectRatio keep the constructor defaults in the copy.
        GPUImageGaussianSelectiveBlurFilter copiedFilter = new GPUImageGaussianSelectiveBlurFilter();
        copiedFilter.excludeCircleRadius = this.excludeCircleRadius;
        copiedFilter.excludeCirclePointX = this.excludeCirclePointX;
        copiedFilter.excludeCirclePointY = this.excludeCirclePointY;
        copiedFilter.excludeBlurSize = this.excludeBlurSize;
        copiedFilter.blurSize = this.blurSize;
        return copiedFilter;
    }


}
