/*
 * Base for selection bars: it holds the selected index and the one listener that receives the
 * chosen FaceBean. It also gives empty defaults for the data, reload, selection and transition
 * hooks that subclasses override.
 */
package com.caltazo.facefuse.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.caltazo.facefuse.bean.FaceBean;

public class BaseFaceSecondBarView extends LinearLayout {

    protected int selectedIndex;
    protected OnSecondBarClickListener listener;

    public BaseFaceSecondBarView(Context context) {
        super(context);
    }

    public BaseFaceSecondBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFaceSecondBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected FaceBean[] getDataList() {
        return null;
    }

    public void reloadData() {

    }

    public interface OnSecondBarClickListener {
        void onItemSelected(FaceBean mFaceBean);
    }

    public void setOnSecondBarClickListener(OnSecondBarClickListener listener) {
        this.listener = listener;
    }

    public String getCurrentKey() {
        // This works only when a subclass returns an array from getDataList, since the base
        // version returns null, and selectedIndex must lie within that array.
        return getDataList()[selectedIndex].getKey();
    }

    public void setSel(String key) {

    }

    public void refreshSelection() {

    }

    public int[] getTransitionExcludeId() {
        return null;
    }

}
