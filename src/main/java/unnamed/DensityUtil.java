package unnamed;

import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.common.MyApplication;

public class DensityUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    static {
        DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static RectF getCollageRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int l = location[0];
        int t = location[1];
        return new RectF(l, t, l + view.getWidth(), t + view.getHeight());
    }
}
