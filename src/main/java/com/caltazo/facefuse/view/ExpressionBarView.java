/*
 * Supplies the three expression options for the merge bar (original, smile and grimace), each as a
 * FaceBean with its key, selected and normal icons and label; the base bar handles layout and
 * selection.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.util.AttributeSet;

import com.caltazo.facefuse.bean.FaceBean;
import com.caltazo.facefuse.view.base.BaseMergeBarView;

import faceart.photo.editor.pro.face.camera.R;

public class ExpressionBarView extends BaseMergeBarView {
    private FaceBean[] items;

    public ExpressionBarView(Context context) {
        super(context);
    }

    public ExpressionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public FaceBean[] getDataList() {
        // Created lazily on the first call and cached, so later calls return the same array; only
        // the smile entry passes true.
        if (items == null) {
            items = new FaceBean[]{
                    new FaceBean("expression_origin", false, R.drawable.icon_old_selected, R.drawable.icon_old_original, R.string.face_origin),
                    new FaceBean("expression_smile", true, R.drawable.icon_old_selected, R.drawable.icon_face_smile, R.string.face_smile),
                    new FaceBean("expression_grimace", false, R.drawable.icon_old_selected, R.drawable.icon_face_grimace, R.string.face_grimace)
            };
        }
        return items;
    }
}
