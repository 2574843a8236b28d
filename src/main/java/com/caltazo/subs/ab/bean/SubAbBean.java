/*
 * Holds A/B-test settings for the subscription screens and rating prompts, read from a JSON
 * config. createDefault builds a bean with fallback values. setJson overwrites the fields from a
 * JSON object and keeps that object for getJson. getConfigSource hands out the bean itself.
 */
package com.caltazo.subs.ab.bean;

import com.DataLoadProvider;

import org.json.JSONObject;

import unnamed.JsonConfigSource;

public class SubAbBean implements DataLoadProvider {
    /**
     * Set only by createDefault; setJson leaves it untouched, so a bean made with the plain
     * constructor stays false.
     */
    public boolean enabled;
    public int mainSubStyle;
    public int mainSubClose;
    public int mainSubId;
    public String mainSubText;
    public String secSubText;
    public String abYearlySubId;
    public String abMonthlySubId;
    public int countryT3Switch;
    public int intervalTime;
    public int ignoreBuyUser;
    public int filterRateSwitch;
    public int stickerRateSwitch;
    public int subPhyBack;
    public int subEncourage;
    public int subSubAnim;
    public int mainSubMText;
    public int mainSubYText;
    public int mainSubAddit;
    public String mainSubMAdditText;
    public String mainSubYAdditText;
    public int faceSubStyle;
    public int trySubOld;
    public int tryplayOldGet;
    /**
     * The last non-null object passed to setJson, or null if there was none.
     */
    public JSONObject json;

    @Override
    public JsonConfigSource getConfigSource() {
        return asBean();
    }

    @Override
    public String toString() {
        // Lists only some of the fields, with no separator between one pair and the next.
        return "mainSubStyle==" + mainSubStyle + "mainSubClose==" + mainSubClose +
                "mainSubId==" + mainSubId + "mainSubText==" + mainSubText +
                "secSubText==" + secSubText + "mainSubT3==" + countryT3Switch +
                "intervalTime==" + intervalTime + "ignoreBuyUser==" + ignoreBuyUser +
                "subPhyBack==" + subPhyBack + "subEncourage==" + subEncourage
                + "subSubAnim==" + subSubAnim+ "abYearlySubId=="+abYearlySubId + "abMonthlySubId=="+abMonthlySubId;
    }

    /**
     * Some defaults here differ from setJson's fallbacks. A key missing from the JSON yields an
     * empty mainSubText and secSubText instead of "Continue" and "Try for Free", and
     * countryT3Switch 0 instead of 2. subSubAnim is left at 0 here but falls back to 1 in setJson.
     */
    public static SubAbBean createDefault() {
        SubAbBean subAbBean = new SubAbBean();
        subAbBean.mainSubStyle = 1;
        subAbBean.mainSubClose = 0;
        subAbBean.filterRateSwitch = 2;
        subAbBean.stickerRateSwitch = 2;
        subAbBean.mainSubId = 1;
        subAbBean.mainSubText = "Continue";
        subAbBean.secSubText = "Try for Free";
        subAbBean.countryT3Switch = 2;
        subAbBean.intervalTime = 1;
        subAbBean.ignoreBuyUser = 2;
        subAbBean.subPhyBack = 1;
        subAbBean.subEncourage = 1;
        subAbBean.mainSubMText = 1;
        subAbBean.mainSubYText = 1;
        subAbBean.mainSubAddit = 2;
        subAbBean.mainSubMAdditText = "";
        subAbBean.mainSubYAdditText = "";
        subAbBean.faceSubStyle = 1;
        subAbBean.trySubOld =  1;
        subAbBean.tryplayOldGet = 2;
        subAbBean.enabled = true;
        subAbBean.abYearlySubId = "";
        subAbBean.abMonthlySubId = "";
        return subAbBean;
    }

    @Override
    public void setJson(JSONObject json) {
        // A null object changes nothing, leaving the defaults or earlier values in place.
        if (json != null) {
            this.json = json;
            // trim() on these literal keys has no effect. optInt returns the fallback when a key
            // is missing or not a number, and it coerces numeric strings, so "3" yields 3.
            this.mainSubStyle = json.optInt("main_sub_style".trim(), 1);
            this.mainSubClose = json.optInt("main_sub_close".trim(), 0);
            this.filterRateSwitch = json.optInt("filter_rate_switch".trim(), 2);
            this.stickerRateSwitch = json.optInt("sticker_rate_switch".trim(), 2);
            this.mainSubId = json.optInt("main_sub_id".trim(), 1);
            this.mainSubText = json.optString("main_sub_text".trim());
            this.secSubText = json.optString("sec_sub_text".trim());
            this.countryT3Switch = json.optInt("country_t3_switch".trim());
            this.intervalTime = json.optInt("rate_interval_time".trim(), 1);
            this.ignoreBuyUser = json.optInt("ignore_buy_user".trim(), 2);
            this.subPhyBack = json.optInt("main_sub_phy_back".trim(), 1);
            this.subEncourage = json.optInt("main_sub_encourage".trim(), 1);
            this.subSubAnim = json.optInt("main_sub_sub_anim".trim(), 1);
            this.mainSubMText = json.optInt("main_sub_m_text".trim(), 1);
            this.mainSubYText = json.optInt("main_sub_y_text".trim(), 1);
            this.mainSubAddit = json.optInt("main_sub_addit".trim(), 2);
            this.mainSubMAdditText = json.optString("main_sub_m_addit_text".trim(), "");
            this.mainSubYAdditText = json.optString("main_sub_y_addit_text".trim(), "");
            this.faceSubStyle = json.optInt("face_sub_style".trim(), 1);
            // try_sub_old and tryplay_old_get are looked up the same way, only without trim.
            this.trySubOld = json.optInt("try_sub_old", 1);
            this.tryplayOldGet = json.optInt("tryplay_old_get", 2);

            // 年、月订阅的subId
            this.abYearlySubId = json.optString("main_sub_id2_year".trim());
            // As with the other optString calls that have no fallback, a missing key gives an
            // empty string, not null.
            this.abMonthlySubId = json.optString("main_sub_id2_month".trim());
        }
    }

    @Override
    public JSONObject getJson() {
        return json;
    }

    /**
     * Returns this same object, not a copy.
     */
    public SubAbBean asBean() {
        return this;
    }
}
