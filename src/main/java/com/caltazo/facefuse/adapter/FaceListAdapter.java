/*
 * Binds each FaceBean to a row of a layout the caller chooses, which must contain item_img,
 * item_txt and item_grow_card. bindFace shows the selected or unselected image and sets the text.
 * It marks both views selected so state-based drawables can react, and tints the card with
 * colorPrimaryDark or face_no_select.
 */
package com.caltazo.facefuse.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltazo.facefuse.bean.FaceBean;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class FaceListAdapter extends BaseQuickAdapter<FaceBean, BaseViewHolder> {
    /**
     * Used only to read the two card colours in bindFace, so it must be non-null for every bind.
     */
    private Context context;

    public FaceListAdapter(int layoutResId, Context context, @Nullable List<FaceBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceBean item) {
        bindFace(helper, item);
    }

    protected void bindFace(BaseViewHolder helper, FaceBean item) {
        helper.itemView.setTag(item);
        boolean selected = item.isSelected();
        int selectedImage = item.getSelectedImage();
        int unSelectedImage = item.getUnselectedImage();
        int textRes = item.getTextRes();
        helper
                .setImageResource(R.id.item_img, selected ? selectedImage : unSelectedImage)
                .setText(R.id.item_txt, textRes);
        ( helper.getView(R.id.item_img)).setSelected(selected);
        ( helper.getView(R.id.item_txt)).setSelected(selected);
        CardView cardView = helper.getView(R.id.item_grow_card);
        cardView.setCardBackgroundColor(selected ?  context.getResources().getColor(R.color.colorPrimaryDark): context.getResources().getColor(R.color.face_no_select));
    }
}
