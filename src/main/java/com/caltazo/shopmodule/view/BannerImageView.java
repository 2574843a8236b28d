/*
 * Sizes a banner image so that its measured height is always 0.464 of the screen width, whatever
 * height the parent offers. This keeps one aspect ratio across devices.
 */
package com.caltazo.shopmodule.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.meltador.appliances.DensityUtil;

//
// banner ImageView
//
public class BannerImageView extends AppCompatImageView {

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's height spec is dropped. On a 1080-pixel-wide screen, 1080 * 0.464 = 501.12,
        // which the cast cuts down to a height of 501.
        setMeasuredDimension(widthMeasureSpec,
                (int)(DensityUtil.getScreenWidth(getContext()) * 0.464f));
    }
}
