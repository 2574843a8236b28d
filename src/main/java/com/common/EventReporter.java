/*
 * Builds and sends analytics events for feedback, the aging try-play, face templates, the baby
 * feature, home and hot cards, subscription pages, unlock and rating prompts, splash loading and
 * the art editor. Most reporters start an event by name with startEvent or startPageEvent from the
 * EventLogger parent, which are not defined here. They attach values under positional keys eb_key1
 * to eb_key5 and end the chain with send. Integer codes from callers become labels through the
 * switch-based helpers at the end of the file. Unknown codes yield null or an empty string,
 * depending on the helper.
 */
package com.common;

import android.text.TextUtils;

import com.caltazo.facefuse.bean.MergeBean;

import unnamed.ArtItem;

/**
 * Holds only static methods and no fields, so callers need no instance and no state is shared
 * between events.
 */
public class EventReporter extends EventLogger {


    /**
     * The source string is passed through unchanged as eb_key1, with no empty or null check.
     */
    public static void reportFeedbackSend(String source) {
        startEvent("feedback_send").addParam("eb_key1", source).send();
    }


    public static void reportFeedbackClose() {
        startEvent("feedback_close_c").send();
    }


    public static void showFeedback() {
        startEvent("feedback_s").send();
    }


    public static void reportOldWomanTryPlay(String target) {
        startEvent("tryplay_old_woman_c").addParam("eb_key1", target).send();
    }


    public static void reportOldManTryPlay(String target) {
        startEvent("tryplay_old_man_c").addParam("eb_key1", target).send();
    }


    /**
     * isMale true sends "man" and false sends "women" as eb_key2, after the target in eb_key1.
     */
    public static void reportOldCloseTryPlay(String target, boolean isMale) {
        startEvent("tryplay_old_close_c").addParam("eb_key1", target).addParam("eb_key2", isMale ? "man" : "women").send();
    }


    /**
     * Same layout as reportOldCloseTryPlay: the boolean maps to "man" or "women", so isMake false
     * gives "women".
     */
    public static void reportOldGetTryPlay(String target, boolean isMake) {
        startEvent("tryplay_old_get_c").addParam("eb_key1", target).addParam("eb_key2", isMake ? "man" : "women").send();
    }


    /**
     * The gender label is the only value, so this and the two reporters below differ only in event
     * name.
     */
    public static void reportNow90TryPlay(boolean isMake) {
        startEvent("tryplay_now_90_c").addParam("eb_key1", isMake ? "man" : "women").send();
    }


    public static void reportOld90TryPlay(boolean isMake) {
        startEvent("tryplay_old_90_c").addParam("eb_key1", isMake ? "man" : "women").send();
    }


    public static void reportOld60TryPlay(boolean isMake) {
        startEvent("tryplay_old_60_c").addParam("eb_key1", isMake ? "man" : "women").send();
    }


    public static void showOldTryPlay() {
        startEvent("tryplay_old_s").send();
    }


    public static void reportTryPlayEnter(String target) {
        startEvent("tryplay_enter_c").addParam("eb_key1", target).send();
    }


    public static void showTryPlay() {
        startEvent("tryplay_s").send();
    }

    /**
     * Reports a face template page view as "page_s" with a fixed "face template" in eb_key1, so
     * page views share one event name and are told apart by eb_key1. Types 1 to 4 pick the
     * template key; any other type leaves exKey null, and eb_key2 is sent as null. The index goes
     * through sourceLabel, so type 2 with index 1 gives "aging_pre" and "hot".
     */
    public static void reportFacePage(final int type,int index) {
        // The numbering here is 1 exotic, 2 aging, 3 express, 4 gender, which is not the numbering
        // of faceTemplateName, where 1 is aging and 4 is exotic.
        String exKey = null;
        switch (type) {
            case 1:
                exKey = "exotic_blend";
                break;
            case 2:
                exKey = "aging_pre";
                break;
            case 3:
                exKey = "express_change";
                break;
            case 4:
                exKey = "gender_switch";
                break;
        }
        startPageEvent("page_s").addParam("eb_key1", "face template")
                .addParam("eb_key2", exKey).addParam("eb_key3", sourceLabel(index)).send();
    }

    public static void reportExoticResultClick(String key) {
        startPageEvent("exotic_result_c").addParam("eb_key1", key).send();
    }


    /**
     * The raw int type is sent as eb_key1, not mapped to a label, with the key in eb_key2. The
     * retry and fail reporters below use the same layout.
     */
    public static void reportExoticResultCancel(final int type, String key) {
        startPageEvent("exotic_result_cancel_c").addParam("eb_key1", type).addParam("eb_key2", key).send();
    }


    public static void reportExoticResultRetry(final int type, String key) {
        startPageEvent("exotic_result_retry_c").addParam("eb_key1", type).addParam("eb_key2", key).send();
    }


    public static void reportExoticResultFail(final int type, String key) {
        startPageEvent("exotic_result_fail_s").addParam("eb_key1", type).addParam("eb_key2", key).send();
    }


    /**
     * Unlike the exotic result reporters, the type is mapped through faceTemplateName, so type 1
     * is sent as "aging_pre" and a type outside 1 to 5 as null.
     */
    public static void reportFaceBack(final int type) {
        startPageEvent("face_back_c").addParam("eb_key1", faceTemplateName(type)).send();
    }


    public static void reportFaceShareWeChat(final String type) {
        startPageEvent("face_share_w_c").addParam("eb_key1", type).send();
    }


    /**
     * bean must be non-null because both getters are called on it. Its gender and ethnicity are
     * joined with an underscore, so "female" and "asian" give "female_asian". A null getter result
     * appears as the text "null" through Java string concatenation.
     */
    public static void reportFaceShare(final String type, MergeBean bean) {
        startPageEvent("face_share_c").addParam("eb_key1", type)
                .addParam("eb_key2", bean.getGender() + "_" + bean.getEthnicity()).send();
    }


    public static void reportFaceSave(String tips, MergeBean bean) {
        startPageEvent("face_save_c").addParam("eb_key1", tips)
                .addParam("eb_key2", bean.getGender() + "_" +bean.getEthnicity()).send();
    }


    /**
     * eb_key1 carries the source label from index, and eb_key2 the short style label from
     * originStyleName, which is null for an unknown key. The gender, express and age variants
     * below build the same params under their own event names.
     */
    public static void showExoticResult(String key, MergeBean bean,int index) {
        startPageEvent("exotic_result_s").addParam("eb_key1", sourceLabel(index) ).addParam("eb_key2", originStyleName(key, bean)).send();
    }


    public static void showGenderResult(String key, MergeBean bean,int index) {
        startPageEvent("gender_result_s").addParam("eb_key1", sourceLabel(index)).addParam("eb_key2", originStyleName(key, bean)).send();
    }


    public static void showExpressResult(String key, MergeBean bean,int index) {
        startPageEvent("express_result_s").addParam("eb_key1", sourceLabel(index)).addParam("eb_key2", originStyleName(key, bean)).send();
    }


    public static void showAgeResult(String key, MergeBean bean,int index) {
        startPageEvent("age_result_s").addParam("eb_key1", sourceLabel(index)).addParam("eb_key2", originStyleName(key, bean)).send();
    }


    /**
     * faceType is mapped with faceTypeName, which yields short names such as "age" and "smile"
     * rather than the template names. The bean pair and sourceLabel(index) fill eb_key2 and
     * eb_key3.
     */
    public static void reportFacePaintBack(final int faceType, MergeBean bean,int index) {
        startPageEvent("face_paint_back_c").addParam("eb_key1", faceTypeName(faceType)).addParam("eb_key2", bean.getGender()+"_" + bean.getEthnicity()).addParam("eb_key3", sourceLabel(index)).send();
    }


    /**
     * The failure event sends the raw int type, while the success, close, submit and show events
     * of this family send faceTemplateName(type).
     */
    public static void reportSecFaceSubFailure(final int type) {
        startEvent("sec_face_sub_sub_failure").addParam("eb_key1", type).send();
    }


    public static void reportSecFaceSubSuccess(final int type, String from) {
        startEvent("sec_face_sub_sub_success").addParam("eb_key1", faceTemplateName(type)).addParam("eb_key2", from).send();
    }


    public static void reportSecFaceSubClose(final int type) {
        startEvent("sec_face_sub_close_c").addParam("eb_key1", faceTemplateName(type)).send();
    }


    public static void reportSecFaceSubSub(final int type) {
        startEvent("sec_face_sub_sub_c").addParam("eb_key1", faceTemplateName(type)).send();
    }


    public static void showSecFaceSub(final int type) {
        startEvent("sec_face_sub_s").addParam("eb_key1", faceTemplateName(type)).send();
    }


    /**
     * Mirrors the sec_face_sub family for the ab variant: the raw type on failure, the template
     * name on the others.
     */
    public static void reportFaceSubAbFailure(final int type) {
        startEvent("face_sub_ab_sub_failure").addParam("eb_key1", type).send();
    }


    public static void reportFaceSubAbSuccess(final int type, String from) {
        startEvent("face_sub_ab_sub_success").addParam("eb_key1", faceTemplateName(type)).addParam("eb_key2", from).send();
    }


    public static void reportFaceSubAbClose(final int type) {
        startEvent("face_sub_ab_close_c").addParam("eb_key1", faceTemplateName(type)).send();
    }


    public static void reportFaceSubAbSub(final int type) {
        startEvent("face_sub_ab_sub_c").addParam("eb_key1", faceTemplateName(type)).send();
    }


    public static void showFaceSubAb(final int type) {
        startEvent("face_sub_ab_s").addParam("eb_key1", faceTemplateName(type)).send();
    }


    public static void reportBabyLoadSuccess() {
        startPageEvent("baby_load_success").send();
    }


    public static void reportBabyLoadFail() {
        startPageEvent("baby_load_fail").send();
    }


    public static void reportBabyHotClick(final String key) {
        startPageEvent("baby_hot_c").addParam("eb_key1", key).send();
    }


    /**
     * success is sent as "success" or "fail" after the gender_ethnicity pair.
     */
    public static void reportBabyChange(MergeBean bean, final boolean success) {
        startPageEvent("baby_change_c").addParam("eb_key1", bean.getGender() + "_" +bean.getEthnicity()).addParam("eb_key2", success ? "success" : "fail").send();
    }


    public static void reportBabyResultBack() {
        startPageEvent("baby_result_back_c").send();
    }


    public static void showBabyResultCancel(final int type, String tips) {
        startPageEvent("baby_result_cancel_s").addParam("eb_key1", type).addParam("eb_key2", tips).send();
    }


    public static void reportBabyResultRetry(final int type, String tips) {
        startPageEvent("baby_result_retry_s").addParam("eb_key1", type).addParam("eb_key2", tips).send();
    }


    /**
     * A type of 1 replaces whatever tips the caller passed with a fixed text before sending; other
     * types send tips unchanged.
     */
    public static void reportBabyResultFail(final int type, String tips) {
        if (type == 1) {
            tips = "not netWork";
        }
        startPageEvent("baby_result_fail_s").addParam("eb_key1", type).addParam("eb_key2", tips).send();
    }


    public static void reportBabySave(MergeBean bean) {
        startPageEvent("baby_save_c").addParam("eb_key1", bean.getGender() + "_" +bean.getEthnicity()).send();
    }


    public static void reportBabyShare(MergeBean bean) {
        startPageEvent("baby_share_c").addParam("eb_key1", bean.getGender() + "_" +bean.getEthnicity()).send();
    }


    public static void reportBabyShareWeChat(final String key) {
        startPageEvent("baby_share_w_c").addParam("eb_key1", key).send();
    }


    public static void reportBabyPaintBack(MergeBean bean) {
        startPageEvent("baby_paint_back_c").addParam("eb_key1", bean.getGender() + "_" +bean.getEthnicity()).send();
    }


    public static void showBabyShare(MergeBean bean) {
        startPageEvent("baby_share_s").addParam("eb_key1", bean.getGender() + "_" + bean.getEthnicity()).send();
    }


    // The art editor reports its compare and back buttons under the baby reporters' names.
    public static void reportBabyShare(ArtItem pro) {
        // pro may be null here, because reportArtCompare sends "Original" for a null item.
        reportArtCompare(pro);
    }


    /**
     * Sends the art event art_back_c, not a baby event; a null item is reported as "Original".
     */
    public static void reportBabyPaintBack(ArtItem pro) {
        startEvent("art_back_c").addParam("eb_key1", pro == null ? "Original" : pro.name).send();
    }


    /**
     * isChange picks "baby_result_change" over "parent_ok"; the expect reporters below use the
     * same mapping.
     */
    public static void showBabyResult(MergeBean bean,boolean isChange) {
        startPageEvent("baby_result_s").addParam("eb_key1", bean.getGender() + "_" +bean.getEthnicity())
                .addParam("eb_key2",isChange ? "baby_result_change" : "parent_ok").send();
    }


    /**
     * Unlike the other bean reporters, an empty or null gender or ethnicity is replaced by the
     * literal "null". So an empty gender with ethnicity "asian" gives "null_asian" here but
     * "_asian" in reportBabyExpectOk.
     */
    public static void reportBabyExpectBack(MergeBean bean,boolean isChange) {
        // TextUtils.isEmpty is true for both null and "", so both cases get the same placeholder.
        String gender = TextUtils.isEmpty(bean.getGender()) ? "null" : bean.getGender();
        String ethnicity = TextUtils.isEmpty(bean.getEthnicity()) ? "null" : bean.getEthnicity();
        startPageEvent("baby_expect_back_c").addParam("eb_key1", gender + "_" + ethnicity)
                .addParam("eb_key2",isChange ? "baby_result_change" : "parent_ok").send();
    }


    public static void reportBabyExpectOk(MergeBean bean,boolean isChange) {
        startPageEvent("baby_expect_ok_c").addParam("eb_key1", bean.getGender() + "_" +bean.getEthnicity())
                .addParam("eb_key2", isChange ? "baby_result_change" : "parent_ok").send();
    }


    public static void reportBabyExpectEthnicity(final boolean isChange) {
        startPageEvent("baby_expect_ethnicity_c").addParam("eb_key1", isChange ? "baby_result_change" : "parent_ok").send();
    }


    public static void reportBabyExpectGender(final boolean isChange) {
        startPageEvent("baby_expect_gender_c").addParam("eb_key1", isChange ? "baby_result_change" : "parent_ok").send();
    }


    public static void showBabyExpect(final boolean isChange) {
        startPageEvent("BABY_EXPECT_S").addParam("eb_key1", isChange ? "baby_result_change" : "parent_ok").send();
    }


    /**
     * isCam true reports "camera" and false reports "gallery"; the success reporter below uses the
     * same mapping.
     */
    public static void reportBabyCamFailure(final boolean isCam) {
        startPageEvent("baby_cam_failure").addParam("eb_key1", isCam ? "camera" : "gallery").send();
    }


    public static void reportBabyCamSuccess(final boolean isCam) {
        startPageEvent("baby_cam_success").addParam("eb_key1", isCam ? "camera" : "gallery").send();
    }


    /**
     * Only camera slots 5 and 6 are reported, checked with isBabyCamera; any other index sends
     * nothing. Slot 6 is labelled "p1" and slot 5 "p2".
     */
    public static void reportBabyCamBack(final int index) {
        if (isBabyCamera(index))
            startPageEvent("baby_cam_back_c").addParam("eb_key1", isSixthSlot(index) ? "p1" : "p2").send();
    }


    /**
     * Uses the same slot filter and labels as reportBabyCamBack and adds the isBack flag as a
     * two-way label in eb_key2.
     */
    public static void reportBabyCamSwitch(final int index, final boolean isBack) {
        if (isBabyCamera(index))
            startPageEvent("baby_cam_switch_c").addParam("eb_key1", isSixthSlot(index) ? "p1" : "p2").addParam("eb_key2", isBack ? "front" : "back").send();
    }


    public static void reportBabyCamGallery(final int index) {
        if (isBabyCamera(index))
            startPageEvent("baby_cam_g_c").addParam("eb_key1", isSixthSlot(index) ? "p1" : "p2").send();
    }


    public static void reportBabyCamTake(final int index, final boolean isBack) {
        if (isBabyCamera(index))
            startPageEvent("baby_cam_take_c").addParam("eb_key1", isSixthSlot(index) ? "p1" : "p2").addParam("eb_key2", isBack ? "front" : "back").send();
    }


    public static void showBabyCam(final int index) {
        if (isBabyCamera(index))
            startPageEvent("baby_cam_s").addParam("eb_key1", isSixthSlot(index) ? "p1" : "p2").send();
    }


    /**
     * Each flag is mapped separately, true to "camera" and false to "gallery", so eb_key1 and
     * eb_key2 can differ.
     */
    public static void reportBabyPermissionOk(final boolean first, final boolean second) {
        startPageEvent("baby_p_ok_c").addParam("eb_key1", first ? "camera" : "gallery")
                .addParam("eb_key2", second ? "camera" : "gallery").send();
    }


    /**
     * resultCode is sent as the raw int.
     */
    public static void reportBabyPBack(int resultCode) {
        startPageEvent("baby_p_back_c").addParam("eb_key1", resultCode).send();
    }


    public static void reportBabyP2Click() {
        startPageEvent("baby_p_p2_c").send();
    }


    public static void reportBabyP1Click() {
        startPageEvent("baby_p_p1_c").send();
    }


    public static void showBabyP() {
        startPageEvent("baby_p_s").send();
    }


    /**
     * Maps the id's suffix to a short page key and reports it with "home_hot" in eb_key1. A null
     * or empty id gives "def". Otherwise the suffixes are tested in order and the first match
     * wins, so "card_baby" gives "baby". An id that matches none of the listed suffixes leaves key
     * null. isFont true is sent as "buy1" and false as "buy0".
     */
    public static void showHomePage(String id, boolean isFont) {
        String key = null;
        // TextUtils.isEmpty also covers null, so the endsWith calls below are never made on a null
        // id.
        if (TextUtils.isEmpty(id)) {
            key = "def";
        } else if (id.endsWith("def")) {
            key = "def";
        } else if (id.endsWith("sti")) {
            key = "sti";
        } else if (id.endsWith("mku")) {
            key = "mku";
        } else if (id.endsWith("old")) {
            key = "old";
        } else if (id.endsWith("baby")) {
            key = "baby";
        } else if (id.endsWith("exo")) {
            key = "exo";
        } else if (id.endsWith("gen")) {
            key = "gen";
        } else if (id.endsWith("emo")) {
            key = "emo";
        } else if (id.endsWith("art")) {
            key = "art";
        }
        startPageEvent("page_s").addParam("eb_key1", "home_hot").addParam("eb_key2", key).addParam("eb_key3", isFont ? "buy1" : "buy0").send();
    }


    public static void reportHotSlide() {
        startPageEvent("hot_slide_o").send();
    }


    public static void reportTabHot() {
        startPageEvent("tab_hot_c").send();
    }


    public static void reportTabCam() {
        startPageEvent("tab_cam_c").send();
    }


    public static void reportHotCard(String id) {
        startPageEvent("hot_card_c").addParam("eb_key1", id).send();
    }


    public static void reportHotSub() {
        startPageEvent("hot_sub_c").send();
    }


    public static void reportHomeFaceIcon() {
        startEvent("home_face_icon_c").send();
    }


    /**
     * rate and style are sent as given, while type goes through subpageLabel. So type 2 sends
     * "trial_card" and an unknown type sends an empty string.
     */
    public static void reportSubpage(boolean isFirst, boolean isDefault, int rate, String style, int type) {
        startEvent("subpage_s").addParam("eb_key1", isFirst ? "first" : "home").addParam("eb_key2", isDefault ? "default" : "ab")
                .addParam("eb_key3", rate).addParam("eb_key4", style).addParam("eb_key5", subpageLabel(type)).send();
    }


    /**
     * Takes no type, unlike reportSubpageClose; only the default/ab flag and the rate are sent.
     */
    public static void reportSubpageCloseSimple(boolean isDefault, int rate) {
        startEvent("subpage_close_s").addParam("eb_key1", isDefault ? "default" : "ab")
                .addParam("eb_key2", rate).send();
    }


    public static void reportSubpageClose(boolean isDefault, int rate, int type) {
        startEvent("subpage_close_c").addParam("eb_key1", isDefault ? "default" : "ab")
                .addParam("eb_key2", rate).addParam("eb_key3", subpageLabel(type)).send();
    }


    public static void reportSubProductChange(boolean isFirst, boolean isDefault, String style, int type) {
        startEvent("sub_product_change").addParam("eb_key1", isFirst ? "first" : "home").addParam("eb_key2", isDefault ? "default" : "ab")
                .addParam("eb_key3", style).addParam("eb_key4", subpageLabel(type)).send();
    }


    public static void reportSubpageSub(boolean isFirst, boolean isDefault, String style, int rate, int type) {
        startEvent("subpage_sub_c").addParam("eb_key1", isFirst ? "first" : "home").addParam("eb_key2", isDefault ? "default" : "ab")
                .addParam("eb_key3", style).addParam("eb_key4", rate).addParam("eb_key5", subpageLabel(type)).send();
    }


    public static void reportSubpageSubSuccess(boolean isFirst, boolean isDefault, String style, int type) {
        startEvent("subpage_sub_success").addParam("eb_key1", isFirst ? "first" : "home").addParam("eb_key2", isDefault ? "default" : "ab")
                .addParam("eb_key3", style).addParam("eb_key4", subpageLabel(type)).send();
    }


    public static void reportSubpageSubFailure(boolean isFirst, boolean isDefault, String style, int rate, int type) {
        startEvent("subpage_sub_failure").addParam("eb_key1", isFirst ? "first" : "home").addParam("eb_key2", isDefault ? "default" : "ab")
                .addParam("eb_key3", style).addParam("eb_key4", rate).addParam("eb_key5", subpageLabel(type)).send();
    }


    /**
     * The s_subpage family drops the default/ab flag that the subpage family sends, so later keys
     * shift down one slot: rate goes in eb_key2 here but in eb_key3 in reportSubpage.
     */
    public static void reportSSubpage(boolean isFirst, int rate, int type) {
        startEvent("s_subpage_s").addParam("eb_key1", isFirst ? "first" : "home")
                .addParam("eb_key2", rate).addParam("eb_key3", subpageLabel(type)).send();
    }


    public static void reportSSubpageClose(int rate, int type) {
        startEvent("s_subpage_close_c").addParam("eb_key1", rate).addParam("eb_key2", subpageLabel(type)).send();
    }


    public static void reportSSubpageSub(boolean isFirst, String style, int rate, int type) {
        startEvent("s_subpage_sub_c").addParam("eb_key1", isFirst ? "first" : "home")
                .addParam("eb_key2", style).addParam("eb_key3", rate).addParam("eb_key4", subpageLabel(type)).send();
    }


    public static void reportSSubpageSubSuccess(boolean isFirst, String style, int type) {
        startEvent("s_subpage_sub_success").addParam("eb_key1", isFirst ? "first" : "home")
                .addParam("eb_key2", style).addParam("eb_key3", subpageLabel(type)).send();
    }


    public static void reportSSubpageSubFailure(boolean isFirst, String style, int rate, int type) {
        startEvent("s_subpage_sub_failure").addParam("eb_key1", isFirst ? "first" : "home")
                .addParam("eb_key2", style).addParam("eb_key3", rate).addParam("eb_key4", subpageLabel(type)).send();
    }


    public static void reportSubpageBack() {
        startEvent("subpage_back_c").send();
    }


    public static void reportSSubpageBack() {
        startEvent("s_subpage_back_c").send();
    }


    /**
     * Type 0 sends nothing. Types 1 to 6 pick the face key, with 5 and 6 for the two baby parents;
     * any other nonzero type sends eb_key2 as null. Unlike reportFacePage, this uses startEvent
     * and puts "face" in eb_key1, while sharing the "page_s" event name.
     */
    public static void showFacePage(final int type, int index) {
        if (type == 0) {
            return;
        }

        String exKey = null;

        switch (type) {
            case 2:
                exKey = "aging_pre";
                break;

            case 3:
                exKey = "express_change";
                break;

            case 4:
                exKey = "gender_switch";
                break;

            case 1:
                exKey = "exotic_blend";
                break;

            case 5:
                exKey = "baby_dad";
                break;

            case 6:
                exKey = "baby_mom";
                break;
        }

        // eb_key3 is the sourceLabel of index, as in reportFacePage, so an index outside 0 to 2 is
        // sent as an empty string.
        startEvent("page_s").addParam("eb_key1", "face").addParam("eb_key2", exKey).addParam("eb_key3",sourceLabel(index)).send();

    }


    public static void reportFaceSub(String source, int rate) {
        startEvent("face_sub_s").addParam("eb_key1", source).addParam("eb_key2", rate).send();
    }


    public static void reportFaceSubClose(String source, int rate) {
        startEvent("face_sub_close_c").addParam("eb_key1", source).addParam("eb_key2", rate).send();
    }


    public static void reportFaceSubSub(String from, String style) {
        startEvent("face_sub_sub_c").addParam("eb_key1", from).addParam("eb_key2", style).send();
    }


    public static void reportFaceSubSubSuccess(String from, String style) {
        startEvent("face_sub_sub_success").addParam("eb_key1", from).addParam("eb_key2", style).send();
    }


    /**
     * The failure reporters send an int type as eb_key2, where the submit and success reporters
     * send the style string.
     */
    public static void reportFaceSubSubFailure(String from, int type) {
        startEvent("face_sub_sub_failure").addParam("eb_key1", from).addParam("eb_key2", type).send();
    }


    public static void showSFaceSub(String from, int rate) {
        startEvent("s_face_sub_s").addParam("eb_key1", from).addParam("eb_key2", rate).send();
    }


    public static void reportSFaceSubClose(String from, int rate) {
        startEvent("s_face_sub_close_c").addParam("eb_key1", from).addParam("eb_key2", rate).send();
    }


    public static void reportSFaceSubSub(String from, String style) {
        startEvent("s_face_sub_sub_c").addParam("eb_key1", from).addParam("eb_key2", style).send();
    }


    public static void reportSFaceSubSuccess(String from, String style) {
        startEvent("s_face_sub_sub_success").addParam("eb_key1", from).addParam("eb_key2", style).send();
    }


    public static void reportSFaceSubFailure(String from, int type) {
        startEvent("s_face_sub_sub_failure").addParam("eb_key1", from).addParam("eb_key2", type).send();
    }


    /**
     * The product id is sent only when subscribe is true; otherwise eb_key2 is the fixed "-1", so
     * productId is ignored when subscribe is false.
     */
    public static void reportSubCheck(boolean subscribe, String productId) {
        startEvent("sub_check").addParam("eb_key1", subscribe ? "yes" : "no").addParam("eb_key2", subscribe ? productId : "-1").send();
    }


    public static void reportUnlockCheck(boolean subscribe) {
        startEvent("unlock_check").addParam("eb_key1", subscribe ? "yes" : "no").send();
    }


    public static void showUnlockRate(String from, String style) {
        startEvent("unlock_rate_s").addParam("eb_key1", from).addParam("eb_key2", style).send();
    }


    public static void reportUnlockRateClose(String from, String style) {
        startEvent("unlock_rate_close_c").addParam("eb_key1", from).addParam("eb_key2", style).send();
    }


    public static void reportUnlockRateStar(String from) {
        startEvent("unlock_rate_star").addParam("eb_key1", from).send();
    }


    public static void reportUnlockRateContact() {
        startEvent("unlock_rate_contact_c").send();
    }


    public static void reportUnlockRateGp() {
        startEvent("unlock_rate_gp_c").send();
    }


    /**
     * The key order differs from the parameter order: loading goes to eb_key1 and status to
     * eb_key2. splashTime uses the named key target_time rather than an eb_key.
     */
    public static void reportSplashLoading(int status, float loading,int splashTime) {
        startEvent("splash_loading_t").addParam("eb_key1",loading).addParam("eb_key2",status).addParam("target_time",splashTime).send();
    }

    public static void showArtPage() {
        startEvent("page_s").addParam("eb_key1", "art").send();
    }


    public static void showArtIntro() {
        startEvent("art_intro_s").send();
    }


    /**
     * pro is dereferenced directly, so it must be non-null here, unlike in reportArtCompare and
     * reportEditSave, which accept null.
     */
    public static void reportArtIntroTry(ArtItem pro, int rate) {
        startEvent("art_intro_try_c").addParam("eb_key1", pro.name).addParam("eb_key2", rate).send();
    }


    /**
     * The item's pro flag is sent as "pro" or "free" after its name; reportArtSelect, reportArtYes
     * and reportArtNo build the same pair.
     */
    public static void reportArtCard(ArtItem pro) {
        startEvent("art_c").addParam("eb_key1", pro.name).addParam("eb_key2", pro.pro ? "pro" : "free").send();
    }


    public static void reportArtSelect(ArtItem pro) {
        startEvent("art_select_c").addParam("eb_key1", pro.name).addParam("eb_key2", pro.pro ? "pro" : "free").send();
    }


    public static void reportEditSave(ArtItem pro) {
        // A null item (nothing chosen) is reported as "Original", as in reportArtCompare.
        startEvent("art_save_c").addParam("eb_key1", pro == null ? "Original" : pro.name).send();
    }


    /**
     * seconds is sent as a plain int in eb_key2 under the event art_intro_t; pro must be non-null.
     */
    public static void reportArtDuration(ArtItem pro, int seconds) {
        startEvent("art_intro_t").addParam("eb_key1", pro.name).addParam("eb_key2", seconds).send();
    }


    public static void reportArtOrigin() {
        startEvent("art_origin_c").send();
    }


    /**
     * A null item is sent as "Original"; reportBabyShare(ArtItem) routes here.
     */
    public static void reportArtCompare(ArtItem pro) {
        startEvent("art_compare_c").addParam("eb_key1",
                pro == null ? "Original" : pro.name).send();
    }


    public static void reportArtSlide() {
        startEvent("art_slide_o").send();
    }


    public static void reportArtYes(ArtItem pro) {
        startEvent("art_yes_c").addParam("eb_key1",
                pro.name).addParam("eb_key2", pro.pro ? "pro" : "free").send();
    }


    public static void reportArtNo(ArtItem pro) {
        startEvent("art_no_c").addParam("eb_key1",
                pro.name).addParam("eb_key2", pro.pro ? "pro" : "free").send();
    }


    public static void showArtExit() {
        startEvent("art_exit_s").send();
    }


    public static void reportArtExitConfirm() {
        startEvent("art_exit_confirm_c").send();
    }


    public static void reportArtExitCancel() {
        startEvent("art_exit_cancel_c").send();
    }


    public static void showArtShare() {
        startEvent("art_share_s").send();
    }


    public static void reportArtShare(String type) {
        startEvent("art_share_c").addParam("eb_key1", type).send();
    }


    public static void reportHomeArtBanner() {
        startEvent("home_art_banner_t_c").send();
    }


    public static void reportHomeArtIcon() {
        startEvent("home_art_icon_t_c").send();
    }


    public static void reportHomeTrialIcon() {
        startEvent("home_trial_icon_c").send();
    }


    public static void reportHomeCameraIcon() {
        startEvent("home_camera_icon_c").send();
    }


    /**
     * type is sent as the raw int. The success event below carries only the source, and the
     * failure event only the type.
     */
    public static void showArtSub(int type) {
        startEvent("art_sub_s").addParam("eb_key1", type).send();
    }


    public static void reportArtSubSub(int type, String source) {
        startEvent("art_sub_sub_c").addParam("eb_key1", type).addParam("eb_key2", source).send();
    }


    public static void reportArtSubSubSuccess(String source) {
        startEvent("art_sub_sub_sucs").addParam("eb_key1", source).send();
    }


    public static void reportArtSubSubFailure(int type) {
        startEvent("art_sub_sub_fail").addParam("eb_key1", type).send();
    }


    // Maps a face style key to its short label; "contrary" reports the gender opposite to the bean's.
    public static String originStyleName(String key, MergeBean bean) {
        // Every branch compares the literal with equals on the key, so a null key matches nothing
        // and the method returns null. Keys from all four style families are accepted:
        // "age_60_year_old" gives "60" and "exotic_egypt" gives "egypt".
        String ex = null;
        if ("age_origin".equals(key)) {
            ex = "original";
        } else if ("age_60_year_old".equals(key)) {
            ex = "60";

        } else if ("age_100_year_old".equals(key)) {
            ex = "100";
        } else if ("expression_origin".equals(key)) {
            ex = "original";
        } else if ("expression_smile".equals(key)) {
            ex = "smile";

        } else if ("expression_grimace".equals(key)) {
            ex = "grimace";
        } else if ("gender_origin".equals(key)) {
            ex = "original";
        } else if ("contrary".equals(key)) {
            // bean is read only on this branch, so callers may pass null for any other key. Any
            // gender but "female", including null, gives "female", and "female" gives "male".
            if (!"female".equals(bean.getGender())) {
                ex = "female";
            } else {
                ex = "male";
            }
        } else if ("exotic_origin".equals(key)) {
            ex = "original";
        } else if ("exotic_indian".equals(key)) {
            ex = "indian";

        } else if ("exotic_egypt".equals(key)) {
            ex = "egypt";
        } else if ("exotic_american".equals(key)) {
            ex = "american";
        }
        // Unknown keys return null, which the result reporters pass on as eb_key2.
        return ex;
    }

    /**
     * Maps 1 to age, 2 to smile, 3 to gender and 4 to exotic, and returns null for any other type;
     * reportFacePaintBack calls it.
     */
    public static String faceTypeName(final int type) {
        String key = null;
        switch (type) {
            case 3:
                key = "gender";
                break;
            case 2:
                key = "smile";
                break;
            case 4:
                key = "exotic";
                break;
            case 1:
                key = "age";
                break;
        }
        return key;
    }

    /**
     * Maps 1 to "aging_pre", 2 to "express_change", 3 to "gender_switch", 4 to "exotic_blend" and
     * 5 to "baby_pre"; other types give null. The face-sub reporters and reportFaceBack use it.
     */
    public static String faceTemplateName(final int type) {
        String key = null;
        switch (type) {
            case 3:
                key = "gender_switch";
                break;
            case 2:
                key = "express_change";
                break;
            case 4:
                key = "exotic_blend";
                break;
            case 1:
                key = "aging_pre";
                break;
            case 5:
                key = "baby_pre";
                break;
        }
        return key;
    }

    /**
     * True only for 5 and 6, the codes that showFacePage labels as the two baby parents. The baby
     * camera reporters use it to drop events from other slots.
     */
    public static boolean isBabyCamera(final int type) {
        return type == 5 || type == 6;
    }

    /**
     * Called in this file only after isBabyCamera has passed, so false there means slot 5. Slot 6
     * is labelled "p1" and slot 5 "p2".
     */
    public static boolean isSixthSlot(final int type) {
        return type == 6;
    }

    /**
     * Returns "" rather than null for types outside 0 to 3, so subpage events always carry a
     * non-null type label; for example, 3 gives "tryold".
     */
    private static String subpageLabel(int type) {
        String key = "";

        switch (type) {
            case 0:
                key = "open";
                break;
            case 1:
                key = "trial_icon";
                break;
            case 2:
                key = "trial_card";
                break;
            case 3:
                key = "tryold";
                break;
        }

        return key;
    }

    /**
     * Maps index 0 to "tryold", 1 to "hot" and 2 to "baby result"; any other index gives "" rather
     * than null.
     */
    private static String sourceLabel(int type) {
        String key = "";

        switch (type) {
            case 0:
                key = "tryold";
                break;
            case 1:
                key = "hot";
                break;
            case 2:
                key = "baby result";
                break;
        }
        return key;
    }
}
