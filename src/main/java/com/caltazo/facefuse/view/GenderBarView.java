/*
 * Drives a two-choice bar for a face effect. Option 0 keeps the original face and option 1 applies
 * the opposite gender. Both choices are highlighted the same way: resetSelection first paints both
 * cards as unselected, then the chosen card gets the dark background, its selected icon and the
 * selected state on its icon and text. Taps notify the inherited listener with the chosen
 * FaceBean. setSel only records an index, which reloadData or refreshSelection later turns into a
 * highlight.
 */
package com.caltazo.facefuse.view;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.facefuse.bean.FaceBean;
import com.caltazo.facefuse.view.base.BaseFaceSecondBarView;
import com.utils.sdk.NetworkUtils;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.ToastUtil;

public class GenderBarView extends BaseFaceSecondBarView implements View.OnClickListener {
    private CardView currentGenderCard, genderCard;
    private ImageView currentGenderIcon;
    private ImageView genderIcon;
    private TextView currentGenderText, genderText;
    /**
     * Index 0 is tagged "gender_origin" and index 1 is tagged "contrary"; setSel and every
     * getDataList lookup depend on this order. Option 1 is labelled female until setGender changes
     * it.
     */
    private FaceBean[] genderOptions = {
            new FaceBean("gender_origin", false, R.drawable.icon_old_selected, R.drawable.icon_old_original, R.string.face_origin),
            new FaceBean("contrary", true, R.drawable.icon_old_selected, R.drawable.icon_old_original, R.string.face_female)
    };

    public GenderBarView(Context context) {
        super(context);
    }

    public GenderBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenderBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs once the layout children exist, so every other method that touches the cards must run
     * after it. It highlights option 1 without resetting option 0, which keeps whatever state the
     * layout gives it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        currentGenderCard = findViewById(R.id.face_gender_now_cv);
        genderCard = findViewById(R.id.face_gender_cv);
        currentGenderIcon = findViewById(R.id.face_gender_now_iv);
        genderIcon = findViewById(R.id.face_gender_iv);
        currentGenderText = findViewById(R.id.item_txt);
        genderText = findViewById(R.id.item_txt2);
        findViewById(R.id.face_gender_now_cl).setOnClickListener(this);
        findViewById(R.id.face_gender_cl).setOnClickListener(this);
        genderCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
        genderIcon.setImageResource(getDataList()[1].getSelectedIcon());
        genderIcon.setSelected(true);
        genderText.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The listener is told before the highlight moves; a null listener only skips the
            // callback.
            case R.id.face_gender_now_cl:
                if (listener != null) {
                    listener.onItemSelected(getDataList()[0]);
                }
                resetSelection();
                currentGenderCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
                currentGenderIcon.setImageResource(getDataList()[0].getSelectedIcon());
                currentGenderIcon.setSelected(true);
                currentGenderText.setSelected(true);
                break;
            // The swap option needs a network connection. When offline, a toast is shown and the
            // method returns before notifying the listener or moving the highlight, so the
            // previous choice stays visible.
            case R.id.face_gender_cl:
                if (!NetworkUtils.isConnected(getContext())) {
                    ToastUtil.show(getContext(), getResources().getString(R.string.face_error_no_network_toast));
                    return;
                }
                if (listener != null) {
                    listener.onItemSelected(getDataList()[1]);
                }
                resetSelection();
                genderCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
                genderIcon.setImageResource(getDataList()[1].getSelectedIcon());
                genderIcon.setSelected(true);
                genderText.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Labels option 1 with the gender opposite to the given one: isMan true gives the female icon
     * and text, false gives the male ones. The bean's selected icon changes too, so a later
     * highlight of option 1 shows the same icon; its unselected icon is left as it was.
     */
    public void setGender(boolean isMan) {
        if (isMan) {
            genderIcon.setImageResource(R.drawable.icon_face_female);
            getDataList()[1].setSelectedIcon(R.drawable.icon_face_female);
            getDataList()[1].setTextRes(R.string.face_female);
        } else {
            genderIcon.setImageResource(R.drawable.icon_face_male);
            getDataList()[1].setSelectedIcon(R.drawable.icon_face_male);
            getDataList()[1].setTextRes(R.string.face_male);
        }
        genderText.setText(getDataList()[1].getText());
    }

    /**
     * Highlights option 1 only when selectedIndex is exactly 1, and option 0 for any other value.
     * refreshSelection tests the other way round, so an index such as -1 shows option 0 here but
     * option 1 there.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        resetSelection();
        if (selectedIndex == 1) {
            genderCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            genderIcon.setImageResource(getDataList()[1].getSelectedIcon());
            genderIcon.setSelected(true);
            genderText.setSelected(true);
        } else {
            currentGenderCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            currentGenderIcon.setImageResource(getDataList()[0].getSelectedIcon());
            currentGenderIcon.setSelected(true);
            currentGenderText.setSelected(true);
        }
    }

    /**
     * Puts both cards back to the unselected color, unselected icons and unselected state. The
     * highlighting paths in onClick, reloadData and refreshSelection call it first, so only the
     * card marked afterwards stays highlighted.
     */
    private void resetSelection() {
        currentGenderCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.face_no_select));
        currentGenderIcon.setImageResource(getDataList()[0].getUnselectedIcon());
        currentGenderIcon.setSelected(false);
        currentGenderText.setSelected(false);
        genderCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.face_no_select));
        genderIcon.setImageResource(getDataList()[1].getUnselectedIcon());
        genderIcon.setSelected(false);
        genderText.setSelected(false);
    }

    /**
     * Records the index only for a known tag and leaves it unchanged for any other string, null
     * included. Nothing is redrawn until reloadData or refreshSelection runs.
     */
    @Override
    public void setSel(String paramStr) {
        if ("gender_origin".equals(paramStr)) {
            selectedIndex = 0;
        } else if ("contrary".equals(paramStr)) {
            selectedIndex = 1;
        }
    }

    @Override
    public void refreshSelection() {
        super.refreshSelection();
        resetSelection();
        if (selectedIndex == 0) {
            currentGenderCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            currentGenderIcon.setImageResource(getDataList()[0].getSelectedIcon());
            currentGenderIcon.setSelected(true);
            currentGenderText.setSelected(true);
        } else {
            genderCard.setCardBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            genderIcon.setImageResource(getDataList()[1].getSelectedIcon());
            genderIcon.setSelected(true);
            genderText.setSelected(true);
        }
    }

    /**
     * Builds the two options on first use if the field is null, then keeps returning the same
     * array, so label changes made by setGender persist across calls.
     */
    @Override
    public FaceBean[] getDataList() {
        if (genderOptions == null) {
            genderOptions = new FaceBean[]{
                    new FaceBean("gender_origin", false, R.drawable.icon_old_selected, R.drawable.icon_old_original, R.string.face_origin),
                    new FaceBean("contrary", true, R.drawable.icon_old_selected, R.drawable.icon_old_original, R.string.face_female)
            };
        }
        return genderOptions;
    }
}
