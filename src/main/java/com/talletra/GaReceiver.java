/*
 * Writes an install's media source and campaign into SettingsStore, and reports a stored
 * attribution to EventReporter. setupIfIdle keeps the first attribution it sees, while
 * setupDefault and setupNormal overwrite whatever is stored; each returns true when it writes.
 */
package com.talletra;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Takes the install attribution into SettingsStore and reports the stored one. */
public class GaReceiver {

    /** Stores the attribution; true when it was taken. */
    public static boolean setupDefault(String source, String subSource, String campaign, String adset, String adsetId,
                                       String adgroup, String adgroupId, String afChannel) {
        SettingsStore.setMediaSource(source);
        SettingsStore.setCampaign(campaign);
        return true;
    }

    /** As setupDefault, but only while no attribution is stored yet. */
    public static boolean setupIfIdle(String source, String subSource, String campaign, String adset, String adsetId,
                                      String adgroup, String adgroupId, String afChannel) {
        // Because of the &&, nothing is written and false is returned once a non-empty media
        // source is stored; a null or empty source counts as idle.
        return TextUtils.isEmpty(SettingsStore.getMediaSource())
                && setupDefault(source, subSource, campaign, adset, adsetId, adgroup, adgroupId, afChannel);
    }

    public static boolean setupNormal(String source, String subSource, String campaign, String adset, String adsetId,
                                      String adgroup, String adgroupId, String afChannel) {
        return setupDefault(source, subSource, campaign, adset, adsetId, adgroup, adgroupId, afChannel);
    }

    /** Reports the stored attribution, when there is one. */
    public static void dispatchByKey(String mediaSource, String campaign, String clientId, String clientId2,
                                     String sessionId, String sessionId2, String resolvedId) {
        // A null or empty media source sends nothing.
        if (TextUtils.isEmpty(mediaSource)) {
            return;
        }
        // The campaign is put in as given, even when it is null.
        Map<String, String> params = new HashMap<>();
        params.put(EventReporter.ParamKeys.mediaSourceKey, mediaSource);
        params.put(EventReporter.ParamKeys.campaignKey, campaign);
        // The client value comes from SettingsStore, not from the clientId arguments.
        params.put(EventReporter.ParamKeys.clientKey, SettingsStore.getClientId());
        EventReporter.reportEventParams(params);
    }
}
