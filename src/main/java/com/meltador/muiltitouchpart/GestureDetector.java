/*
 * Makes android's GestureDetector available in this package, offering only its four-argument
 * constructor and passing every argument through unchanged.
 */
package com.meltador.muiltitouchpart;

import android.content.Context;
import android.os.Handler;

/**
 * Tap, scroll, fling and long-press detection with android's six-method OnGestureListener.
 */
public class GestureDetector extends android.view.GestureDetector {
    public GestureDetector(Context context, OnGestureListener listener, Handler handler, boolean unused) {
        super(context, listener, handler, unused);
    }
}
