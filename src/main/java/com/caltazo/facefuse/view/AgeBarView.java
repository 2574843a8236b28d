/*
 * Supplies the three age options for the merge bar (original, 60 years and 100 years), each a
 * FaceBean with its key, selected and normal icons and label. The base bar does the layout and
 * selection; this class only supplies the data list, and its refreshSelection and setSel just
 * defer to the base.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.util.AttributeSet;

import com.caltazo.facefuse.bean.FaceBean;
import com.caltazo.facefuse.view.base.BaseMergeBarView;

import faceart.photo.editor.pro.face.camera.R;

public class AgeBarView extends BaseMergeBarView {

    private FaceBean[] items;

    public AgeBarView(Context context) {
        super(context);
    }

    public AgeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FaceBean[] getDataList() {
        // Built once on the first call and then reused, so every caller gets the same array; only
        // the 60-year entry passes true.
        if (items == null) {
            items = new FaceBean[]{
                    new FaceBean("age_origin", false, R.drawable.icon_old_selected, R.drawable.icon_old_original, R.string.face_origin),
                    new FaceBean("age_60_year_old", true, R.drawable.icon_old_selected, R.drawable.icon_face_60, R.string.age_60),
                    new FaceBean("age_100_year_old", false, R.drawable.icon_old_selected, R.drawable.icon_face_100, R.string.age_100)
            };
        }
        return items;
    }

    @Override
    public void refreshSelection() {
        super.refreshSelection();
    }

    @Override
    public void setSel(String key) {
        super.setSel(key);
    }
}
