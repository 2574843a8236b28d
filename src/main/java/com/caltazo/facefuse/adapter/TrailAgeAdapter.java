/*
 * Binds each FaceBean to a row of a layout the caller chooses. It always shows the bean's selected
 * image and text, and shows the item_age_card view only for a selected bean.
 */
package com.caltazo.facefuse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltazo.facefuse.bean.FaceBean;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class TrailAgeAdapter extends BaseQuickAdapter<FaceBean, BaseViewHolder> {
    private Context context;


    public TrailAgeAdapter(int layoutResId, Context context, @Nullable List<FaceBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceBean item) {
        bindAge(helper, item);
    }

    protected void bindAge(BaseViewHolder helper, FaceBean item) {
        helper.itemView.setTag(item);
        boolean selected = item.isSelected();
        // Both states show selectedImage. They differ only in the text view's selected flag and in
        // whether the card is shown.
        int selectedImage = item.getSelectedImage();
        int textRes = item.getTextRes();
        helper
                .setImageResource(R.id.item_img, selectedImage)
                .setText(R.id.item_txt, textRes);
        (helper.getView(R.id.item_txt)).setSelected(selected);
        // Shows or hides the card on every bind, so rebinding rows after changing selected moves
        // the card to the new choice.
        helper.setVisible(R.id.item_age_card, selected);
    }
}
