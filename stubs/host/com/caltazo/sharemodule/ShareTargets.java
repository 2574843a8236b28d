// Stands in for the device's apps that take a shared image, which Robolectric lacks: registers activities that
// accept ACTION_SEND of image/* (the share screen's resolver query then finds them), each labelled with its app's
// name as a device shows it. Used by tests and the start command.
package com.caltazo.sharemodule;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public final class ShareTargets {
    public static final ComponentName PHOTOS = new ComponentName("com.example.photos", "com.example.photos.ShareActivity");
    public static final ComponentName MESSAGES = new ComponentName("com.example.messages", "com.example.messages.ShareActivity");

    private ShareTargets() {
    }

    /** Registers the given apps, or PHOTOS and MESSAGES when none is given; each is named after its package's last part. */
    public static void register(ComponentName... targets) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (ComponentName target : targets.length > 0 ? targets : new ComponentName[]{PHOTOS, MESSAGES}) {
            ActivityInfo activity = packages.addActivityIfNotPresent(target);
            String name = target.getPackageName().substring(target.getPackageName().lastIndexOf('.') + 1);
            activity.nonLocalizedLabel = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            packages.addOrUpdateActivity(activity);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                filter.addDataType("image/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalStateException(e);
            }
            packages.addIntentFilterForActivity(target, filter);
        }
    }
}
