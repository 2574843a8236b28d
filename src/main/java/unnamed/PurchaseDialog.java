/*
 * A transparent, full-width dialog built from dialog_purchase. Callers attach one click listener
 * to both buttons and set the trial button's text.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import faceart.photo.editor.pro.face.camera.R;

/** The offer shown when the user backs out of the subscription page: its two buttons go to the callback. */
public class PurchaseDialog extends Dialog {
    public PurchaseDialog(Activity activity) {
        super(activity, R.style.TransparentDialog);
        setContentView(R.layout.dialog_purchase);
        // Set after setContentView so the window spans the screen width and wraps its content
        // height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Receives the clicks of img_dialog_back (close) and btn_free (start the free trial). */
    public void setCallback(View.OnClickListener callback) {
        // The same listener gets both buttons, so it must tell them apart by view id.
        findViewById(R.id.img_dialog_back).setOnClickListener(callback);
        findViewById(R.id.btn_free).setOnClickListener(callback);
    }

    /** The free-trial button's text. */
    public void setDialogText(String text) {
        ((TextView) findViewById(R.id.btn_free)).setText(text);
    }
}
