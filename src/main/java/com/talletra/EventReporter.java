package com.talletra;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.collect.AnalyticsTracker;
import com.utils.sdk.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.EventBuilder;

public class EventReporter {

  private static String toJson(Map<String, String> params) {
    if(params==null||params.isEmpty()){
      return null;
    }
    String value = null;
    try {
      value=new JSONObject(params).toString();
    }catch (Throwable e){
      e.printStackTrace();
    }
    return value;
  }

  public static void reportParams(Context context, Map<String, String> params) {
    String value = toJson(params);
    sendEvent(context, value);
  }

  public static void sendEvent(Context context, String value) {
    String client = PrefsHelper.getSecondaryId(context);
    getTracker(com.example.channelsdk.StringDecoder.decode(""))
        .set(ParamKeys.valueKey, value)
        .set(ParamKeys.clientKey, client)
        .send();

    Map<String, Object> eventValues = new HashMap<String, Object>();
    eventValues.put(ParamKeys.valueKey, value);
    eventValues.put(ParamKeys.clientKey, client);
    AppsFlyerLib.getInstance().KQqTrfH(context, com.example.channelsdk.StringDecoder.decode(""), eventValues);
  }

  /**
   * Sends the given parameters as a tracker event.
   * @param params
   */
  public static void reportEventParams(Map<String, String> params) {
    String value = toJson(params);
    getTracker(com.example.channelsdk.StringDecoder.decode(""))
        .set(ParamKeys.valueKey, value)
        .send();
  }

  private static EventBuilder getTracker(String category) {
    return AnalyticsTracker.getInstance().createEvent(category);
  }

  public static class ParamKeys {

    static final String valueKey = com.example.channelsdk.StringDecoder.decode("");

    public static final String mediaSourceKey = com.example.channelsdk.StringDecoder.decode("");

    public static final String campaignKey = com.example.channelsdk.StringDecoder.decode("");
    public static final String adsetKey = com.example.channelsdk.StringDecoder.decode("");
    public static final String adgroupKey = com.example.channelsdk.StringDecoder.decode("");
    public static final String clientKey = com.example.channelsdk.StringDecoder.decode("");
  }
}
