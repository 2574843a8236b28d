/*
 * Overlay for a store page that switches between a loading indicator and an empty-content message,
 * adding a no-network tip when the device is offline at that moment. Its child views come from a
 * layout inflated into this view in onFinishInflate, so the show methods work only after the view
 * has been inflated from XML. Taps on the try-again view go to the registered TryAgainListener, if
 * there is one.
 */
package com.caltazo.shopmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsania.download.NetworkUtils;
import com.caltazo.cameramodule.view.LongTimeLoadingView;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.TextHelper;

public class StoreEmptyContentView extends RelativeLayout {
    public interface TryAgainListener {
        void onTryAgainClick();
    }

    private View emptyTipsView;
    private View noNetworkTipsView;
    private View tryAgainView;
    private LongTimeLoadingView loadingView;
    private TextView tryAgainText;
    private TryAgainListener tryAgainListener;

    public StoreEmptyContentView(Context context) {
        super(context);
    }

    public StoreEmptyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreEmptyContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaches the layout's children directly under this RelativeLayout. The id lookups below
        // depend on those views being in it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_store_loading, this, true);

        emptyTipsView = findViewById(R.id.empty_tips_view);
        noNetworkTipsView = findViewById(R.id.no_network_tips_content);
        tryAgainView = findViewById(R.id.try_again_view);
        loadingView = (LongTimeLoadingView) findViewById(R.id.loading_view);

        tryAgainText = (TextView) findViewById(R.id.try_again_text);
        TextHelper.applyTypeface(tryAgainText);

        tryAgainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tryAgainListener != null) {
                    tryAgainListener.onTryAgainClick();
                }
            }
        });
    }

    public void hideContent() {
        setVisibility(GONE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        // Leaves the no-network tip as it was. INVISIBLE rather than GONE keeps the hidden view's
        // space in the layout.
        emptyTipsView.setVisibility(INVISIBLE);
    }

    public void showEmptyTips() {
        setVisibility(VISIBLE);
        // Network state is read once per call, so the tip does not update by itself if
        // connectivity changes later.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            noNetworkTipsView.setVisibility(INVISIBLE);
        } else {
            noNetworkTipsView.setVisibility(VISIBLE);
        }
        loadingView.setVisibility(INVISIBLE);
        emptyTipsView.setVisibility(VISIBLE);
    }

    public void setOnTryAgainClickListener(TryAgainListener listener) {
        this.tryAgainListener = listener;
    }
}
