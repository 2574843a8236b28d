/*
 * Builds a dialog with an update message and two buttons. The positive button opens the store
 * listing for the running package; the negative button has no listener and only closes the dialog.
 */
package com.caltazo.shopmodule.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import faceart.photo.editor.pro.face.camera.R;

/**
 * Tells the user that a resource needs a newer app and offers the app's market page.
 */
public class UpdateAppDialog extends AlertDialog {

    public UpdateAppDialog(final Context context) {
        super(context);
        setMessage(context.getString(R.string.update_app_msg));
        setButton(BUTTON_POSITIVE, context.getString(R.string.update_app_btn), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The market: URI is built from the running package's name, so it always opens
                // this app's own listing.
                Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                try {
                    // The context may not be an activity, so the new-task flag is added. If no app
                    // handles the URI, the exception is only printed.
                    context.startActivity(market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_btn_no), (OnClickListener) null);
    }
}
