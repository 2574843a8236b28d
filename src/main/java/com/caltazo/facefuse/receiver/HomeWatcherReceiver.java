/*
 * Receives system-dialog-close broadcasts and, when their reason extra is the home key, calls the
 * listener held by weak reference. Callers register the receiver with the filter from
 * getIntentFilter and call setListener before any broadcast arrives, since onReceive reads
 * listenerRef directly.
 */
package com.caltazo.facefuse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

public class HomeWatcherReceiver extends BroadcastReceiver {
    /**
     * Weak, so the receiver does not keep the listener alive; once it is collected, get() returns
     * null and home presses are dropped.
     */
    private WeakReference<HomeKeyListener> listenerRef;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                HomeKeyListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onHomeKeyPressed();
                }
            } else if ("recentapps".equals(reason)) {
                // 长按Home键 或者 activity管理器按键
            } else if ("lock".equals(reason)) {
                // 锁屏
            } else if ("assist".equals(reason)) {
                // 长按Home键
            }
        }
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setListener(HomeKeyListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public interface HomeKeyListener {
        void onHomeKeyPressed();
    }
}
