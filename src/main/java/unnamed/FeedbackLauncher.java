/*
 * Builds a mailto intent with the app name in the subject and the caller's text as the body, then
 * starts it. When no app can handle it, nothing happens.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import faceart.photo.editor.pro.face.camera.R;

/** Opens the user's mail app on a feedback message about the app; without a mail app nothing happens. */
public class FeedbackLauncher {
    public static void start(Context context, String text) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
