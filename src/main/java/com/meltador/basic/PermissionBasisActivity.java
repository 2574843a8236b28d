/*
 * onCreate checks the subclass's permission list. It reports success at once or requests the list
 * under one request code. onRequestPermissionsResult reports the answer and shows the dialog on
 * refusal. onResume picks up grants made later, such as in the settings page the dialog opens.
 * granted holds the last known outcome.
 */
package com.meltador.basic;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.List;

/**
 * A screen that needs permissions: it asks for {@link #onUnlockRequested()} when it is created and
 * reports the outcome to {@link #onPermissionsChecked(boolean)}; a refusal shows a dialog whose
 * buttons call {@link #onCancel()} and {@link #onConfirm()}.
 */
public abstract class PermissionBasisActivity extends BasisActivity {
    /**
     * Results with any other code are ignored, so this value must not match another request this
     * activity makes.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    private boolean granted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called during super.onCreate from a subclass, so onUnlockRequested must answer before
        // the subclass's own onCreate body runs.
        granted = allGranted();
        if (granted) {
            onPermissionsChecked(true);
        } else {
            List<String> permissions = onUnlockRequested();
            // The whole list is requested, including permissions already held.
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles a user who grants in settings and comes back; nothing is reported while any
        // permission is still missing.
        if (!granted && allGranted()) {
            granted = true;
            onPermissionsChecked(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // An empty result array, which the system sends when the request is interrupted, counts as
        // refused.
        boolean all = grantResults.length > 0;
        for (int result : grantResults) {
            all &= result == PackageManager.PERMISSION_GRANTED;
        }
        // Stored before the callback, so a following onResume does not report the same grant
        // again.
        granted = all;
        onPermissionsChecked(all);
        if (!all) {
            // Shown after every refusal, including a refusal with don't-ask-again.
            showDeniedDialog();
        }
    }

    private boolean allGranted() {
        // Asks onUnlockRequested afresh on each check; an empty list counts as all granted.
        for (String permission : onUnlockRequested()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void showDeniedDialog() {
        // Not cancellable, so the user must choose: cancel finishes the screen, OK opens its
        // settings page.
        new AlertDialog.Builder(this)
                .setMessage(getDialogMessageRes())
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm();
                    }
                })
                .show();
    }

    /** The permissions that this screen needs. */
    @NonNull
    protected abstract List<String> onUnlockRequested();

    /** Told whether all of {@link #onUnlockRequested()} are held. */
    protected void onPermissionsChecked(boolean allGranted) {
    }

    /** The message of the dialog shown when a permission is refused. */
    protected abstract int getDialogMessageRes();

    /** The dialog's cancel button. */
    public void onCancel() {
        finish();
    }

    /** The dialog's confirm button: the app's page in the system settings. */
    public void onConfirm() {
        // The package URI opens this app's details page. The screen stays open, so onResume sees
        // any grant on return.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }
}
