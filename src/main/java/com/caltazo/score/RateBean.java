/*
 * Holds rating and ad switches parsed from a JSON config object, exposes them through getters, and
 * returns that same object from toJson.
 */
package com.caltazo.score;

import com.DataLoadProvider;
import com.utils.sdk.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonConfigSource;

public final class RateBean implements DataLoadProvider {
    private int configureId;
    private int adSwitch;
    private int rateTime;
    private int rateAgain;
    private int rateTimes;
    private int rateTop;

    private JSONObject json;

    /**
     * Returns a fresh, unparsed bean through newBean rather than this instance.
     */
    @Override
    public JsonConfigSource create() {
        return newBean();
    }

    public RateBean newBean() {
        return new RateBean();
    }

    public final int getAdSwitch() {
        return adSwitch;
    }

    public final int getRateTop() {
        return rateTop;
    }

    public final int getRateTime() {
        return rateTime;
    }

    public final int getRateTimes() {
        return rateTimes;
    }

    public final int getRateAgain() {
        return rateAgain;
    }

    /**
     * Returns the object last accepted by parse, or null until a non-empty object has been parsed.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        return json;
    }

    @Override
    public void parse(JSONObject data) throws JSONException {
        // Null or empty input is ignored, so the fields keep their earlier values. Absent keys
        // fall back to 0, except fun_ratetop, which defaults to 2.
        if (data != null && data.length() > 0) {
            json = data;
            configureId = data.optInt("configure_id", 0);
            adSwitch = data.optInt("ad_switch", 0);
            rateTime = data.optInt("fun_ratetime", 0);
            rateAgain = data.optInt("fun_rateagain", 0);
            rateTop = data.optInt("fun_ratetop", 2);
            rateTimes = data.optInt("fun_ratetimes", 0);
            SdkLog.warn("GpReview", "data:" + data);
        }
    }
}
