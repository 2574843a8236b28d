package unnamed;

import android.content.Context;
import android.opengl.GLES20;

import com.caltazo.screening.base.TextureFilter;

class BlurFilter extends TextureFilter {

    private int widthOffsetLocation;
    private int heightOffsetLocation;
    private float width;
    private float height;

    protected float texelScale = 1.0f;

    public BlurFilter(Context ctx, String vertexShader, String fragmentShader) {
        super(ctx, vertexShader, fragmentShader);
    }

    public BlurFilter(Context context) {
        this(context, "" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "\n" +
                        "const int SHIFT_SIZE = 2;\n" +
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
                "" +
                        "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "uniform sampler2D inputTexture;\n" +
                        "const int SHIFT_SIZE = 2;\n" +
                        "varying vec4 blurShiftCoordinates[SHIFT_SIZE];\n" +
                        "void main() {\n" +
                        "    vec4 currentColor = texture2D(inputTexture, textureCoordinate);\n" +
                        "    mediump vec3 sum = currentColor.rgb;\n" +
                        "    for (int i = 0; i < SHIFT_SIZE; i++) {\n" +
                        "        sum += texture2D(inputTexture, blurShiftCoordinates[i].xy).rgb;\n" +
                        "        sum += texture2D(inputTexture, blurShiftCoordinates[i].zw).rgb;\n" +
                        "    }\n" +
                        "    gl_FragColor = vec4(sum * 1.0 / float(2 * SHIFT_SIZE + 1), currentColor.a);\n" +
                        "}");
    }

    @Override
    public void initProgram() {
        super.initProgram();
        widthOffsetLocation = GLES20.glGetUniformLocation(programHandle, "texelWidthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(programHandle, "texelHeightOffset");
    }

    public void setTexelSize(float a, float b) {
        this.width = a;
        this.height = b;
        if (width != 0f) {
            setFloatUniform(widthOffsetLocation, texelScale / width);
        } else {
            setFloatUniform(widthOffsetLocation, 0);
        }
        if (height != 0f) {
            setFloatUniform(heightOffsetLocation, texelScale / height);
        } else {
            setFloatUniform(heightOffsetLocation, 0);
        }
    }

}
