/*
 * Loops a VideoView by registering its own completion listener with the superclass once and
 * storing the caller's listener aside. On completion it restarts playback when loop is set, and
 * otherwise forwards the event to the stored listener.
 */
package com.meltador.frame;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A video view that can loop: with loop on, a finished video starts again instead of telling the listener. */
public class FixedTextureVideoView extends VideoView {
    private boolean loop;
    private MediaPlayer.OnCompletionListener completionListener;

    public FixedTextureVideoView(Context context) {
        this(context, null);
    }

    public FixedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super, so the public override below never replaces it.
        super.setOnCompletionListener(mp -> {
            if (loop) {
                start();
            } else if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }
}
