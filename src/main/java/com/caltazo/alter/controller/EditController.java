/*
 * Shows one-time guide overlays, picked by an integer index, as full-window popups over an anchor
 * view. show() first checks a stored flag for the index, then closes any guide for a different
 * index. It then inflates that index's layout into one reused PopupWindow and, on success, stores
 * the flag and logs a stat. The popup's dismiss listener and the posted show step report
 * visibility through GuideListener. An index of -1 or outside 0–6 shows nothing and writes
 * nothing.
 */
package com.caltazo.alter.controller;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meltador.appliances.AppPreferences;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.EventTracker;
import unnamed.StatTracker;

public class EditController {
    private Context context;
    private PopupWindow popupWindow;
    private GuideListener listener;
    /**
     * -1 means no guide has been requested yet, and dismiss() does nothing in that state;
     * dismiss() never resets it.
     */
    private int currentIndex = -1;

    public EditController(Context context, GuideListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns true once the guide is scheduled, and false if its flag is already stored or the
     * index is unknown.
     */
    public boolean show(int index, View anchor) {
        boolean append = shouldShow(index);
        if (!append) {
            return false;
        }

        // A new index closes the old popup first, which fires onGuideHide; the same index keeps
        // the popup open and only swaps its content in showPopup.
        if (index != currentIndex) {
            dismiss();
            currentIndex = index;
        }

        // The flag is written as soon as showGuide accepts the index, before the posted show step
        // runs, so a guide counts as seen once it is scheduled.
        if (showGuide(index, anchor)) {
            markGuideShown(index);
            logGuideEvent(index);
            return true;
        }

        return false;
    }

    public void dismiss() {
        if (currentIndex == -1) {
            return;
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    // Guide indices: 0-3 body guides, 4-5 compare guides, 6 camera filter guide
    private boolean showGuide(int index, View anchor) {
        // Indices 4 and 5 keep this default layout and only pick a tracking event; only the
        // default case returns false.
        int guideView = R.layout.view_guide_edit_filter;
        switch (index) {
            case 0: {
                guideView = R.layout.view_guide_beauty_breasts;
                EventTracker.event("body_guide_s").put("eb_key1", "breast").send();
                break;
            }

            case 1: {
                guideView = R.layout.view_guide_beauty_slim;
                EventTracker.event("body_guide_s").put("eb_key1", "slim").send();
                break;
            }

            case 2: {
                guideView = R.layout.view_guide_beauty_hip;
                EventTracker.event("body_guide_s").put("eb_key1", "waist").send();
                break;
            }

            case 3: {
                guideView = R.layout.view_guide_beauty_taller;
                EventTracker.event("body_guide_s").put("eb_key1", "taller").send();
                break;
            }

            case 4: {
                EventTracker.event("filter_picture_s").send();
                break;
            }

            case 5: {
                EventTracker.event("adjust_picture_s").send();
                break;
            }

            case 6: {
                guideView = R.layout.view_guide_camera_filter;
                break;
            }

            default: {
                return false;
            }
        }

        // The view is inflated without a parent, and a tap anywhere on it closes the guide.
        View content = LayoutInflater.from(context).inflate(guideView, null);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        showPopup(anchor, content);
        return true;
    }

    private void showPopup(final View anchor, View content) {
        // Built once, so the dismiss listener set here fires onGuideHide for every close: tap,
        // outside touch or dismiss().
        if (popupWindow == null) {
            popupWindow = new PopupWindow(anchor.getContext());
            popupWindow.setFocusable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onGuideHide();
                    }
                }
            });
        }

        popupWindow.setContentView(content);
        // Filling the window and showing at 0,0 with NO_GRAVITY makes the guide cover the whole
        // screen rather than sit beside the anchor.
        popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // Posted so it runs after the anchor is attached. Showing without a live window token
        // would throw; here the guide is simply not shown and onGuideShow is not called.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                IBinder binder = anchor.getWindowToken();
                if (binder != null && binder.isBinderAlive()) {
                    popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
                    if (listener != null) {
                        listener.onGuideShow();
                    }
                }
            }
        });
    }

    private boolean shouldShow(int index) {
        // Index -1 is the same sentinel as an unset currentIndex, so it is rejected before any
        // preference lookup.
        if (index == -1) {
            return false;
        }
        // For index 3 the key is "IS_SHOW_GUIDE3", and the guide is allowed while that stored flag
        // reads false.
        String key = "IS_SHOW_GUIDE" + index;
        return !AppPreferences.getBoolean2(context, key);
    }

    private void markGuideShown(int index) {
        String key = "IS_SHOW_GUIDE" + index;
        AppPreferences.putBoolean2(context, key, true);
    }

    /**
     * This is a second stat call, separate from the EventTracker event in showGuide; an unknown
     * index logs nothing.
     */
    private void logGuideEvent(int index) {
        switch (index) {
            case 0: {
                StatTracker.openGuideBeauty("breast");
                break;
            }

            case 1: {
                StatTracker.openGuideBeauty("slim");
                break;
            }

            case 2: {
                StatTracker.openGuideBeauty("waist");
                break;
            }

            case 3: {
                StatTracker.openGuideBeauty("taller");
                break;
            }

            case 4: {
                StatTracker.openGuideCompare("filter");
                break;
            }

            case 5: {
                StatTracker.openGuideCompare("adjust");
                break;
            }

            case 6: {
                StatTracker.openGuideFilter();
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * onGuideShow fires only when the posted show step finds a live window token, while
     * onGuideHide fires on every close of the popup.
     */
    public interface GuideListener {
        void onGuideShow();

        void onGuideHide();
    }
}
