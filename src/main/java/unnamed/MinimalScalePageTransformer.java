package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public class MinimalScalePageTransformer implements ViewPager.PageTransformer {
    public static final ViewPager.PageTransformer DEFAULT = new MinimalScalePageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
