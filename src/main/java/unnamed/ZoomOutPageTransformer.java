package unnamed;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer extends BasePageTransformer {
    private float minScale = 0.85f;

    public ZoomOutPageTransformer() {
    }

    public ZoomOutPageTransformer(float minScale, ViewPager.PageTransformer transformer) {
        this.minScale = minScale;
        this.transformer = transformer;
    }

    public ZoomOutPageTransformer(float minScale) {
        this(minScale, MinimalScalePageTransformer.DEFAULT);
    }


    @Override
    @TargetApi(11)
    public void onTransformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        //手动设置 PivotY 与 PivotX 属性，这两个属性值默认为控件中心
        view.setPivotY(pageHeight / 2);
        view.setPivotX(pageWidth / 2);

        if (position < -1) { // [-Infinity,-1)
            // 滑动超出左边界
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) { // [-1,0)
                float factor = minScale + (1 - minScale) * (1 + position);

                // 设置缩放
                view.setScaleX(factor);
                view.setScaleY(factor);
                view.setPivotX(pageWidth * (0.5f - position * 0.5f));
            } else { // [0,1]
                float factor = minScale + (1 - minScale) * (1 - position);
                // 设置缩放
                view.setScaleX(factor);
                view.setScaleY(factor);
                view.setPivotX(pageWidth * ((1 - position) * 0.5f));
            }
        } else { // (1,+Infinity)
            view.setPivotX(0f);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }

    }
}
