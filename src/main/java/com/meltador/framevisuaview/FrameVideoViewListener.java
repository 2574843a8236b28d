/*
 * Callback contract through which FrameVideoView reports a prepared player, or a failed
 * preparation together with a message.
 */
package com.meltador.framevisuaview;

import android.media.MediaPlayer;

/**
 * Told when FrameVideoView's player is ready to start, or could not be prepared.
 */
public interface FrameVideoViewListener {
    void mediaPlayerPrepared(MediaPlayer mediaPlayer);

    void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String error);
}
