/*
 * Supplies four race options and a four-column grid to a merge bar whose other behavior is
 * inherited from BaseMergeBarView.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.util.AttributeSet;

import com.caltazo.facefuse.bean.FaceBean;
import com.caltazo.facefuse.view.base.BaseMergeBarView;

import faceart.photo.editor.pro.face.camera.R;

public class RaceBarView extends BaseMergeBarView {
    private FaceBean[] raceOptions;

    public RaceBarView(Context context) {
        super(context);
    }

    public RaceBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RaceBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The list is built on the first call and then reused. Index 0 is the unchanged face. All four
     * options share one selected icon and differ only in their unselected icon and label.
     */
    @Override
    public FaceBean[] getDataList() {
        if (raceOptions == null) {
            raceOptions = new FaceBean[]{
                    new FaceBean("exotic_origin", false, R.drawable.icon_old_selected, R.drawable.icon_old_original, R.string.face_origin),
                    new FaceBean("exotic_indian", true, R.drawable.icon_old_selected, R.drawable.icon_exotic_indian, R.string.exotice_indian),
                    new FaceBean("exotic_egypt", false, R.drawable.icon_old_selected, R.drawable.icon_exctio_egypt, R.string.exotice_egypt),
                    new FaceBean("exotic_american", false, R.drawable.icon_old_selected, R.drawable.icon_exctio_american, R.string.exotice_american)
            };
        }
        return raceOptions;
    }

    /**
     * Four columns match the four options, so they fit in one row.
     */
    @Override
    protected int getSpanCount() {
        return 4;
    }
}
