package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.common.MyApplication;
import com.meltador.appliances.DensityUtil;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

/**
 * Image style changing API，风格转换的接口
 */
public class StyleTransfer {


    private static int inputSize = -1;
    private static TensorFlowInferenceInterface inference;

    private static int getInputSize() {
        if (inputSize < 0) {
            inputSize = DensityUtil.getScreenWidth(MyApplication.getContext());
            inputSize = inputSize > 1080 ? 1080 : inputSize;
        }
        return inputSize;
    }

    /**
     * @return 风格化后的图片，出错时返回原图，参数无效时返回 null
     */
    public static Bitmap stylize(Context ctx, Bitmap bitmap, float[] stylizeStrength) {
        if (ctx == null || bitmap == null || stylizeStrength == null || stylizeStrength.length != 26) {
            return null;
        }
        try {
            initModel(ctx);

            int size = getInputSize();
            int cropW = size;
            int cropH = size;
            Matrix cropRect = ImageCropper.crop(bitmap.getWidth(), bitmap.getHeight(), cropW, cropH, 0, true);
            Matrix cropCopyToInputTransform = new Matrix();
            cropRect.invert(cropCopyToInputTransform);
            Bitmap croppedBitmap = Bitmap.createBitmap(cropW, cropH, Bitmap.Config.ARGB_8888);
            Canvas cropCanvas = new Canvas(croppedBitmap);
            cropCanvas.drawBitmap(bitmap, null, new Rect(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight()), null);
            applyStyle(croppedBitmap, stylizeStrength);

            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(croppedBitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            return result;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return bitmap;
        }
    }

    private synchronized static void applyStyle(Bitmap bitmap, float[] stylize) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        float[] floatValues = new float[bitmap.getWidth() * bitmap.getHeight() * 3];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        for (int i = 0; i < pixels.length; i++) {
            final int val = pixels[i];
            floatValues[i * 3] = ((val >> 16) & 0xFF) / 255.0f;
            floatValues[i * 3 + 1] = ((val >> 8) & 0xFF) / 255.0f;
            floatValues[i * 3 + 2] = (val & 0xFF) / 255.0f;
        }
        inference.feed("input", floatValues, 1, bitmap.getWidth(), bitmap.getHeight(), 3);
        inference.feed("style_num", stylize, 26);
        inference.run(new String[]{"transformer/expand/conv3/conv/Sigmoid"},false);
        inference.fetch("transformer/expand/conv3/conv/Sigmoid", floatValues);
        for (int i = 0; i < pixels.length; ++i) {
            pixels[i] = 0xFF000000
                    | (((int) (floatValues[i * 3] * 255)) << 16)
                    | (((int) (floatValues[i * 3 + 1] * 255)) << 8)
                    | ((int) (floatValues[i * 3 + 2] * 255));
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private static void initModel(Context context) {
        if (inference == null) {
            inference = new TensorFlowInferenceInterface(context.getAssets(), "file:///android_asset/at/m.pb");
        }
    }

    public static void release() {
        try {
            if (inference != null) {
                inference.close();
                inference = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
