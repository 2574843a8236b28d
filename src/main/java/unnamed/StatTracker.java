package unnamed;

/**
 * 键名不要改
 */
public class StatTracker extends EventTracker{
    // 首页：
    public static void openHomeSetting(){     newEvent("home_setting_c").isNetworkAvailable();}
    public static void openHomeEdit(){        newEvent("home_edit_c").isNetworkAvailable();}
    public static void openHomeFilter(){      newEvent("home_filter_c").isNetworkAvailable();}
    public static void openHomeGallery(){     newEvent("home_gallery_c").isNetworkAvailable();}
    public static void openHomeBeauty(){      newEvent("home_beauty_c").isNetworkAvailable();}
    public static void openHomeCamera(){      newEvent("home_camera_c").isNetworkAvailable();}
    public static void openHomeTemplate(){   newEvent("home_template_c").isNetworkAvailable();}

    // 编辑：
    public static void openEditSticker(){     newEvent("edit_sticker_c").isNetworkAvailable();}
    public static void openEditAdjust(){      newEvent("edit_adjust_c").isNetworkAvailable();}
    public static void openEditCrop(){        newEvent("edit_crop_c").isNetworkAvailable();}
    public static void openEditRotate(){      newEvent("edit_rotate_c").isNetworkAvailable();}
    public static void openEditFilter(){      newEvent("edit_filter_c").isNetworkAvailable();}
    public static void openEditBeauty(){      newEvent("edit_beauty_c").isNetworkAvailable();}
    public static void openEditText(){        newEvent("edit_text_c").isNetworkAvailable();}
    public static void openEditMosaic(){      newEvent("edit_mosaic_c").isNetworkAvailable();}
    public static void openEditBlur(){        newEvent("edit_blur_c").isNetworkAvailable();}
    public static void openEditSave(){        newEvent("edit_save_c").isNetworkAvailable();}
    // 编辑子页面
    public static void openAdjust(String times){    newEvent("adjust_c")          .putParam("eb_key1", times).isNetworkAvailable();}
    public static void openCrop(String times){      newEvent("crop_c")            .putParam("eb_key1", times).isNetworkAvailable();}
    public static void openRotate(String times){    newEvent("rotate_c")          .putParam("eb_key1", times).isNetworkAvailable();}
    public static void openRotateSelect(){          newEvent("rotate_s")          .isNetworkAvailable();}
    public static void openBeauty(String times){    newEvent("beauty_c")          .putParam("eb_key1", times).isNetworkAvailable();}
    public static void openBlur(String times){      newEvent("blur_c")            .putParam("eb_key1", times).isNetworkAvailable();}
    public static void openSave(String times){      newEvent("save_c")            .putParam("eb_key1", times).isNetworkAvailable();}
    public static void openCancel(String times){    newEvent("cancel_c")          .putParam("eb_key1", times).isNetworkAvailable();}

    public static void openGuideCompare(String value){  newEvent("guide_compare_f")   .putParam("eb_key1", value).isNetworkAvailable();}
    public static void openGuideBeauty(String value){   newEvent("guide_beauty_f")    .putParam("eb_key1", value).isNetworkAvailable();}
    public static void openGuideFilter(){              newEvent("guide_filter_f")     .isNetworkAvailable();}
    public static void openGalleryCamera(){             newEvent("gallery_camera_c")  .isNetworkAvailable();} // 从图库进到拍照

    public static void openPhotoDelete(){ newEvent("photo_delete_c").isNetworkAvailable();} // 在照片预览中点击删除
    public static void openPhotoEdit(){   newEvent("photo_edit_c")  .isNetworkAvailable();} // 在照片预览中点击编辑
    public static void openPhotoShare(){  newEvent("photo_share_c") .isNetworkAvailable();} // 在照片预览中点击分享
    public static void openPhotoCamera(){ newEvent("photo_camera_c").isNetworkAvailable();} // 在照片预览中点击相机

    // 相机：
    public static void openCameraTake(String value1,String value2,int beautyLevel,String camera,String size,String flash,String value4){    newEvent("camera_take_c")          .putParam("eb_key1", value2).putParam("eb_key2", value1)
            .putParam("beautylevel", String.valueOf(beautyLevel)).putParam("camera", camera).putParam("size", size).putParam("flash", flash).putParam("time", value4).isNetworkAvailable();}

    public static void openCameraPhoto(){      newEvent("camera_photo_c").isNetworkAvailable();} // 相册

    public static void openCameraSize(String value){    newEvent("camera_size_c")          .putParam("eb_key1", value).isNetworkAvailable();}
    public static void openCameraCam(String value1){      newEvent("camera_cam_c")            .putParam("eb_key1", value1).isNetworkAvailable();}
    public static void openCameraFlash(String value1){    newEvent("camera_flash_c")          .putParam("eb_key1", value1).isNetworkAvailable();}

    public static void openFinishEdit(){ newEvent("finish_edit_c").isNetworkAvailable();} // 再次编辑
    public static void openFinishSave(){ newEvent("finish_save_c").isNetworkAvailable();}

    // 设置：开关状态记为 on / off
    public static void openSettingDefault(boolean isOn){    newEvent("setting_default_c")      .putParam("eb_key1", isOn ? "on" : "off").isNetworkAvailable();}
    public static void openSettingSound(boolean isOn) {     newEvent("setting_sound_c")        .putParam("eb_key1", isOn ? "on" : "off").isNetworkAvailable();}
    public static void openSettingContact(){                newEvent("setting_contact_c")      .isNetworkAvailable();} // 联系我们

    public static void openStickerName(String value){  newEvent("sticker_name_c").putParam("eb_key1", value).isNetworkAvailable();}         // 给贴纸打标签
    public static void openCompareButton(String value){  newEvent("campare_botton_c").putParam("eb_key1", value).isNetworkAvailable();} // 对比按钮
    public static void openComparePicture(String value){  newEvent("campare_picture_c").putParam("eb_key1", value).isNetworkAvailable();} // 对比图片
}
