package com.belrolin.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.example.subone.StringDecoder;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.utils.sdk.ConfigLoader;
import com.utils.sdk.PrefsManager;
import com.utils.sdk.PreferenceHelper;
import com.utils.sdk.SdkLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class GdprConsentManager {
    private static final String LOG_TAG = StringDecoder.decode("");
    private static final String gdprInfoUrl = StringDecoder.decode("");
    private static final String vendorListUrl = StringDecoder.decode("");
    private static final String ccpaUrl = StringDecoder.decode("");
	private static final String optOutUrl = StringDecoder.decode("");
	private static final String cookiePolicyUrl = StringDecoder.decode("");
    private static final String dataRightsUrl = StringDecoder.decode("");

    private static final String consentGivenKey = StringDecoder.decode("");
    private static final String ccpaEnabledKey = StringDecoder.decode("");
    private static final String optOutEnabledKey = StringDecoder.decode("");
    private static final String showConsentDialogKey = StringDecoder.decode("");

    private static final String initStartedKey = StringDecoder.decode("");

    private static ArrayList<String> eeaCountryCodes = new ArrayList<>(28);
    private Context appContext;

    private boolean showConsentDialog;
    private boolean consentGiven;
    private boolean ccpaEnabled;
    private boolean optOutEnabled;
    private String privacyPolicyUrl;
    private String settingsUrl;
    private String adUnitId;

    private boolean initStarted;
    private boolean initFinished;
    private Activity pendingActivity;

    private PreferenceHelper prefs;
    private static GdprConsentManager instance = new GdprConsentManager();

    static {
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
        eeaCountryCodes.add(StringDecoder.decode(""));
    }

    private GdprConsentManager() {
    }

    public static GdprConsentManager getInstance() {
        if (null == instance) {
            synchronized (GdprConsentManager.class) {
                if (null == instance) {
                    instance = new GdprConsentManager();
                }
            }
        }
        return instance;
    }

    public static void initialize(Context context) {
        instance.appContext = context;
        instance.loadRemoteConfig(context);
        instance.loadPreferences(context);
        instance.initMoPubSdk(context);
    }

    private void loadRemoteConfig(Context context) {
        JSONObject config = ConfigLoader.loadDefault(context);
        JSONObject advertising = config.optJSONObject(StringDecoder.decode(""));

        privacyPolicyUrl = advertising.optString(StringDecoder.decode("").trim(), "");
        settingsUrl = advertising.optString(StringDecoder.decode("").trim(), "");

        adUnitId = config.optString(StringDecoder.decode("").trim(), "");
    }

    private void loadPreferences(Context context) {
        prefs = PrefsManager.getInstance(context);

        consentGiven = prefs.getBoolean(consentGivenKey, false);
        ccpaEnabled = prefs.getBoolean(ccpaEnabledKey, false);
        optOutEnabled = prefs.getBoolean(optOutEnabledKey, false);
        showConsentDialog = prefs.getBoolean(showConsentDialogKey, true);
        initStarted = prefs.getBoolean(initStartedKey, false);
    }

    private void initMoPubSdk(final Context context) {
        final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();

        MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        checkGdprStatus(context);

                        // SDK initialization has finished.
                        initFinished = true;

                        // If pendingActivity variable is set, attempt to show a consent dialog.
                        showConsentDialog(pendingActivity);
                    }
                });
            }
        });
    }

    private static void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(StringDecoder.decode(""), uri);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    public static void openPrivacyPolicy(Context context) {
        openUrl(context, instance.privacyPolicyUrl);
    }

    protected static void openSettingsUrl(Context context) {
        openUrl(context, instance.settingsUrl);
    }

    protected static void openGdprInfo(Context context) {
        openUrl(context, gdprInfoUrl);
    }

    protected static void openVendorList(Context context) {
        openUrl(context, vendorListUrl);
    }

    protected static void openCookiePolicy(Context context) {
        openUrl(context, cookiePolicyUrl);
    }

    protected static void openOptOut(Context context) {
        openUrl(context, optOutUrl);
    }

    protected static void openCcpaPage(Context context) {
        openUrl(context, ccpaUrl);
    }

    protected static void openDataRights(Context context) {
        openUrl(context, dataRightsUrl);
    }

    public static boolean isCcpaEnabled() {
        return instance.ccpaEnabled;
    }

    protected static boolean isOptOutEnabled() {
        return instance.optOutEnabled;
    }

    protected static boolean isShowConsentDialog() {
        return instance.showConsentDialog;
    }

    public static boolean isConsentGiven() {
        return instance.consentGiven;
    }

    public static void showPrivacyActivity(Activity activity) {
        GPrivacyActivity.start(activity);
    }

    public static void requestConsent(Activity activity) {
        // In case user already gave their consent, do nothing.
        if (instance.consentGiven) {
            return;
        }

        // If the GDPR status check has already run, show a consent dialog.
        if (instance.initStarted) {
            showConsentDialog(activity);
        } else {
            // If MoPub SDK initialization has finished, show a consent dialog.
            if (instance.initFinished) {
                showConsentDialog(activity);
            } else {
                // MoPub SDK initialization hasn't finished yet, so we need to wait.
                // Let's save the activity reference for later use.
                instance.pendingActivity = activity;
            }
        }
    }

    public static void showConsentDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            // The activity is invalid, forget it.
            instance.pendingActivity = null;
            return;
        }

        if (instance.showConsentDialog) {
            new GdprDialog(activity).show();
        } else {
            saveConsent(true);
        }
    }

    protected static void saveConsent(boolean consentGiven) {
        instance.pendingActivity = null;
        instance.consentGiven = consentGiven;
        instance.prefs.putBoolean(consentGivenKey, instance.consentGiven);
    }

    private void checkGdprStatus(Context context) {
        if (initStarted) {
            return;
        }

        // Remember that the status check has run.
        initStarted = true;
        prefs.putBoolean(initStartedKey, true);

        // Ask MoPub SDK about the privacy laws status.
        Boolean gdprApplies = MoPub.getPersonalInformationManager().gdprApplies();

        if (SdkLog.isDebugEnabled()) {
            SdkLog.debug(LOG_TAG, StringDecoder.decode("") + gdprApplies);
        }

        if (gdprApplies != null) {
            if (gdprApplies) {
                // GDPR applies to the current region, show a consent dialog.
                setShowConsentDialog(true);
            } else {
                // GDPR doesn't apply to the current region, enable CCPA by default.
                setCcpaEnabled(true);
                setOptOutEnabled(true);
                setShowConsentDialog(false);
            }
        } else {
            // Unknown whether GDPR applies, fall back to the device locale's country.
            String country = context.getResources().getConfiguration().locale.getCountry();

            if (SdkLog.isDebugEnabled()) {
                SdkLog.debug(LOG_TAG, StringDecoder.decode("") + country);
            }

            if (TextUtils.isEmpty(country) || eeaCountryCodes.contains(country.toUpperCase())) {
                setShowConsentDialog(true);
            } else {
                setCcpaEnabled(true);
                setOptOutEnabled(true);
                setShowConsentDialog(false);
            }
        }
    }

    private static void setShowConsentDialog(boolean showDialog) {
        instance.showConsentDialog = showDialog;
        instance.prefs.putBoolean(showConsentDialogKey, instance.showConsentDialog);
    }

    protected static void setCcpaEnabled(boolean enabled) {
        instance.ccpaEnabled = enabled;
        instance.prefs.putBoolean(ccpaEnabledKey, instance.ccpaEnabled);
    }

    protected static void setOptOutEnabled(boolean enabled) {
        instance.optOutEnabled = enabled;
        instance.prefs.putBoolean(optOutEnabledKey, instance.optOutEnabled);
    }
}
