/*
 * Builds a box blur along one direction as a vertex and fragment shader pair, handed to
 * BlurFilter. The vertex shader precomputes five sample coordinates on each side of the pixel.
 * Each one is spaced by the step (texelWidthOffset, texelHeightOffset), and the pair for step i is
 * packed into the xy and zw halves of one vec4. The fragment shader adds the centre colour to all
 * ten neighbours and scales by 1/11. It keeps the centre's alpha. Setting one offset uniform to
 * zero makes the pass run purely along the other axis.
 */
package unnamed;

import android.content.Context;

class ShaderBlurFilter extends BlurFilter {

    public ShaderBlurFilter(Context context) {
        // Worked example with SHIFT_SIZE 5: entry i holds coord minus (i+1)·step and coord plus
        // (i+1)·step. The reach therefore runs from 1 to 5 steps each side. The divisor 2·5+1 = 11
        // gives every sample an equal weight of 1/11, so a flat colour region stays unchanged.
        this(context,
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "\n" +
                        "const int SHIFT_SIZE = 5;\n" +
                        "\n" +
                        "uniform highp float texelWidthOffset;\n" +
                        "uniform highp float texelHeightOffset;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "varying vec4 blurShiftCoordinates[SHIFT_SIZE];\n" +
                        "\n" +
                        "void main() {\n" +
                        "    gl_Position = aPosition;\n" +
                        "    textureCoordinate = aTextureCoord.xy;\n" +
                        "    vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
                        "    for (int i = 0; i < SHIFT_SIZE; i++) {\n" +
                        "        blurShiftCoordinates[i] = vec4(textureCoordinate.xy - float(i + 1) * singleStepOffset,\n" +
                        "                                       textureCoordinate.xy + float(i + 1) * singleStepOffset);\n" +
                        "    }\n" +
                        "}",
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputTexture;\n" +
                        "const int SHIFT_SIZE = 5;\n" +
                        "varying vec4 blurShiftCoordinates[SHIFT_SIZE];\n" +
                        "void main() {\n" +
                        "    vec4 currentColor = texture2D(inputTexture, textureCoordinate);\n" +
                        "    mediump vec3 sum = currentColor.rgb;\n" +
                        "    for (int i = 0; i < SHIFT_SIZE; i++) {\n" +
                        "        sum += texture2D(inputTexture, blurShiftCoordinates[i].xy).rgb;\n" +
                        "        sum += texture2D(inputTexture, blurShiftCoordinates[i].zw).rgb;\n" +
                        "    }\n" +
                        "    gl_FragColor = vec4(sum * 1.0 / float(2 * SHIFT_SIZE + 1), currentColor.a);\n" +
                        "}\n");
    }

    /**
     * Passes any caller-supplied shader sources straight to BlurFilter.
     */
    public ShaderBlurFilter(Context context, String vertShaderScript, String fragShaderScript) {
        super(context, vertShaderScript, fragShaderScript);
    }
}
