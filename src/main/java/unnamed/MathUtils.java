package unnamed;

import android.graphics.RectF;
import android.support.annotation.NonNull;

public class MathUtils {

    public static float mapBack(float a, float b, float c, float d) {
        return c - (b - a) / d;
    }

    public static float unlerp(float a, float b, float c, float d) {
        return b + ((c - a) / d);
    }

    public static float offsetFrom(float a, float b, float c, float d) {
        return b - d * (c - a);
    }

    public static float lerpFrom(float a, float b, float c, float d) {
        return a + d * (c - b);
    }

    public static float aspectRatio(@NonNull RectF rect) {
        return rect.width() / rect.height();
    }

    public static float scale(float a, float b) {
        return a * b;
    }

    public static float ratio(float a, float b) {
        return a / b;
    }

    public static float slope(float a, float b, float c, float d) {
        return (c - a) / (d - b);
    }

}
