/*
 * Plays one URI through VideoView and reports readiness and errors to a FrameVideoViewListener.
 * setup must precede onResume for playback to start, and onMeasure switches between VideoView's
 * own sizing and filling the space offered.
 */
package com.meltador.framevisuaview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays one video in its frame; the listener starts it once prepared. Scale type 0 keeps the
 * video's aspect ratio, any other type fills the frame.
 */
public class FrameVideoView extends VideoView {
    private FrameVideoViewListener listener;
    private int scaleType;
    /**
     * Set once setup has given a URI; onResume starts playback only after that.
     */
    private boolean hasVideo;

    public FrameVideoView(Context context) {
        this(context, null);
    }

    public FrameVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (listener != null) listener.mediaPlayerPrepared(mp);
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) listener.mediaPlayerPrepareFailed(mp, "media error " + what + "/" + extra);
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and does not report completion.
                return true;
            }
        });
    }

    public void setFrameVideoViewListener(FrameVideoViewListener listener) {
        this.listener = listener;
    }

    public void setup(Uri uri) {
        hasVideo = true;
        setVideoURI(uri);
    }

    public void setViewScaleType(int type) {
        scaleType = type;
        // Measurement depends on the scale type, so a new layout pass is requested.
        requestLayout();
    }

    public void onResume() {
        if (hasVideo) start();
    }

    public void onPause() {
        pause();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaleType == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Takes the size straight from the measure specs, so the video stretches to the frame;
            // an UNSPECIFIED spec gives 0.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        }
    }
}
