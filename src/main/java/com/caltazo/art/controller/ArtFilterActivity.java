/*
 * Runs an editing screen that applies art styles to one photo and exports the result. The source
 * image comes from one of two places: a MediaBean extra, which loadBitmap decodes and rotates, or
 * the static bitmap stored through setSourceBitmap before launch. That image is shown in the
 * PhotoView and handed to the ArtBarView, which drives the ArtView and calls back here for
 * loading, finish and unlock events. When OK is pressed on a changed image, processBitmap saves
 * the styled bitmap off the main thread with EXIF tags, inserts it into the media store and opens
 * the share screen. EventBus events from the rating and subscription flows make the ArtView reload
 * its cached image, and a Handler-driven ticker steps the loading animation while style work runs.
 */
package com.caltazo.art.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.common.EventReporter;
import com.meltador.appliances.BitmapUtils;
import com.meltador.appliances.FileUtils;
import com.meltador.appliances.ThreadUtils;
import com.meltador.basic.BasisActivity;
import com.meltador.exifpart.ExifTag;
import com.meltador.exifpart.ExifWriter;
import com.meltador.photoimageview.PhotoView;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.utils.MediaTypeChecker;
import com.caltazo.alter.view.ArtBarView;
import com.caltazo.alter.view.ContrastView;
import com.caltazo.alter.view.EditFinishListener;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.art.view.ArtLoadingView;
import com.caltazo.art.view.ArtView;
import com.caltazo.core.controller.CoreActivity;
import com.caltazo.core.controller.CoreNewActivity;
import com.caltazo.score.GpRateState;
import com.caltazo.score.RateDialog;
import com.caltazo.score.RateEvent;
import com.caltazo.sharemodule.controller.IntentFrom;
import com.caltazo.sharemodule.controller.PartakeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import faceart.photo.editor.pro.face.camera.R;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.AppController;
import unnamed.CameraUtils;
import unnamed.ClickCallback;
import unnamed.FeatureFlags;
import unnamed.LoadingDialog;
import unnamed.MessageDialog;
import unnamed.StatusHolder;
import unnamed.StyleTransfer;
import unnamed.SubscribeConfig;
import unnamed.SubsPayManager;
import unnamed.VipManager;

public class ArtFilterActivity extends BasisActivity implements ArtBarView.UnlockListener, EditFinishListener {

    private PhotoView photoView;
    private ArtView artView;
    private ContrastView contrastView;
    private ArtBarView artBarView;
    private ArtLoadingView loadingView;
    private Handler handler;
    /**
     * Created lazily on the first startLoading and reused for every later loading run.
     */
    private LoadingTicker loadingTicker;
    /**
     * Kept as an ordinal and turned back into an IntentFrom through values() when the share screen
     * opens.
     */
    private int intentFrom = IntentFrom.NORMAL.ordinal();
    /**
     * Stage counter for the loading animation; each start resets it to zero, so the first tick
     * shows stage 1.
     */
    private int tickCount;
    /**
     * Lets the ticker keep rescheduling itself; stopLoading and onDestroy clear it so the pending
     * chain ends.
     */
    private boolean loading;

    /**
     * Static, so it is shared by all instances and outlives any one of them until onDestroy clears
     * it.
     */
    private static Bitmap sourceBitmap;
    private MediaBean mediaBean;

    /**
     * Built in onCreate from the app's resource config; decides whether unlock offers the monthly
     * or the yearly plan.
     */
    private SubscribeConfig helper;


    /**
     * The bean travels as the "media_bean" extra, which initFromIntent reads back and decodes.
     */
    public static void launch(final Context context, final MediaBean bean){
        Intent intent = new Intent(context, ArtFilterActivity.class);
        intent.putExtra("media_bean", bean);
        context.startActivity(intent);
    }

    /**
     * Without a bean the screen depends on setSourceBitmap having been called first; otherwise
     * sourceBitmap is null and initFromIntent finishes.
     */
    public static void launch(final Context context){
        Intent intent = new Intent(context, ArtFilterActivity.class);
        context.startActivity(intent);
    }


    /**
     * Stores a new mutable ARGB_8888 copy, so later changes to the caller's bitmap don't reach
     * this screen.
     */
    public static void setSourceBitmap(final Bitmap bitmap) {

        sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_art);
        EventReporter.showArtPage();
        // Needed for the two @Subscribe handlers below; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // Clears the style cache directory in the background, so files from an earlier session are
        // removed before new work starts.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(ArtConfig.cacheDir);
            }
        });
        helper = new SubscribeConfig(AppController.getInstance().getResourceManager().getConfig());

        // Must run before initFromIntent, which uses photoView, artView and artBarView.
        initViews();
        initFromIntent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Drops the static reference so the bitmap is not held after this screen closes.
        sourceBitmap = null;
        loading = false;
        // Removes pending ticker posts so none of them run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(ArtConfig.cacheDir);
                // Runs after the cache is deleted, on the same background thread, to free the
                // style transfer resources.
                StyleTransfer.release();
            }
        });

    }

    private void initViews() {

        handler = new Handler();
        artView = findViewById(R.id.view_art);
        photoView = findViewById(R.id.image_view);
        // Zoom is turned off because this view only shows the original during the before/after
        // comparison.
        photoView.getAttacher().setZoomable(false);
        contrastView = findViewById(R.id.contrast_view);
        loadingView = findViewById(R.id.loading_animation);

        // The bar is inflated from its ViewStub here; the cast is needed because inflate returns a
        // plain View.
        artBarView = (ArtBarView) ((ViewStub) findViewById(R.id.art_bar)).inflate();
        artBarView.setBarType(BaseBarView.BarType.EDIT);

    }

    private void initFromIntent() {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        mediaBean = intent.getParcelableExtra("media_bean");

        // A bean in the intent replaces any bitmap stored earlier through setSourceBitmap.
        if (mediaBean != null){
            sourceBitmap = loadBitmap(this, mediaBean);
        }


        if (sourceBitmap == null) {
            finish();
        }

        photoView.setImageBitmap(sourceBitmap);
        artBarView.bindArtView(artView, sourceBitmap);
        artBarView.setOnEditFinishListener(this);
        artBarView.setOnUnLockClickListener(this);
        // While the contrast view is held, the original photo is shown over the styled result;
        // releasing it hides the original again.
        contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
            @Override
            public void onContrastStart() {
                EventReporter.reportBabyShare(artView.getLastImageBean());
                photoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onContrastEnd() {
                photoView.setVisibility(View.INVISIBLE);
            }

            @Override
            public String getStatisticsName() {
                return "art";
            }
        });

        artBarView.setOnLoadingListener(new BaseBarView.LoadingListener() {
            @Override
            public void onLoadingStart() {
                startLoading();
            }
            @Override
            public void onLoadingEnd() {
                // Posted to the UI thread so stopLoading touches views on the main thread,
                // whatever thread the bar calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                });
            }
        });

    }

    private Bitmap loadBitmap(Context context, MediaBean bean) {
        Bitmap bitmap = null;
        // Only basic-mode media types are decoded; any other type returns null. A bean with
        // rotationDegree 90, for example, is decoded and then rotated by 90 through
        // transformBitmap.
        if (bean != null && MediaTypeChecker.isBasicMode(bean.mediaType)) {
            bitmap = BitmapUtils.loadBitmapSimple(context, bean.mediaUri, true, true);
            if (bean.rotationDegree != 0) {
                bitmap = BitmapUtils.transformBitmap(bitmap, bean.rotationDegree, false, false);
            }
        }
        return bitmap;
    }

    private void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        if (loadingTicker == null) {
            loadingTicker = new LoadingTicker();
        }
        loadingTicker.start();
    }

    /**
     * Clearing the flag and removing all callbacks stops the ticker even if its next post is
     * already queued.
     */
    private void stopLoading() {
        loadingView.setVisibility(View.GONE);
        loading = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the spinner, saves in the background, then returns to the main thread to hide the
     * spinner and open sharing.
     */
    private void processBitmap(final Bitmap bitmap) {
        loadingView.setVisibility(View.VISIBLE);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {

                final MediaBean bean = saveBitmap(bitmap, null);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        showShareDialog(bean);
                    }
                });
            }
        });
    }

    private void showShareDialog(final MediaBean bean){

        // A null bean means the save failed; saveBitmap has already shown the failure toast.
        if (bean == null){
            return;
        }

        // The loading dialog cannot be cancelled, and the share screen opens only from its dismiss
        // listener.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.disableCancel();
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PartakeActivity.Companion.start(ArtFilterActivity.this, bean, 3, IntentFrom.values()[intentFrom], true);
            }
        });

    }

    /**
     * Creates a media file and opens a stream to it unless the caller passes a stream. The bitmap
     * is encoded with EXIF tags into memory and written in one call. A bean is returned only when
     * the write succeeded and a file exists. Otherwise a toast is posted to the main thread and
     * null is returned, so a stream supplied by the caller with no media file gives the success
     * toast and null.
     */
    private MediaBean saveBitmap(@NonNull Bitmap bitmap,
                                  @Nullable OutputStream outputStream){
        boolean success = false;
        File output = CameraUtils.createMediaFile(1);

        if (outputStream == null && output != null){
            try {
                outputStream = new FileOutputStream(output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (outputStream != null){

            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ExifWriter writer = new ExifWriter();
                ExifTag exifTagWidth = writer.createTag(ExifWriter.TAG_IMAGE_WIDTH, bitmap.getWidth());
                ExifTag exifTagHeight = writer.createTag(ExifWriter.TAG_IMAGE_LENGTH, bitmap.getHeight());
                // Locale.US keeps the digits ASCII on every device, and the pattern puts colons
                // between the date parts.
                String dateTimeString = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).
                        format(new Date(System.currentTimeMillis()));
                ExifTag exifTagDateTime = writer.createTag(ExifWriter.TAG_DATE_TIME, dateTimeString);
                ExifTag exifTagSoftware = writer.createTag(ExifWriter.TAG_SOFTWARE, getApplicationInfo().name);
                writer.addTag(exifTagWidth);
                writer.addTag(exifTagHeight);
                writer.addTag(exifTagDateTime);
                writer.addTag(exifTagSoftware);
                writer.writeBitmap(bitmap, byteArrayOutputStream);

                outputStream.write(byteArrayOutputStream.toByteArray());
                outputStream.flush();
                outputStream.close();

                success = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The insert records the file as image/jpeg with the bitmap's own width and height.
        if (success && output != null){
            Uri uri = CameraUtils.insertMedia(this, output, "image/jpeg",
                    System.currentTimeMillis(),
                    null,
                    0,
                    bitmap.getWidth(), bitmap.getHeight());
            MediaBean bean = new MediaBean();
            bean.mediaUri = uri;
            bean.filePath = output.getAbsolutePath();
            bean.dateTaken = System.currentTimeMillis();
            bean.width = bitmap.getWidth();
            bean.height = bitmap.getHeight();
            bean.mediaType = 3;
            return bean;
        } else {
            // Copied into a final local so the anonymous Runnable can capture it.
            final boolean finalSuccess = success;
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (finalSuccess) {
                        Toast.makeText(ArtFilterActivity.this, R.string.global_tips_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ArtFilterActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return null;
    }


    @Override
    public void onEditFinish(boolean isSave, int position) {
        // The bar passes true for its back button and false for OK (BaseBarView), whatever the name.
        if (isSave) {
            // 编辑页面的"<"按钮点击上报
            EventReporter.reportBabyPaintBack(artView.getLastImageBean());
            // Back never exports; with changes it asks through the exit dialog, otherwise it
            // closes straight away.
            if (artView.hasChanged()) {
                showExitDialog();
            } else {
                finish();
            }
        } else {
            // 编辑页面的"√"按钮点击上报
            EventReporter.reportEditSave(artView.getLastImageBean());
            // An unchanged image makes OK do nothing: no export and no finish.
            if (artView.hasChanged()) {

                // Face results export only when the VIP feature is on and the user is VIP, or when
                // the rate feature is on and the rate lock succeeded; in any other case OK does
                // nothing. Non-face results export directly.
                if (artView.getLastImageBean().isFace) {
                    if (FeatureFlags.getInstance().isVipFeatureOn() &&
                            VipManager.getInstance().isVip()) {
                        Bitmap bitmap = artView.getChangeBitmap();
                        if (bitmap != null) {
                            processBitmap(bitmap);
                        }
                    } else if (FeatureFlags.getInstance().isRateFeatureOn() &&
                            GpRateState.getInstance().isLockSucceeded()){
                        Bitmap bitmap = artView.getChangeBitmap();
                        if (bitmap != null) {
                            processBitmap(bitmap);
                        }
                    }
                } else {
                    Bitmap bitmap = artView.getChangeBitmap();
                    if (bitmap != null) {
                        processBitmap(bitmap);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks only when the image changed and is still locked; in every other case it closes. The
        // bar's back button asks on any change.
        if (artView.hasChanged() && artView.isLocked()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    private void showExitDialog() {
        // 退出弹窗的展示上报
        EventReporter.showArtExit();
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(R.string.dialog_title);
        dialog.setDescText(R.string.camera_done_dialog_content);
        dialog.setLeftButton(R.string.dialog_btn_no, new ClickCallback() {
            @Override
            public Object invoke(Object o) {
                // The callback receives the clicked view as Object; returning null satisfies the
                // Unit result.
                return onNegativeClick((View) o);
            }

            public Unit onNegativeClick(View v) {

                // 退出弹窗的取消按钮点击上报
                EventReporter.reportArtExitCancel();

                return null;

            }
        });
        dialog.setRightButton(R.string.dialog_btn_yes, new ClickCallback() {
            @Override
            public Object invoke(Object o) {
                return onPositiveClick((View) o);
            }

            public Unit onPositiveClick(View v) {

                // 退出弹窗的确定按钮点击上报
                EventReporter.reportArtExitConfirm();

                // Confirming opens the VIP-aware core screen when that feature flag is on, and the
                // older core screen otherwise.
                if (FeatureFlags.getInstance().isVipFeatureOn()) {
                    CoreNewActivity.start(ArtFilterActivity.this);
                } else {
                    CoreActivity.start(ArtFilterActivity.this);
                }
                return null;

            }
        });
        dialog.show();
    }

    @Subscribe
    public void onEvent(RateEvent event) {

        // A rating event reloads the cached image, which may now be unlocked.
        if (event != null && artView != null) {
            artView.loadCachedImage();
        }

    }

    @Subscribe
    public void onEvent(StatusHolder holder) {

        // On a successful subscription the title is reported and the image reloaded; on failure
        // only the error code is reported.
        if (holder != null) {
            if (holder.isEnabled()) {
                EventReporter.reportArtSubSubSuccess(holder.getTitle());
                if (artView != null) {
                    artView.loadCachedImage();
                }
            } else {
                EventReporter.reportArtSubSubFailure(holder.getCode());
            }

        }

    }

    @Override
    public String getPageName() {
        return null;
    }

    /** Advances the loading animation stage every two seconds while loading. */
    private class LoadingTicker implements Runnable {

        /**
         * Resets the count, drops pending posts and posts at once. The first stage therefore
         * appears right away, with stage 2 after 2 s, stage 3 after 4 s, and so on until
         * stopLoading.
         */
        public void start() {
            if (handler == null) {
                handler = new Handler();
            }

            tickCount = 0;
            handler.removeCallbacksAndMessages(null);
            loading = true;
            handler.post(this);
        }

        @Override
        public void run() {
            // The count increases before the stage is set, and a rerun is posted only while
            // loading is still true.
            tickCount++;
            setLoadingStage(tickCount);
            if (loading) {
                handler.postDelayed(this, 2000);
            }
        }
    }

    private void setLoadingStage(int stage) {
        // Skips the update once the activity is finishing, so the view isn't changed during
        // teardown.
        if (!isFinishing()) {
            loadingView.setStage(stage);
        }
    }

    @Override
    public void onLockedRequested() {
        RateDialog.showDialog(this, "", "");
    }


    @Override
    public void onUnlockRequested() {
        // Does nothing while finishing; otherwise the helper's monthly flag picks which
        // subscription purchase starts.
        if(!isFinishing()){
            if(helper.isMonthlyEnabled()){
                SubsPayManager.getInstance().launchMonthlyPay(this);

            }else{
                SubsPayManager.getInstance().launchYearlyPay(this);
            }
        }

    }



}
