package com.belrolin.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.subone.R;
import com.example.subone.StringDecoder;

public class GdprDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private TextView policyText;

    public GdprDialog(Activity context) {
        super(context, R.style.TransparentDialog);
        activity = context;
        setContentView(R.layout.layout_dialog_gdpr);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        initPolicyText();
    }

    private void initPolicyText() {
        policyText = (TextView) findViewById(R.id.policy_tv);
        String dateFormat = getContext().getString(R.string.gdpr_policy_date);
        String ownPolicy = getContext().getString(R.string.gdpr_own_policy);
        String mopub = getContext().getString(R.string.gdpr_mopub);
        String partners = getContext().getString(R.string.gdpr_partners);
        String mopubPolicy = getContext().getString(R.string.gdpr_mopub_policy);
        String otherPolicy = getContext().getString(R.string.gdpr_other_policy);
        int linkColor = getContext().getResources().getColor(R.color.gdpr_privacy_text_link_color);

        SpannableString ss = new SpannableString(String.format(dateFormat, ownPolicy, mopub, partners, mopubPolicy, otherPolicy));
        setLinkSpan(ss, ownPolicy, linkColor, (new ClickableSpan() {
            @Override
            public void onClick(View container) {
                GdprConsentManager.openPrivacyPolicy(getContext());
                GdprTracker.trackEvent(StringDecoder.decode(""));
            }
        }));

        setLinkSpan(ss, mopub, linkColor, (new ClickableSpan() {
            @Override
            public void onClick(View container) {
                GdprConsentManager.openDataRights(getContext());
                GdprTracker.trackEvent(StringDecoder.decode(""));
            }
        }));

        setLinkSpan(ss, partners, linkColor, (new ClickableSpan() {
            @Override
            public void onClick(View container) {
                GdprConsentManager.openCcpaPage(getContext());
                GdprTracker.trackEvent(StringDecoder.decode(""));
            }
        }));

        setLinkSpan(ss, mopubPolicy, linkColor, (new ClickableSpan() {
            @Override
            public void onClick(View container) {
                GdprConsentManager.openOptOut(getContext());
                GdprTracker.trackEvent(StringDecoder.decode(""));
            }
        }));

        setLinkSpan(ss, otherPolicy, linkColor, (new ClickableSpan() {
            @Override
            public void onClick(View container) {
                GdprConsentManager.openSettingsUrl(getContext());
                GdprTracker.trackEvent(StringDecoder.decode(""));
            }
        }));

        policyText.setText(ss);
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);
    }

    private void setLinkSpan(SpannableString sptr, String key, int linkColor, Object span) {
        int startIndex = sptr.toString().indexOf(key);
        int endIndex = startIndex + key.length();
        sptr.setSpan(new UnderlineSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sptr.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sptr.setSpan(new ForegroundColorSpan(linkColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        GdprTracker.trackEvent(StringDecoder.decode(""));
        super.show();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_no) {
            showWarningDialog();
            dismiss();
            GdprTracker.trackEvent(StringDecoder.decode(""));
        } else if (id == R.id.btn_yes) {
            dismiss();
            GdprConsentManager.setCcpaEnabled(true);
            GdprConsentManager.setOptOutEnabled(true);
            GdprConsentManager.saveConsent(true);
            GdprTracker.trackEvent(StringDecoder.decode(""));
        }
    }

    private void showWarningDialog() {
        if (activity.isFinishing()) {
            return;
        }
        ConfirmDialog warningDialog = new ConfirmDialog(activity, R.layout.layout_dialog_gdpr_waring);
        warningDialog.setYesButton(R.string.gdpr_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GdprConsentManager.setCcpaEnabled(true);
                GdprConsentManager.setOptOutEnabled(true);
                GdprConsentManager.saveConsent(true);
                GdprTracker.trackEvent(StringDecoder.decode(""));
            }
        });
        warningDialog.setNoButton(R.string.gdpr_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GdprConsentManager.setCcpaEnabled(false);
                GdprConsentManager.setOptOutEnabled(false);
                GdprConsentManager.saveConsent(true);
                GdprTracker.trackEvent(StringDecoder.decode(""));
            }
        });
        warningDialog.show();
        GdprTracker.trackEvent(StringDecoder.decode(""));
    }
}
