/*
 * onCreate reads the merge data and face mode from the intent and finishes at once when either the
 * data or the static source picture is missing. It then wires the four option bars and opens the
 * tab that matches the face mode. Each pick goes through showEffect, which either shows the source
 * picture or starts a FaceMerger request. The merger's callbacks update the screen only when their
 * effect is still the current key. The result bitmap and the merging flag gate save and share, and
 * saving runs in the background before reporting back on the main thread.
 */
package com.caltazo.facefuse.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.EventReporter;
import com.meltador.appliances.ThreadHelper;
import com.meltador.basic.BasisActivity;
import com.meltador.exifpart.ExifWriter;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.facefuse.bean.FaceBean;
import com.caltazo.facefuse.bean.MergeBean;
import com.caltazo.facefuse.view.AgeBarView;
import com.caltazo.facefuse.view.ExpressionBarView;
import com.caltazo.facefuse.view.FaceMergeLoadingView;
import com.caltazo.facefuse.view.GenderBarView;
import com.caltazo.facefuse.view.GrowBarView;
import com.caltazo.facefuse.view.GrowTopBarView;
import com.caltazo.facefuse.view.RaceBarView;
import com.caltazo.facefuse.view.base.BaseFaceSecondBarView;
import com.caltazo.sharemodule.controller.IntentFrom;
import com.caltazo.sharemodule.controller.PartakeActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import unnamed.CameraUtils;
import unnamed.ClickCallback;
import unnamed.FaceDetectManager;
import unnamed.FaceDetectorSubFragment;
import unnamed.FaceMerger;
import unnamed.MessageDialog;
import unnamed.VipManager;

/**
 * Result screen of the face effects (aging, expression, gender, exotic): the face from the camera merged through
 * FaceMerger with the effect picked in the bars; an "*_origin" pick shows the face as it is. The face comes in
 * through setSourceBitmap, like on the other face screens.
 */
public class GrowUpActivity extends BasisActivity implements FaceMerger.MergeCallback,
        BaseFaceSecondBarView.OnSecondBarClickListener, GrowBarView.OnBarClickListener, GrowTopBarView.OnEditTopBarClickListener {

    /**
     * Static, so it must be set before the screen is started; onDestroy clears it.
     */
    private static Bitmap sourceBitmap;

    /**
     * Gives the gender and ethnicity for each request and goes with every event report.
     */
    private MergeBean mergeBean;
    /**
     * Where the screen was opened from, passed on to the event reports; 0 when the extra is
     * missing.
     */
    private int fromWhere;
    /**
     * Built from the clock at creation; it names the merger and goes with every request it makes.
     */
    private String taskId;
    private FaceMerger mergeTask;
    /**
     * Key of the latest pick; merger answers for any other key are ignored.
     */
    private String currentKey;
    /**
     * True from onUnlockRequested until the current key succeeds, fails or is switched to an
     * origin pick. While true, save and share do nothing and back is reported as leaving a pending
     * merge.
     */
    private boolean isMerging;
    /**
     * Null while the source picture is shown, which keeps save and share from running.
     */
    private Bitmap resultBitmap;

    private ImageView resultImage;
    private FaceMergeLoadingView loadingView;
    private GrowTopBarView topBar;
    /** The second bars by GrowBarView item id: 0 age, 1 expression, 2 gender, 3 exotic. */
    private BaseFaceSecondBarView[] bars;
    /**
     * Index of the visible bar, 0 to 3. It picks the event report, the paywall mode and whether a
     * request keeps the user's picture as template (every tab but 3).
     */
    private int barId;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public static void start(Context context, MergeBean mergeBean, int faceMode, int fromWhere) {
        Intent intent = new Intent(context, GrowUpActivity.class);
        intent.putExtra("key_merge", mergeBean);
        intent.putExtra("KEY_FACE_MODE", faceMode);
        intent.putExtra("key_is_from_where", fromWhere);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_up);
        mergeBean = getIntent().getParcelableExtra("key_merge");
        // A missing mode defaults to 2, which opens the age tab.
        int faceMode = getIntent().getIntExtra("KEY_FACE_MODE", 2);
        fromWhere = getIntent().getIntExtra("key_is_from_where", 0);
        // Returning here leaves mergeTask null, which onDestroy checks for.
        if (sourceBitmap == null || mergeBean == null) {
            finish();
            return;
        }
        resultImage = findViewById(R.id.img_result);
        resultImage.setImageBitmap(sourceBitmap);
        loadingView = findViewById(R.id.loading_animation);
        topBar = findViewById(R.id.grow_top_bar);
        topBar.setOnEditTopBarClickListener(this);
        // Save stays disabled until a merged result arrives.
        topBar.setSaveViewEnabled(false);

        AgeBarView ageBar = findViewById(R.id.bar_age);
        ExpressionBarView expressionBar = findViewById(R.id.bar_expression);
        GenderBarView genderBar = findViewById(R.id.bar_gender);
        RaceBarView raceBar = findViewById(R.id.bar_race);
        bars = new BaseFaceSecondBarView[]{ageBar, expressionBar, genderBar, raceBar};
        FaceBean[][] options = {ageBar.getDataList(), expressionBar.getDataList(), genderBar.getDataList(), raceBar.getDataList()};
        for (int i = 0; i < bars.length; i++) {
            bars[i].setOnSecondBarClickListener(this);
            // each bar starts on the option its data marks as selected
            for (FaceBean bean : options[i]) {
                if (bean.isSelected()) bars[i].setSel(bean.getKey());
            }
        }
        // Only the exact value "male" counts as male; anything else, null included, is passed as
        // false.
        genderBar.setGender("male".equals(mergeBean.getGender()));

        taskId = "face_effect" + System.currentTimeMillis();
        mergeTask = new FaceMerger(taskId);
        mergeTask.setListener(this);

        // camera face modes: 1 exotic, 2 aging, 3 expression, 4 gender
        int id = faceMode == 1 ? 3 : faceMode - 2;
        GrowBarView growBar = findViewById(R.id.grow_bar);
        // Face mode to tab: 1 gives 3, otherwise mode minus 2, so 2 gives 0, 3 gives 1 and 4 gives
        // 2. The same index selects both the bar type and the entry in bars.
        growBar.setBarType(GrowBarView.BarType.values()[id]);
        growBar.setOnGrowBarClickListener(this);
        // Called directly so the first tab shows its bar and starts its current effect, just as a
        // tab click does.
        onItemSelected(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static picture keeps a later screen from reusing this face.
        sourceBitmap = null;
        if (mergeTask != null) {
            mergeTask.release();
        }
    }

    /** A tab of the bottom bar: shows its second bar and that bar's pick. */
    @Override
    public void onItemSelected(int id) {
        barId = id;
        for (int i = 0; i < bars.length; i++) {
            bars[i].setVisibility(i == id ? View.VISIBLE : View.GONE);
        }
        // The selection is refreshed before its key is read, so the requested effect matches what
        // the bar shows.
        bars[id].refreshSelection();
        showEffect(bars[id].getCurrentKey());
    }

    /** An option of the shown second bar. */
    @Override
    public void onItemSelected(FaceBean faceBean) {
        // The bar's selection changes before the request, so switching tabs and back shows this
        // pick again.
        bars[barId].setSel(faceBean.getKey());
        showEffect(faceBean.getKey());
    }

    private void showEffect(String key) {
        currentKey = key;
        // Origin keys make no request: the source picture is shown, the result is dropped, and
        // save is disabled.
        if (key.endsWith("_origin")) {
            isMerging = false;
            loadingView.setVisibility(View.GONE);
            resultBitmap = null;
            resultImage.setImageBitmap(sourceBitmap);
            topBar.setSaveViewEnabled(false);
            return;
        }
        // aging, expression and gender keep the user's picture as the template; exotic puts the face into its template
        mergeTask.mergeEffect(taskId, key, mergeBean.getGender(), mergeBean.getEthnicity(), sourceBitmap,
                FaceDetectManager.getInstance().getFaceRect(), barId != 3);
    }

    /**
     * Called by the merger. It marks the screen as merging and shows the loading view until an
     * answer for the current key arrives.
     */
    @Override
    public void onUnlockRequested() {
        if (isFinishing()) return;
        isMerging = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Bitmap bitmap, int timeUsed, String effect) {
        // an answer for an effect that is no longer picked is dropped
        if (isFinishing() || !effect.equals(currentKey)) return;
        // Keys are compared by value, so a repeated request for the same effect is accepted by
        // whichever answer comes first.
        isMerging = false;
        loadingView.setVisibility(View.GONE);
        resultBitmap = bitmap;
        resultImage.setImageBitmap(bitmap);
        topBar.setSaveViewEnabled(true);
        // One report per tab: 0 age, 1 expression, 2 gender, anything else exotic.
        if (barId == 0) {
            EventReporter.showAgeResult(effect, mergeBean, fromWhere);
        } else if (barId == 1) {
            EventReporter.showExpressResult(effect, mergeBean, fromWhere);
        } else if (barId == 2) {
            EventReporter.showGenderResult(effect, mergeBean, fromWhere);
        } else {
            EventReporter.showExoticResult(effect, mergeBean, fromWhere);
        }
        // Users who are not VIP get the paywall fragment after each shown result.
        if (!VipManager.getInstance().isVip()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // The run checks for an existing "sub" fragment, so repeated results add at
                    // most one paywall.
                    if (isFinishing() || getSupportFragmentManager().findFragmentByTag("sub") != null) return;
                    FaceDetectorSubFragment fragment = FaceDetectorSubFragment.newInstance();
                    Bundle bundle = new Bundle();
                    // the paywall's modes: 1 age, 2 expression, 3 gender, 4 race
                    bundle.putInt("KEY_FACE_MODE", barId + 1);
                    fragment.setArguments(bundle);
                    // Committed at once and allowed after state is saved, so the fragment is in
                    // place even if the screen is stopping.
                    getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "sub").commitNowAllowingStateLoss();
                }
            });
        }
    }

    @Override
    public void onFailure(final int errorCode, String message, final String effect) {
        // Failures for an effect that is no longer picked are dropped without a dialog.
        if (isFinishing() || !effect.equals(currentKey)) return;
        isMerging = false;
        loadingView.setVisibility(View.GONE);
        if (barId == 3) EventReporter.reportExoticResultFail(errorCode, effect);
        MessageDialog dialog = new MessageDialog(this);
        // The dialog can only be closed through its two buttons.
        dialog.setCancelable(false);
        // Error code 1 is no network, 3 an unusable picture and 5 the request limit; any other
        // code gets the general retry text.
        dialog.setDescText(errorCode == 1 ? R.string.face_error_no_network : errorCode == 3 ? R.string.face_error_unavailable_picture
                : errorCode == 5 ? R.string.face_error_limit_request : R.string.face_error_unavailable_retry);
        dialog.setRightButton(R.string.face_change_retry, new ClickCallback() {
            @Override
            public Object invoke(Object o) {
                if (barId == 3) EventReporter.reportExoticResultRetry(errorCode, effect);
                // Retry makes the failed effect the current key again and repeats the request.
                showEffect(effect);
                return null;
            }
        });
        dialog.setLeftButton(R.string.tv_cancel, new ClickCallback() {
            @Override
            public Object invoke(Object o) {
                if (barId == 3) EventReporter.reportExoticResultCancel(errorCode, effect);
                return null;
            }
        });
        dialog.show();
    }

    @Override
    public void onTopBarClick(View target, int type) {
        // Type 0 goes back. Any other type saves, and shares as well when it is 2; both are
        // ignored while merging or with no result.
        if (type == 0) {
            onBackPressed();
        } else if (resultBitmap != null && !isMerging) {
            saveResult(type == 2);
        }
    }

    /** Writes the result as a JPEG (with Exif) into the pictures folder and the media store; share opens the share screen. */
    private void saveResult(final boolean share) {
        // Taken now, so a later pick on the main thread does not change the picture being written.
        final Bitmap bitmap = resultBitmap;
        // Shown during the save and hidden on the main thread when it ends.
        loadingView.setVisibility(View.VISIBLE);
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                MediaBean bean = null;
                File file = CameraUtils.createMediaFile(1);
                // A missing file skips writing and leaves bean null, which is reported as a
                // failure.
                if (file != null) {
                    try (OutputStream stream = new FileOutputStream(file)) {
                        ExifWriter exifWriter = new ExifWriter();
                        exifWriter.addTag(exifWriter.createTag(ExifWriter.IMAGE_WIDTH, bitmap.getWidth()));
                        exifWriter.addTag(exifWriter.createTag(ExifWriter.IMAGE_HEIGHT, bitmap.getHeight()));
                        exifWriter.writeBitmap(bitmap, stream);
                        // Any exception before this point leaves bean null, reported as a failure.
                        bean = new MediaBean();
                        bean.filePath = file.getAbsolutePath();
                        bean.dateTaken = System.currentTimeMillis();
                        bean.mediaUri = CameraUtils.insertMediaStore(GrowUpActivity.this, file, "image/jpeg", bean.dateTaken, null, 0, bitmap.getWidth(), bitmap.getHeight());
                        bean.width = bitmap.getWidth();
                        bean.height = bitmap.getHeight();
                        bean.mediaType = 3;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Copied into a final local so the main-thread runnable can read it.
                final MediaBean saved = bean;
                ThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing is shown if the screen is closing when the save ends.
                        if (isFinishing()) return;
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(GrowUpActivity.this, saved != null ? R.string.global_tips_success : R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                        // Only a successful save is reported or shared.
                        if (saved == null) return;
                        EventReporter.reportFaceSave(share ? "share" : "save", mergeBean);
                        if (share) {
                            EventReporter.reportFaceShare(currentKey, mergeBean);
                            PartakeActivity.Companion.start(GrowUpActivity.this, saved, 2, IntentFrom.NORMAL);
                        }
                    }
                });
            }
        });
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    @Override
    public void onBackPressed() {
        // Back is reported with the tab as 1 to 4, separately when a merge is still pending.
        if (isMerging) {
            EventReporter.reportFacePaintBack(barId + 1, mergeBean, fromWhere);
        } else {
            EventReporter.reportFaceBack(barId + 1);
        }
        super.onBackPressed();
    }
}
