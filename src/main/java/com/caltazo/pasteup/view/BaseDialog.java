/*
 * A base for dialogs that differ only in layout: the subclass returns a layout id, and this class
 * sets it as content and stretches the window to fill the screen both ways.
 */
package com.caltazo.pasteup.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import faceart.photo.editor.pro.face.camera.R;

/**
 * Full-screen transparent dialog whose content is the subclass's layout, set in onCreate before the
 * subclass looks up its views.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.TransparentDialog);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show or create, after the subclass constructor has finished,
        // so getLayoutId may read subclass fields.
        setContentView(getLayoutId());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
