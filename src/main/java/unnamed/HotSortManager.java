package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.utils.sdk.SdkLog;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;

public class HotSortManager {

    public static FaceFunctionModel.FaceFunctionItem freeFunc = new FaceFunctionModel.FaceFunctionItem(10, R.string.main_func_free, R.drawable.icon_crown, R.drawable.free_frial_banner, R.color.main_hot_free_trial, true);
    private static FaceFunctionModel.FaceFunctionItem artFunc = new FaceFunctionModel.FaceFunctionItem(12, R.string.main_func_face_art, R.drawable.icon_art_filter, R.drawable.art_filter_banner, R.color.main_hot_art_filter, false);
    private static FaceFunctionModel.FaceFunctionItem babyFunc = new FaceFunctionModel.FaceFunctionItem(13, R.string.main_func_face_baby, R.drawable.icon_baby_prediction, R.drawable.baby_predition_banner, R.color.main_hot_baby_prediction, false);
    private static FaceFunctionModel.FaceFunctionItem exoticFunc = new FaceFunctionModel.FaceFunctionItem(14, R.string.main_func_face_race, R.drawable.exotic_blend_icon, R.drawable.exotic_blend_banner, R.color.main_hot_exotic_blend, false);
    private static FaceFunctionModel.FaceFunctionItem ageFunc = new FaceFunctionModel.FaceFunctionItem(15, R.string.main_func_face_age, R.drawable.icon_age_prediction, R.drawable.aging_prediction_banner, R.color.main_hot_age_prediction, false);
    private static FaceFunctionModel.FaceFunctionItem emotionFunc = new FaceFunctionModel.FaceFunctionItem(16, R.string.main_func_face_expression, R.drawable.expression_change_icon, R.drawable.expression_change_banner, R.color.main_hot_age_expression, false);
    private static FaceFunctionModel.FaceFunctionItem genderFunc = new FaceFunctionModel.FaceFunctionItem(17, R.string.main_func_face_gender, R.drawable.gender_prediction_icon, R.drawable.gender_witch_icon, R.color.main_hot_age_gender, false);

    // The function order depends on the suffix of the media campaign the user came from.
    public static ArrayList<FaceFunctionModel.FaceFunctionItem> getFuncList() {
        ArrayList<FaceFunctionModel.FaceFunctionItem> itemList = new ArrayList<>();
        if (!AppController.getInstance().getSettingsManager().isPremium()) {
            itemList.add(freeFunc);
        }
        boolean isHandleTag = false;
        String mediaCampaign = AppConfig.getInstance().getMediaCampaign();
        SdkLog.info("HotSortManager", "getFuncList " + ("MediaCampaign: " + mediaCampaign + "------" + "isBuyUser: " + AppConfig.getInstance().isBuyUser()));
        if (!TextUtils.isEmpty(mediaCampaign)) {
            if (mediaCampaign.endsWith("sti") || mediaCampaign.endsWith("mku") || mediaCampaign.endsWith("def")) {
                addDefaultFuncs(itemList);
                isHandleTag = true;
            } else if (mediaCampaign.endsWith("old")) {
                addOldFuncs(itemList);
                isHandleTag = true;
            } else if (mediaCampaign.endsWith("baby")) {
                addBabyFuncs(itemList);
                isHandleTag = true;
            } else if (mediaCampaign.endsWith("exo")) {
                addExoticFuncs(itemList);
                isHandleTag = true;
            } else if (mediaCampaign.endsWith("gen")) {
                addGenderFuncs(itemList);
                isHandleTag = true;
            } else if (mediaCampaign.endsWith("emo")) {
                addEmotionFuncs(itemList);
                isHandleTag = true;
            } else if (mediaCampaign.endsWith("art")) {
                addArtFuncs(itemList);
                isHandleTag = true;
            }
        }
        if (!isHandleTag) {
            addDefaultFuncs(itemList);
        }
        return itemList;
    }

    public static ArrayList<String> getSubsVideoList(Context context) {
        ArrayList<String> listData = new ArrayList<>();
        String mediaCampaign = AppConfig.getInstance().getMediaCampaign();
        SdkLog.info("HotSortManager", "getSubsVideoList " + ("MediaCampaign: " + mediaCampaign + "------" + "isBuyUser: " + AppConfig.getInstance().isBuyUser()));
        if (!TextUtils.isEmpty(mediaCampaign)) {
            if (mediaCampaign.endsWith("sti") || mediaCampaign.endsWith("mku") || mediaCampaign.endsWith("def")) {
                listData.add("android.resource://" + context.getPackageName() + "/2131623943");
                listData.add("android.resource://" + context.getPackageName() + "/2131623945");
                listData.add("android.resource://" + context.getPackageName() + "/2131623944");
                listData.add("android.resource://" + context.getPackageName() + "/2131623947");
                listData.add("android.resource://" + context.getPackageName() + "/2131623948");
                listData.add("android.resource://" + context.getPackageName() + "/2131623946");
            } else if (mediaCampaign.endsWith("old")) {
                listData.add("android.resource://" + context.getPackageName() + "/2131623943");
                listData.add("android.resource://" + context.getPackageName() + "/2131623945");
                listData.add("android.resource://" + context.getPackageName() + "/2131623944");
                listData.add("android.resource://" + context.getPackageName() + "/2131623947");
                listData.add("android.resource://" + context.getPackageName() + "/2131623948");
                listData.add("android.resource://" + context.getPackageName() + "/2131623946");
            } else if (mediaCampaign.endsWith("baby")) {
                listData.add("android.resource://" + context.getPackageName() + "/2131623945");
                listData.add("android.resource://" + context.getPackageName() + "/2131623943");
                listData.add("android.resource://" + context.getPackageName() + "/2131623944");
                listData.add("android.resource://" + context.getPackageName() + "/2131623947");
                listData.add("android.resource://" + context.getPackageName() + "/2131623948");
                listData.add("android.resource://" + context.getPackageName() + "/2131623946");
            } else if (mediaCampaign.endsWith("exo")) {
                listData.add("android.resource://" + context.getPackageName() + "/2131623948");
                listData.add("android.resource://" + context.getPackageName() + "/2131623943");
                listData.add("android.resource://" + context.getPackageName() + "/2131623945");
                listData.add("android.resource://" + context.getPackageName() + "/2131623944");
                listData.add("android.resource://" + context.getPackageName() + "/2131623947");
                listData.add("android.resource://" + context.getPackageName() + "/2131623946");
            } else if (mediaCampaign.endsWith("gen")) {
                listData.add("android.resource://" + context.getPackageName() + "/2131623947");
                listData.add("android.resource://" + context.getPackageName() + "/2131623943");
                listData.add("android.resource://" + context.getPackageName() + "/2131623945");
                listData.add("android.resource://" + context.getPackageName() + "/2131623944");
                listData.add("android.resource://" + context.getPackageName() + "/2131623948");
                listData.add("android.resource://" + context.getPackageName() + "/2131623946");
            } else if (mediaCampaign.endsWith("emo")) {
                listData.add("android.resource://" + context.getPackageName() + "/2131623946");
                listData.add("android.resource://" + context.getPackageName() + "/2131623943");
                listData.add("android.resource://" + context.getPackageName() + "/2131623945");
                listData.add("android.resource://" + context.getPackageName() + "/2131623944");
                listData.add("android.resource://" + context.getPackageName() + "/2131623947");
                listData.add("android.resource://" + context.getPackageName() + "/2131623948");
            } else if (mediaCampaign.endsWith("art")) {
                listData.add("android.resource://" + context.getPackageName() + "/2131623944");
                listData.add("android.resource://" + context.getPackageName() + "/2131623943");
                listData.add("android.resource://" + context.getPackageName() + "/2131623945");
                listData.add("android.resource://" + context.getPackageName() + "/2131623947");
                listData.add("android.resource://" + context.getPackageName() + "/2131623948");
                listData.add("android.resource://" + context.getPackageName() + "/2131623946");
            }
        }
        if (listData.size() == 0) {
            listData.add("android.resource://" + context.getPackageName() + "/2131623943");
            listData.add("android.resource://" + context.getPackageName() + "/2131623945");
            listData.add("android.resource://" + context.getPackageName() + "/2131623944");
            listData.add("android.resource://" + context.getPackageName() + "/2131623947");
            listData.add("android.resource://" + context.getPackageName() + "/2131623948");
            listData.add("android.resource://" + context.getPackageName() + "/2131623946");
        }
        return listData;
    }

    private static void addDefaultFuncs(ArrayList<FaceFunctionModel.FaceFunctionItem> itemList) {
        itemList.add(ageFunc);
        itemList.add(babyFunc);
        itemList.add(artFunc);
        itemList.add(genderFunc);
        itemList.add(exoticFunc);
        itemList.add(emotionFunc);
    }

    private static void addOldFuncs(ArrayList<FaceFunctionModel.FaceFunctionItem> itemList) {
        itemList.add(ageFunc);
        itemList.add(babyFunc);
        itemList.add(artFunc);
        itemList.add(genderFunc);
        itemList.add(exoticFunc);
        itemList.add(emotionFunc);
    }

    private static void addBabyFuncs(ArrayList<FaceFunctionModel.FaceFunctionItem> itemList) {
        itemList.add(babyFunc);
        itemList.add(ageFunc);
        itemList.add(artFunc);
        itemList.add(genderFunc);
        itemList.add(exoticFunc);
        itemList.add(emotionFunc);
    }

    private static void addExoticFuncs(ArrayList<FaceFunctionModel.FaceFunctionItem> itemList) {
        itemList.add(exoticFunc);
        itemList.add(ageFunc);
        itemList.add(babyFunc);
        itemList.add(artFunc);
        itemList.add(genderFunc);
        itemList.add(emotionFunc);
    }

    private static void addGenderFuncs(ArrayList<FaceFunctionModel.FaceFunctionItem> itemList) {
        itemList.add(genderFunc);
        itemList.add(ageFunc);
        itemList.add(babyFunc);
        itemList.add(artFunc);
        itemList.add(exoticFunc);
        itemList.add(emotionFunc);
    }

    private static void addEmotionFuncs(ArrayList<FaceFunctionModel.FaceFunctionItem> itemList) {
        itemList.add(emotionFunc);
        itemList.add(ageFunc);
        itemList.add(babyFunc);
        itemList.add(artFunc);
        itemList.add(genderFunc);
        itemList.add(exoticFunc);
    }

    private static void addArtFuncs(ArrayList<FaceFunctionModel.FaceFunctionItem> itemList) {
        itemList.add(artFunc);
        itemList.add(ageFunc);
        itemList.add(babyFunc);
        itemList.add(genderFunc);
        itemList.add(exoticFunc);
        itemList.add(emotionFunc);
    }
}
