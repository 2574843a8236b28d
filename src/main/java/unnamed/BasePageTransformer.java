/*
 * Applies the default scaling page transform and then the subclass hook to each page; setting
 * transformer to null leaves only the hook.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    protected ViewPager.PageTransformer transformer = MinimalScalePageTransformer.DEFAULT;

    @Override
    public void transformPage(View page, float position) {
        if (transformer != null) {
            transformer.transformPage(page, position);
        }
        onTransformPage(page, position);
    }

    public abstract void onTransformPage(View page, float position);
}
