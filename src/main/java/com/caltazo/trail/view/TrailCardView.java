/*
 * A vertical, horizontally centred card with a 20sp centred title on top and a looping video
 * filling the rest. setCardBean fills both and starts playback straight away.
 */
package com.caltazo.trail.view;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltador.frame.FixedTextureVideoView;

import unnamed.CardBean;

/** A page of the trial screen: the card's title above its looping video. */
public class TrailCardView extends LinearLayout {
    private final TextView titleView;
    private final FixedTextureVideoView videoView;

    public TrailCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        videoView = new FixedTextureVideoView(context);
        videoView.setLoop(true);
        // A height of 0 with weight 1 gives the video all the height the title leaves.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setCardBean(CardBean bean) {
        titleView.setText(bean.getTitle());
        // The bean's image URI is the video source; each call replaces the source and starts it
        // again.
        videoView.setVideoURI(Uri.parse(bean.getImageUri()));
        videoView.start();
    }
}
