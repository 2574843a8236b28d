package com.talletra;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.utils.sdk.PrefsManager;
import com.utils.sdk.PreferenceHelper;

public class SettingsStore {

  public static final String mediaSourceKey = com.example.channelsdk.StringDecoder.decode("");
  public static final String campaignKey = com.example.channelsdk.StringDecoder.decode("");
  public static final String clientIdKey = com.example.channelsdk.StringDecoder.decode("");
  public static final String clientIdSecondaryKey = com.example.channelsdk.StringDecoder.decode("");
  public static final String sessionIdKey = com.example.channelsdk.StringDecoder.decode("");

  public static final String sessionSecondaryKey = com.example.channelsdk.StringDecoder.decode("");

  public static final String resolvedIdKey = com.example.channelsdk.StringDecoder.decode("");

  public static final String skipReportingKey = com.example.channelsdk.StringDecoder.decode("");
  public static final String installReportedKey = com.example.channelsdk.StringDecoder.decode("");
  public static final String launchReportedKey = com.example.channelsdk.StringDecoder.decode("");
  public static final String purchaseReportedKey = com.example.channelsdk.StringDecoder.decode("");

  public static final String reEngagedKey = com.example.channelsdk.StringDecoder.decode("");

  private static SettingsStore instance = new SettingsStore();


  private String mediaSource = "";
  private String campaign = "";

  private String clientIdPrimary = "";
  private String clientIdSecondary = "";

  private String sessionIdPrimary = "";
  private String sessionIdSecondary = "";

  private String resolvedId = "";

  private boolean skipReporting = false;

  private boolean installReported = false;

  private boolean launchReported = false;

  private boolean purchaseReported = false;

  private boolean reEngaged = false;

  private PreferenceHelper store;
  private Handler handler = new Handler();

  private SettingsStore() {
  }

  public static void init(Context context) {
    instance.store = PrefsManager.getInstance(context.getApplicationContext());
    instance.clientIdPrimary = instance.store.getString(clientIdKey, "");
    instance.mediaSource = instance.store.getString(mediaSourceKey, "");
    instance.campaign = instance.store.getString(campaignKey, "");
    instance.clientIdSecondary = instance.store.getString(clientIdSecondaryKey, "");
    instance.sessionIdPrimary = instance.store.getString(sessionIdKey, "");
    instance.sessionIdSecondary = instance.store.getString(sessionSecondaryKey, "");
    instance.resolvedId = instance.store.getString(resolvedIdKey, "");
    instance.skipReporting = instance.store.getBoolean(skipReportingKey, false);
    instance.installReported = instance.store.getBoolean(installReportedKey, false);
    instance.launchReported = instance.store.getBoolean(launchReportedKey, false);
    instance.purchaseReported = instance.store.getBoolean(
            purchaseReportedKey, false);
    instance.reEngaged = instance.store.getBoolean(reEngagedKey, false);
    instance.handler.post(new Runnable() {
      @Override
      public void run() {
        GaReceiver.dispatchByKey(instance.mediaSource, instance.campaign,
            instance.clientIdPrimary, instance.clientIdSecondary,
            instance.sessionIdPrimary, instance.sessionIdSecondary,
            instance.resolvedId);
      }
    });
  }

  public static void setClientId(String clientId) {
    instance.clientIdPrimary = clientId;
    if (instance.store != null) {
      instance.store.commitString(clientIdKey, clientId);
    }
  }

  public static void setClientIdSecondary(String clientIdSecondary) {
    instance.clientIdSecondary = clientIdSecondary;
    if (instance.store != null) {
      instance.store.putString(clientIdSecondaryKey, clientIdSecondary);
    }
  }

  public static void setSessionId(String sessionId) {
    instance.sessionIdPrimary = sessionId;
    if (instance.store != null) {
      instance.store.putString(sessionIdKey, sessionId);
    }
  }

  public static void setSessionIdSecondary(String sessionIdSecondary) {
    instance.sessionIdSecondary = sessionIdSecondary;
    if (instance.store != null) {
      instance.store.putString(sessionSecondaryKey, sessionIdSecondary);
    }
  }

  public static void setResolvedId(String resolvedId) {
    instance.resolvedId = resolvedId;
    if (instance.store != null) {
      instance.store.putString(resolvedIdKey, resolvedId);
    }
  }

  public static String getClientId() {
    if (com.example.channelsdk.StringDecoder.decode("").equalsIgnoreCase(instance.mediaSource)) {
      return instance.resolvedId;
    }
    if (TextUtils.isEmpty(instance.clientIdPrimary) && TextUtils.isEmpty(instance.clientIdSecondary)) {
      return "";
    }
    return new StringBuilder().append(instance.clientIdPrimary).append(com.example.channelsdk.StringDecoder.decode("")).append(instance.clientIdSecondary).toString();
  }

  public static String getSessionId() {
    if (TextUtils.isEmpty(instance.sessionIdPrimary) && TextUtils.isEmpty(instance.sessionIdSecondary)) {
      return "";
    }
    return new StringBuilder().append(instance.sessionIdPrimary).append(com.example.channelsdk.StringDecoder.decode("")).append(instance.sessionIdSecondary).toString();
  }

  public static String getMediaSource() {
    return instance.mediaSource;
  }

  public static void setMediaSource(String mediaSource) {
    instance.mediaSource = mediaSource;
    if (instance.store != null) {
      instance.store.commitString(mediaSourceKey, mediaSource);
    }
  }

  public static String getCampaign() {
    return instance.campaign;
  }

  public static void setCampaign(String campaign) {
    instance.campaign = campaign;
    if (instance.store != null) {
      instance.store.commitString(campaignKey, campaign);
    }
  }

  public static boolean isSkipReporting() {
    return instance.skipReporting;
  }

  public static void setSkipReporting(boolean skipReporting) {
    instance.skipReporting = skipReporting;
    if (instance.store != null) {
      instance.store.commitBoolean(skipReportingKey, skipReporting);
    }
  }

  public static boolean isInstallReported() {
    return instance.installReported;
  }

  public static void markInstallReported() {
    instance.installReported = true;
    if (instance.store != null) {
      instance.store.commitBoolean(installReportedKey, true);
    }
  }

  public static boolean isLaunchReported() {
    return instance.launchReported;
  }

  public static void markLaunchReported() {
    instance.launchReported = true;
    if (instance.store != null) {
      instance.store.commitBoolean(launchReportedKey, true);
    }
  }

  public static boolean isPurchaseReported() {
    return instance.purchaseReported;
  }

  public static void markPurchaseReported() {
    instance.purchaseReported = true;
    if (instance.store != null) {
      instance.store.commitBoolean(purchaseReportedKey, true);
    }
  }
}
