/*
 * Drives a store download button for one sticker, filter or template through three states the code
 * uses: 0 when nothing usable is stored locally, 1 while a download runs with a percentage, and 2
 * when the resource can be applied. bindResource or bindItem sets what the button points at.
 * refreshState then looks up the local resource and any download task, and picks the state and
 * label from them. While the button is attached, download callbacks and EventBus events are
 * filtered by matchesTask or by comparing resCode, then passed back into refreshState or
 * startDownload. A click applies the resource by posting a ResInfo event, opens an update or
 * unlock dialog, or starts a download.
 */
package com.caltazo.shopmodule.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.velsania.download.DLDownLoadManager;
import com.velsania.download.DownloadListener;
import com.velsania.download.NetworkUtils;
import com.meltador.progressbutton.AnimDownloadProgressButton;
import com.caltazo.dbmodule.Filter;
import com.caltazo.dbmodule.Sticker;
import com.caltazo.dbmodule.Template;
import com.caltazo.score.GpRateState;
import com.caltazo.score.RateDialog;
import com.caltazo.score.RateEvent;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.ResDownloader;

import faceart.photo.editor.pro.face.camera.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.ActivityTracker;
import unnamed.PresetResList;
import unnamed.DownloadTaskInfo;
import unnamed.AppController;
import unnamed.PackageInstalledEvent;
import unnamed.ResInfo;
import unnamed.ResSource;
import unnamed.ResourceRef;
import unnamed.StatTracker;
import unnamed.SubscribeConfig;
import unnamed.TextHelper;
import unnamed.VipManager;

public class StoreDownloadButton extends AnimDownloadProgressButton implements View.OnClickListener, DownloadListener {
    /**
     * Lets the host veto an apply. applyResource stops when onUnlockRequested returns true, and
     * every click-driven apply goes through this check.
     */
    public interface ApplyChecker {
        boolean onUnlockRequested();
    }
    /**
     * Page name sent as eb_key1 in stat events. A null name always reports "unknown". An empty
     * string reports "unknown" only in the unlock event and the applyFrom 1 events, and is sent
     * as-is in the others.
     */
    private String staticsPageName;
    private String resourceId;// 资源ID
    private String resCode;// 资源名称
    private int resVersion;// 版本号
    /**
     * The value 1 forces button style 2, switches stat events to their shop_detail names and makes
     * a finished download post PackageInstalledEvent.
     */
    private int applyFrom;// 使用位置
    private LocalResManager.ResType resType;
    /**
     * Rebuilt from the resource manager's subscribe id only when refreshState runs with reload
     * true. It is read for the sticker and filter permission checks.
     */
    private SubscribeConfig resPermission;
    private int buttonStyle = 2;// 1 背景色置为白色，2 背景色同外框色、文字白色，3 背景色置为f6f6f6

    private String resTypeName;
    private ApplyChecker applyChecker;

    /**
     * After a reload, at most the one matching resType is non-null, and only if its stored file
     * reports usable. A non-null value is what makes the button show the apply text and apply on
     * click.
     */
    private Sticker stickerRes;
    private Filter filterRes;
    private Template templateRes;

    private boolean usesItem;
    private ResSource itemInfo;

    private String applyStr;
    private String getStr;
    private String freeStr;
    private String vipSource;
    /**
     * Marks a resource that takes the VIP path. Together with VipManager.isVip it chooses between
     * freeStr and getStr and gates the unlock dialog on click.
     */
    private boolean vipOnly;
    public StoreDownloadButton(Context context) {
        this(context, null);
    }

    public StoreDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyleColors();

        setOnClickListener(this);

        getTextPaint().setTypeface(TextHelper.getTypeface());
    }

    /**
     * Also clears any ApplyChecker that was set earlier.
     */
    public void setApplyFrom(int applyFrom) {
        setApplyFromListener(applyFrom, null);
    }

    public void setApplyFromListener(int applyFrom, ApplyChecker listener) {
        this.applyFrom = applyFrom;
        applyChecker = listener;

        if (applyFrom == 1) {
            setButtonStyle(2);
        }
    }

    /**
     * Relabels from the cached state without a reload. When a sticker or filter is bound and not
     * stored locally, this reads resPermission, which only an earlier reload assigns.
     */
    public void setVipInfo(boolean vip, String vipSource){
        vipOnly = vip;
        this.vipSource = vipSource;
        refreshState(false);
    }

    public void setButtonStyle(int style) {
        this.buttonStyle = style;
        applyStyleColors();
    }

    /**
     * Base colors for the idle and ready states. The border color is always set. Fill and text
     * colors are set, followed by a redraw, only for styles 1 to 3.
     */
    private void applyStyleColors() {
        setProgressBtnBackgroundColor(getResources().getColor(R.color.download_btn_border));
        switch (buttonStyle) {
            case 1:
                setProgressBtnBackgroundSecondColor(getResources().getColor(R.color.download_btn_fill_white));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_white));
                setTextColor(getResources().getColor(R.color.download_btn_text_sameborder));
                invalidate();
                break;
            case 2:
                setProgressBtnBackgroundSecondColor(getResources().getColor(R.color.download_btn_fill_sameborder));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_white));
                setTextColor(getResources().getColor(R.color.download_btn_text_white));
                invalidate();
                break;
            case 3:
                setProgressBtnBackgroundSecondColor(getResources().getColor(R.color.download_btn_fill_f6f6f6));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_f6f6f6));
                setTextColor(getResources().getColor(R.color.download_btn_text_sameborder));
                invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Colors used while downloading. Text takes the border color in every style, and style 2
     * switches to the white fill, so it matches style 1 during a download.
     */
    private void applyReadyStyle() {
        setProgressBtnBackgroundColor(getResources().getColor(R.color.download_btn_border));
        setTextColor(getResources().getColor(R.color.download_btn_text_sameborder));
        switch (buttonStyle) {
            case 1:
                setProgressBtnBackgroundSecondColor(getResources().getColor(R.color.download_btn_fill_white));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_white));
                invalidate();
                break;
            case 2:
                setProgressBtnBackgroundSecondColor(getResources().getColor(R.color.download_btn_fill_white));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_white));
                invalidate();
                break;
            case 3:
                setProgressBtnBackgroundSecondColor(getResources().getColor(R.color.download_btn_fill_f6f6f6));
                setTextCoverColor(getResources().getColor(R.color.download_btn_text_cover_f6f6f6));
                invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Switches to the resource path: clears any item binding and reloads local and permission
     * state. resourceId is hashed into the task file name and is also compared with the task base
     * URL in matchesTask.
     */
    public void bindResource(LocalResManager.ResType type, String resourceId, String resCode, int resVersion) {
        usesItem = false;
        itemInfo = null;
        this.resType = type;
        this.resourceId = resourceId;
        this.resCode = resCode;
        this.resVersion = resVersion;
        fillDefaultTexts();
        refreshState(true);
    }

    public void setStaticsPageName(String staticsName) {
        this.staticsPageName = staticsName;
    }

    public void bindItem(LocalResManager.ResType type, ResSource info) {
        resType = type;
        usesItem = true;
        itemInfo = info;
        // info must be non-null here. Binding an item makes later clicks apply it directly, until
        // bindResource is called, with no version check, network check or download.
        resCode = info.getCode();

        fillDefaultTexts();

        // Goes straight to state 2 without checking the download manager or local storage.
        setState(2);
        setCurrentText(applyStr);
    }

    /**
     * A null or empty string restores the default text. The label on screen changes only on the
     * next refresh or bind.
     */
    public void setBtnApplyStr(String applyStr) {
        this.applyStr = applyStr;
        fillDefaultTexts();
    }

    public void setBtnGetStr(String getStr) {
        this.getStr = getStr;
        fillDefaultTexts();
    }

    public void setBtnFreeStr(String freeStr) {
        this.freeStr = freeStr;
        fillDefaultTexts();
    }

    private void fillDefaultTexts() {
        applyStr = !TextUtils.isEmpty(applyStr) ? applyStr : getResources().getString(R.string.store_download_btn_1);
        getStr = !TextUtils.isEmpty(getStr) ? getStr : getResources().getString(R.string.store_download_btn_2);
        freeStr = !TextUtils.isEmpty(freeStr) ? freeStr : getResources().getString(R.string.store_download_btn_3);
    }

    /**
     * Derives state and label. The task is looked up first by the hashed resourceId and, if
     * absent, by the hashed preset URL for resCode; a null preset name skips that second lookup.
     * With reload false, the cached local resource and permission are reused.
     */
    private void  refreshState(boolean reload) {
        String fileName = ResDownloader.hashFileName(resourceId);
        DownloadTaskInfo info = DLDownLoadManager.getInstance().getTask(fileName);
        if (info == null) {
            String presetUrl = PresetResList.getPresetUrl(resCode);
            String presetName = ResDownloader.hashFileName(presetUrl);
            if (presetName != null) {
                info = DLDownLoadManager.getInstance().getTask(presetName);
            }
        }

        // A reload rebuilds the permission snapshot and re-reads the local resource for resType. A
        // resource whose file is not usable is treated as not downloaded.
        if (reload) {
            resPermission = new SubscribeConfig(AppController.getInstance().getResourceManager().getSubscribeId());
            stickerRes = null;
            filterRes = null;
            templateRes = null;
            if (resType == LocalResManager.ResType.STICKER) {
                resTypeName = "sticker";
                stickerRes = LocalResManager.getInstance().getSticker(resCode);
                if (stickerRes != null && !stickerRes.getResolver().isUsable()) {
                    stickerRes = null;
                }
            } else if (resType == LocalResManager.ResType.FILTER) {
                resTypeName = "filter";
                filterRes = LocalResManager.getInstance().getFilter(resCode);
                if (filterRes != null && !filterRes.getFile().isUsable()) {
                    filterRes = null;
                }
            } else if (resType == LocalResManager.ResType.TEMPLATE) {
                resTypeName = "template";
                templateRes = LocalResManager.getInstance().getTemplate(resCode);
                if (templateRes != null && !templateRes.getResolver().isUsable()) {
                    templateRes = null;
                }
            }
        }

        // 已下载或是预设
        if (stickerRes != null || filterRes != null || templateRes != null) {
            // On reload all three fields are cleared and only the one for the bound type is
            // looked up again.
            applyStyleColors();
            setState(2);
            setCurrentText(applyStr);
        } else {
            //vip相关
            boolean hasPermission;
            // Only stickers and filters are gated by subscription. Any other type, including a
            // null resType, counts as permitted.
            if(resType == LocalResManager.ResType.STICKER){
                hasPermission = resPermission.isStickerSubscribed();
            }else if(resType == LocalResManager.ResType.FILTER){
                hasPermission = resPermission.isFilterSubscribed();
            }else{
                hasPermission = true;
            }


            // A task that exists but is not loading is labelled the same way as no task at all.
            if (info != null) {
                if (info.isLoading()) {
                    applyReadyStyle();
                    setState(1);
                    // Example: 50 of 200 bytes gives 25. A file size of 0 gives NaN in float
                    // arithmetic, not an exception.
                    setProgress(info.getDownloadSize() * 100.0f / info.getFileSize());
                } else {
                    applyStyleColors();
                    setState(0);
                    // Example: a vipOnly sticker with a VIP user, subscription permission and no
                    // successful unlock shows getStr. Once isLockSucceeded is true, or without
                    // permission, it shows freeStr.
                    if (vipOnly && VipManager.getInstance().isVip()) {
                        if(GpRateState.getInstance().isLockSucceeded() || !hasPermission){
                            setCurrentText(freeStr);
                        }else{
                            setCurrentText(getStr);
                        }
                    }else{
                        //非vip贴纸 点开 显示为free
                        setCurrentText(freeStr);
                    }
                }
            } else {
                applyStyleColors();
                setState(0);
                if (vipOnly && VipManager.getInstance().isVip()) {
                    if(GpRateState.getInstance().isLockSucceeded() || !hasPermission){
                        setCurrentText(freeStr);
                    }else{
                        setCurrentText(getStr);
                    }
                }else{
                    setCurrentText(freeStr);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with removal on detach, so only attached buttons receive
        // download callbacks and bus events.
        ResDownloader.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResDownloader.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ResourceRef info) {
        // A ResourceRef naming this resCode triggers a full reload of local and permission state.
        if (info.name == null) {
            return;
        }

        if (TextUtils.equals(info.name, resCode)) {
            refreshState(true);
        }
    }

    @Subscribe
    public void onEvent(RateEvent event){
        // Starts a download when the event source equals resCode, the same code that
        // showUnlockDialog passes to RateDialog. startDownload ignores the event unless the button
        // is in state 0.
        if(event == null) {
            return;
        }
        if(TextUtils.equals(event.getSource(), resCode)){
            startDownload();
        }
    }

    @Override
    public void onDownloadStart(DownloadTaskInfo info) {
        if (!matchesTask(info)) {
            return;
        }

        // Only recolors for the downloading look.
        applyReadyStyle();
    }

    @Override
    public void onDownloadCancel(DownloadTaskInfo info) {
        if (!matchesTask(info)) {
            return;
        }

        refreshState(false);
    }

    @Override
    public void onDownloadProgress(DownloadTaskInfo info, int progress) {
        if (!matchesTask(info)) {
            return;
        }

        // refreshState runs first, and then its progress and label are overwritten with the
        // callback's value. For example, progress 42 shows "42%".
        refreshState(false);
        setProgress(progress);
        setCurrentText(progress + "%");
    }

    @Override
    public void onDownloadPause(DownloadTaskInfo info) {
        if (!matchesTask(info)) {
            return;
        }

        refreshState(false);
    }

    @Override
    public void onDownloadError(DownloadTaskInfo info, int error, String messgae) {
        if (!matchesTask(info)) {
            return;
        }

        refreshState(false);
    }

    @Override
    public void onDownloadSuccess(DownloadTaskInfo info) {
        if (!matchesTask(info)) {
            return;
        }

        // A reload is needed here, because only a reload re-reads the newly stored resource and
        // moves the button to state 2 with the apply text.
        refreshState(true);
        if (applyFrom == 1) {
            EventBus.getDefault().post(new PackageInstalledEvent(resCode));
        }
    }

    private boolean matchesTask(DownloadTaskInfo info) {
        // A task belongs to this button when its base URL is the preset URL for resCode or equals
        // resourceId. A task with no base URL never matches.
        if (info == null) {
            return false;
        }

        if (info.getBaseUrl() == null) {
            return false;
        }

        if (PresetResList.isPresetMatch(resCode, info.getBaseUrl())) {
            return true;
        }

        if (TextUtils.equals(info.getBaseUrl(), resourceId)) {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Order matters. A bound item is applied before any version check, and an outdated
        // resVersion blocks both the download and the apply of a stored resource.
        if (itemInfo != null) {
            applyResource(true);
            return;
        }

        if (isVersionTooOld()) {
            showBtRateDialog();
            return;
        }

        if (filterRes == null && stickerRes == null && templateRes == null) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                boolean hasPermission = false;
                // On the VIP path, a download started here is not reported through trackDownload.
                // The unlock dialog is reported under its own event instead.
                if(vipOnly && VipManager.getInstance().isVip()) {
                    if(resType == LocalResManager.ResType.STICKER){
                        hasPermission = resPermission.isStickerSubscribed();
                    }else if(resType == LocalResManager.ResType.FILTER){
                        hasPermission = resPermission.isFilterSubscribed();
                    }else{
                        hasPermission = true;
                    }
                    //vip资源未解锁时弹解锁窗
                    if(!GpRateState.getInstance().isLockSucceeded() && hasPermission){
                        StatTracker.event("video_get_c")
                                .addParam("eb_key1",TextUtils.isEmpty(staticsPageName)?"unknown":staticsPageName)
                                .addParam("eb_key2",resCode).report();
                        showUnlockDialog();
                        return;
                    }
                    startDownload();
                }else{
                    startDownload();
                    trackDownload();
                }

            } else {
                // Without a network nothing is downloaded. The tap is still reported as a
                // download, unless the resource is vipOnly and not yet unlocked.
                Toast.makeText(getContext(), R.string.download_fail, Toast.LENGTH_SHORT).show();
                if(!vipOnly || GpRateState.getInstance().isLockSucceeded()){
                    trackDownload();
                }
            }
        } else {
            applyResource(true);
        }
    }

    private void trackDownload(){
        if (applyFrom == 1) {
            StatTracker.event("shop_detail_download_c")
                    .addParam("eb_key1",
                            TextUtils.isEmpty(staticsPageName) ? "unknown"
                                    : staticsPageName)
                            .addParam("eb_key2", resCode).report();
            } else {
                StatTracker.event("shop_download_c")
                        .addParam("eb_key1",
                                staticsPageName == null ? "unknown"
                                        : staticsPageName)
                                .addParam("eb_key2", resCode).report();
            }
    }

    /***
     * 显示解锁弹窗
     */
    private void showUnlockDialog() {
        // Uses the top tracked activity rather than this view's context. It shows nothing when
        // there is no such activity or it is finishing.
        Activity activity = ActivityTracker.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RateDialog.showDialog(activity, resTypeName, resCode);
    }

    /***
     * 显示更新版本弹窗
     */
    private UpdateAppDialog updateDialog;
    private void showBtRateDialog() {
        // One dialog is created lazily per button and reused. A click while it is showing does
        // nothing.
        if (updateDialog == null) {
            updateDialog = new UpdateAppDialog(getContext());
        }
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }

    }

    private void startDownload() {
        // Runs only from state 0, so taps or rate events during a download, or on a ready
        // resource, start nothing.
        if (getState() != 0) {
            return;
        }

        String fileName = ResDownloader.hashFileName(resourceId);
        DownloadTaskInfo info = DLDownLoadManager.getInstance().getTask(fileName);
        if (info == null) {
            String presetUrl = PresetResList.getPresetUrl(resCode);
            String presetName = ResDownloader.hashFileName(presetUrl);
            if (presetName != null) {
                info = DLDownLoadManager.getInstance().getTask(presetName);
            }
        }

        // A new download is queued only when no matching task is loading. The button then shows 0%
        // at once instead of waiting for the first progress callback.
        if (info == null || !info.isLoading()) {
            ResDownloader.getInstance().download(resType, resourceId, resCode, null);
            applyReadyStyle();
            setState(1);
            setProgress(0.0f);
            setCurrentText("0%");
        }
    }

    private void applyResource(boolean checkListener) {
        // Posts a ResInfo carrying applyFrom, type and code for subscribers to act on, then
        // reports the apply under the detail or list event name. A checker returning true stops
        // both.
        if (checkListener && applyChecker != null) {
            boolean stop = applyChecker.onUnlockRequested();
            if (stop) {
                return;
            }
        }
        EventBus.getDefault().post(new ResInfo(applyFrom, resType, resCode));
        if (applyFrom == 1) {
            StatTracker.event("shop_detail_apply_c")
                    .addParam("eb_key1",
                            TextUtils.isEmpty(staticsPageName) ? "unknown"
                                    : staticsPageName)
                            .addParam("eb_key2", resCode).report();
        } else {
            StatTracker.event("shop_apply_c")
                    .addParam("eb_key1",
                            staticsPageName == null ? "unknown"
                                    : staticsPageName)
                            .addParam("eb_key2", resCode).report();
        }
    }

    /**
     * True when the resource needs a newer format than the app supports for its type. For example,
     * resVersion 5 against a sticker_version of 4 returns true, and the click shows the update
     * dialog. Types other than the three never count as too old.
     */
    private boolean isVersionTooOld() {
        if (resType == LocalResManager.ResType.STICKER) {
            return resVersion > getResources().getInteger(R.integer.sticker_version);
        } else if (resType == LocalResManager.ResType.FILTER) {
            return resVersion > getResources().getInteger(R.integer.filter_version);
        } else if (resType == LocalResManager.ResType.TEMPLATE) {
            return resVersion > getResources().getInteger(R.integer.template_version);
        }
        return false;
    }
}
