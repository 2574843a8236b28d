/*
 * Binds each EthnicityBean to an item_rv_ethnicity row. convert hands the row to bindEthnicity,
 * which sets the background image, the name text and a check icon, and raises the card when the
 * bean is selected.
 */
package com.caltazo.facefuse.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltazo.facefuse.bean.EthnicityBean;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class EthnicityListAdapter extends BaseQuickAdapter<EthnicityBean, BaseViewHolder> {

    public EthnicityListAdapter(@Nullable List<EthnicityBean> data) {
        super(R.layout.item_rv_ethnicity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EthnicityBean item) {
        bindEthnicity(helper, item);
    }

    protected void bindEthnicity(BaseViewHolder helper, EthnicityBean item) {
        // The bean is stored as the row's tag, so a handler holding only the item view can reach
        // its model.
        helper.itemView.setTag(item);
        boolean selected = item.isSelected();
        int imageRes = item.getImageRes();
        int nameRes = item.getNameRes();
        helper
                .setImageResource(R.id.item_ethnicity_check_iv, selected ? R.drawable.icon_face_selected : R.drawable.icon_face_no_select)
                .setText(R.id.item_ethnicity_tv, nameRes)
                .setImageResource(R.id.item_ethnicity_bg_iv, imageRes);
        CardView cardView = helper.getView(R.id.item_ethnicity_parent);
        // Selected cards get elevation 10 and the rest 0, so flipping a bean's flag and rebinding
        // its row lifts or flattens the card.
        float elevation = selected ? 10.f : 0.f;
        cardView.setCardElevation(elevation);
    }
}
