package com.belrolin.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.subone.R;
import com.example.subone.StringDecoder;

public class GPrivacyActivity extends Activity implements View.OnClickListener {

    private boolean fullscreen = false;
    private static final String EXTRA_FULLSCREEN = StringDecoder.decode("");

    public static void start(Activity activity) {
        start(activity, false);
    }

    public static void start(Activity activity, boolean fullscreen) {
        Intent intent = new Intent(activity, GPrivacyActivity.class);
        intent.putExtra(EXTRA_FULLSCREEN, fullscreen);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            fullscreen = getIntent().getBooleanExtra(EXTRA_FULLSCREEN, false);
        }
        setContentView(fullscreen ? R.layout.layout_privacy_fullscreen : R.layout.layout_privacy);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.data_parent).setVisibility(GdprConsentManager.isShowConsentDialog() ? View.VISIBLE : View.GONE);
        findViewById(R.id.data_title_tv).setVisibility(GdprConsentManager.isShowConsentDialog() ? View.VISIBLE : View.GONE);
        findViewById(R.id.data_title_line).setVisibility(GdprConsentManager.isShowConsentDialog() ? View.VISIBLE : View.GONE);
        findViewById(R.id.data_img).setOnClickListener(this);
        findViewById(R.id.data_img).setSelected(GdprConsentManager.isCcpaEnabled());
        findViewById(R.id.permission_img).setOnClickListener(this);
        findViewById(R.id.permission_img).setSelected(GdprConsentManager.isOptOutEnabled());
        findViewById(R.id.how_own_use_data).setOnClickListener(this);
        findViewById(R.id.how_google_use_data).setOnClickListener(this);
        findViewById(R.id.how_facebook_use_data).setOnClickListener(this);
        findViewById(R.id.how_mopub_use_data).setOnClickListener(this);
        findViewById(R.id.how_af_use_data).setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.data_img) {
            GdprTracker.trackConsent(v.isSelected());
            if (v.isSelected()) {
                ConfirmDialog dialog = new ConfirmDialog(this, R.layout.layout_dialog_gdpr_tip);
                dialog.setDescription(R.string.gdpr_data_tip);
                dialog.setYesButton(R.string.gdpr_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        v.setSelected(false);
                        GdprConsentManager.setCcpaEnabled(false);
                        GdprTracker.trackEvent(StringDecoder.decode(""));
                    }
                });
                dialog.setNoButton(R.string.gdpr_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GdprTracker.trackEvent(StringDecoder.decode(""));
                    }
                });
                dialog.show();
                GdprTracker.trackEvent(StringDecoder.decode(""));
            } else {
                GdprConsentManager.setCcpaEnabled(true);
                v.setSelected(true);
            }
        } else if (id == R.id.permission_img) {
            if (v.isSelected()) {
                ConfirmDialog dialog = new ConfirmDialog(this, R.layout.layout_dialog_gdpr_tip);
                dialog.setDescription(R.string.gdpr_pemissino_tip);
                dialog.setYesButton(R.string.gdpr_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        v.setSelected(false);
                        GdprConsentManager.setOptOutEnabled(false);
                    }
                });
                dialog.setNoButton(R.string.gdpr_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GdprTracker.trackEvent(StringDecoder.decode(""));
                    }
                });
                dialog.show();
            } else {
                GdprConsentManager.setOptOutEnabled(true);
                v.setSelected(true);
            }
        } else if (id == R.id.how_own_use_data) {
            GdprConsentManager.openPrivacyPolicy((Context) this);
            GdprTracker.trackPage(StringDecoder.decode(""));
        } else if (id == R.id.how_google_use_data) {
            GdprConsentManager.showConsentDialog(this);
            GdprTracker.trackPage(StringDecoder.decode(""));
        } else if (id == R.id.how_facebook_use_data) {
            GdprConsentManager.openVendorList(this);
            GdprTracker.trackPage(StringDecoder.decode(""));
        } else if (id == R.id.how_mopub_use_data) {
            GdprConsentManager.openOptOut(this);
            GdprTracker.trackPage(StringDecoder.decode(""));
        } else if (id == R.id.how_af_use_data) {
            GdprConsentManager.openCookiePolicy(this);
            GdprTracker.trackPage(StringDecoder.decode(""));
        } else if (id == R.id.back_img) {
            finish();
        }
    }
}
