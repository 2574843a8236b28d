/*
 * Text overlay editor built on AdditiveView that keeps at least one text item in stickerHelper
 * unless manual mode is on, and edits its text in a full-screen window added directly through
 * WindowManager. onLoadFailed opens that editor for the item it receives, but only on its second
 * call, because the first call after onUpdate or onReset only arms ignoreNextBind. Confirming
 * writes the new text into the bean, derives a scale from the bean's width before and after, and
 * re-places it through rescaleBean. Several overlay callbacks log tracking events under
 * configurable names, and every onUpdate notifies the registered EditListeners.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltazo.attach.view.AdditiveView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseOverlayItem;
import unnamed.EventTracker;
import unnamed.FloatRect;
import unnamed.TextAdditiveBean;

public class TextAdditiveView extends AdditiveView {

    /**
     * Default tracking event names; the setters below replace them and take effect for events
     * logged after the call.
     */
    private String fucStaticsEventName = "textbox_c";
    private String showEditDialogEventName = "textbox_edit_s";
    private String editDialogEventName = "textbox_edit_c";

    public TextAdditiveView(@NonNull Context context) {
        super(context);
    }

    public TextAdditiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextAdditiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFucStaticsEventName(String fucStaticsEventName) {
        this.fucStaticsEventName = fucStaticsEventName;
    }

    public void setShowEditDialogEventName(String showEditDialogEventName) {
        this.showEditDialogEventName = showEditDialogEventName;
    }

    public void setEditDialogEventName(String editDialogEventName) {
        this.editDialogEventName = editDialogEventName;
    }

    /**
     * Editor views are created lazily on the first showEditor call and reused afterwards.
     */
    private ImageView cancelButton;
    private ImageView confirmButton;
    private DeletableEditText editText;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FrameLayout editRoot;

    private TextAdditiveBean textBean;
    /**
     * When false, the next onLoadFailed only sets it to true instead of opening the editor;
     * onUpdate and onReset clear it again.
     */
    private boolean ignoreNextBind;
    /**
     * When true, onUpdate no longer re-adds the placeholder text after every item is removed.
     */
    private boolean manualMode;

    /**
     * Listeners are never removed and are all notified from onUpdate.
     */
    private List<EditListener> listeners = new ArrayList<>();

    @Override
    protected void onSetupComplete() {
        super.onSetupComplete();

        // 如果为空，就初始化一个
        undo();
    }

    /**
     * 添加一个文本过去
     */
    public void undo() {
        // Adds a placeholder only when stickerHelper exists and holds no stickers; otherwise
        // nothing changes and textBean keeps its previous value.
        if (stickerHelper != null && stickerHelper.getStickers().size() == 0) {
            textBean = new TextAdditiveBean(getResources().getString(R.string.edit_tips_enter_text));

            // Arguments follow the order rescaleBean uses: centre x and y as fractions of the
            // view, rotation, then width as a fraction of view width. So the placeholder is
            // centred, unrotated and 55% as wide as the view.
            FloatRect rect = new FloatRect(0.5f, 0.5f, 0f, 0.55f);
            stickerHelper.addSticker(textBean, rect);
        }
    }

    public TextAdditiveBean getTextAdditiveBean() {
        return textBean;
    }

    @Override
    public void onLoadFailed(BaseOverlayItem item) {
        super.onLoadFailed(item);

        // Requires a non-null item and assumes it is a TextAdditiveBean, since it is cast without
        // a check.
        if (ignoreNextBind && item != null) {
            textBean = (TextAdditiveBean) item;
            showTextBean(textBean);
        } else {
            ignoreNextBind = true;
        }
    }

    private void showTextBean(final TextAdditiveBean bean) {

        // 显示输入框
        showEditor(bean.getText());

        //数据统计
        EventTracker.getTracker(fucStaticsEventName)
                .put("eb_key1", "edit")
                .commit();
    }

    /**
     * 显示输入框，这个是全屏的
     *
     * @param text
     */
    public void showEditor(String text) {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }

        if (editRoot == null) {
            editRoot = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_text_edit, null, false);
            cancelButton = editRoot.findViewById(R.id.cancel);
            confirmButton = editRoot.findViewById(R.id.confirm);
            editText = editRoot.findViewById(R.id.edit_text);

            editText.requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // removeView is only called while the editor is attached, because removing a
                    // view that is not in the window manager throws.
                    if (editRoot.getParent() != null) {
                        hideKeyboard();
                        windowManager.removeView(editRoot);
                    }
                }
            });

            // Tapping the root outside the edit controls dismisses the editor the same way Cancel
            // does.
            editRoot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editRoot.getParent() != null) {
                        hideKeyboard();
                        windowManager.removeView(editRoot);
                    }
                }
            });

            editText.setOnDeleteListener(new DeletableEditText.DeleteListener() {
                @Override
                public void onClean() {
                    editText.setText("");

                    //数据统计
                    EventTracker.getTracker(editDialogEventName).put("eb_key1", "refresh").commit();
                }
            });

            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = editText.getText().toString();
                    // Empty text shows a toast and returns early, so the editor window stays open.
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(getContext(), R.string.edit_tips_enter_text_empty, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (textBean != null) {
                        // The width is read before setText and again after it; e.g. 200 before and
                        // 300 after gives a scale of 1.5.
                        float oldWidth = textBean.getWidth();
                        textBean.setText(text);

                        float scale = 1;
                        try {
                            scale = textBean.getWidth() / oldWidth;
                        } catch (Exception e) {
                        }

                        //数据统计，按确定文字完成
                        EventTracker.getTracker(editDialogEventName).put("eb_key1", "confirm").commit();

                        rescaleBean(scale);
                    }
                    // The keyboard hide is scheduled before the window is removed; the confirm
                    // path removes the window whether or not textBean was set.
                    hideKeyboard();
                    if (editRoot.getParent() != null) {
                        windowManager.removeView(editRoot);
                    }
                }
            });
        }

        // Built once: a full-screen application window that does not block touches outside it,
        // with the soft keyboard initially hidden and the window resizing around it.
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();

            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            layoutParams.alpha = 1f;
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }

        // text must be non-null, because its length is used to put the cursor at the end.
        editText.setText(text);
        editText.setSelection(text.length());

        try {
            // A window that is still attached is removed first, because adding a view that is
            // already added throws; any failure here is swallowed, and then no show event is
            // logged and no keyboard is requested.
            if (editRoot.getParent() != null) {
                windowManager.removeViewImmediate(editRoot);
            }
            windowManager.addView(editRoot, layoutParams);

            EventTracker.getTracker(showEditDialogEventName).commit();
            showKeyboard();
        } catch (Exception e) {
        }
    }

    public void rescaleBean(float scale) {
        // Needs a laid-out view, because the new size is a fraction of getWidth().
        if (textBean != null && getWidth() != 0) {
            // E.g. a 300 px wide rect, scale 1.5 and a 600 px view give 0.75; scale 2 would give
            // 1.0, which is capped at 0.8. The centre is kept as a fraction of the view size and
            // the rotation is carried over.
            float s = (textBean.getRect().width()) * scale / getWidth();
            if (s > 0.8f) {
                s = 0.8f;
            }
            FloatRect rect = new FloatRect(textBean.getRect().centerX() / getWidth(), textBean.getRect().centerY() / getHeight(), textBean.getRotation(), s);
            // The sticker is placed first and listeners are notified afterwards, so they see the
            // new rect.
            stickerHelper.placeSticker(textBean, rect);
            stickerHelper.notifyChanged();
        }
    }

    private void hideKeyboard() {
        // Runs 100 ms later on this view's message queue and uses the edit field's window token.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }, 100);
    }

    private void showKeyboard() {
        // Also delayed by 100 ms, so it runs after showEditor has returned from addView.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 100);
    }

    public void setManualMode(boolean manualMode) {
        this.manualMode = manualMode;
    }

    @Override
    public void onUpdate(BaseOverlayItem item) {
        super.onUpdate(item);

        // With manual mode off, removing the last item makes undo add a fresh placeholder straight
        // away.
        if (!this.manualMode) {
            // 保证至少有一个在
            undo();
        }

        // 重置
        ignoreNextBind = false;

        // Called on the UI thread for every update, in registration order.
        for (EditListener listener : listeners) {
            listener.onEdited();
        }

        //数据统计，添加文字列表发生变化
        if (item instanceof TextAdditiveBean) {
            EventTracker.getTracker(fucStaticsEventName).put("eb_key1", "delete").commit();
        }

    }

    @Override
    public void onReset() {
        super.onReset();

        // 重置
        ignoreNextBind = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The editor window is removed immediately so it does not stay on screen after this view
        // is detached.
        if (editRoot != null && editRoot.getParent() != null) {
            windowManager.removeViewImmediate(editRoot);
        }
        super.onDetachedFromWindow();
    }

    public boolean hasText() {
        // Counts any sticker, including the untouched placeholder.
        return stickerHelper != null && stickerHelper.getStickers().size() > 0;
    }

    @Override
    public void onLoadSucceeded(BaseOverlayItem info) {
        super.onLoadSucceeded(info);

        //数据统计，文字旋转缩放
        if (info instanceof TextAdditiveBean) {
            // Successful loads of text items are logged with the "rotate_scale" tag.
            EventTracker.getTracker(fucStaticsEventName).put("eb_key1", "rotate_scale").commit();
        }
    }

    @Override
    public void onAdd(BaseOverlayItem item) {
        super.onAdd(item);
        //数据统计
        if (item instanceof TextAdditiveBean) {
            // Additions of text items are logged with the "transparency" tag.
            EventTracker.getTracker(fucStaticsEventName).put("eb_key1", "transparency").commit();
        }
    }

    @Override
    public void onLoadStarted(BaseOverlayItem item) {
        super.onLoadStarted(item);
        //数据统计
        if (item instanceof TextAdditiveBean) {
            // Load starts of text items are logged with the "flip" tag.
            EventTracker.getTracker(fucStaticsEventName).put("eb_key1", "flip").commit();
        }
    }

    public void addEditListener(EditListener listener) {
        // Duplicates are not checked, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public interface EditListener {

        void onEdited();
    }
}
