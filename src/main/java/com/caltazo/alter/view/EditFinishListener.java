/*
 * Callback through which an edit bar reports that editing was confirmed or cancelled.
 */
package com.caltazo.alter.view;

/**
 * 编辑条完成回掉
 */

public interface EditFinishListener {

    void onEditFinish(boolean isCancel, int resId);
}
