/*
 * Shows the result of a baby face prediction: a caller hands over two bitmaps through the static
 * setBitmaps and then starts the screen with a MergeBean. The source bitmap is compressed on a
 * background thread, and FaceMerger produces the merged face, which comes back through the
 * MergeCallback methods of this class. While a merge is running, isMerging makes every button
 * ignore clicks. onSuccess stores the merged bitmap and reveals the bottom actions, while
 * onFailure picks a dialog by error code whose retry button calls mergeBaby again. Saving and
 * sharing encode the merged bitmap with EXIF tags in the background and register it in the
 * MediaStore; sharing then passes the resulting MediaBean to PartakeActivity.
 */
package com.caltazo.facefuse.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.common.EventReporter;
import com.meltador.appliances.BitmapUtils;
import com.meltador.appliances.FileUtils;
import com.meltador.appliances.SpanUtils;
import com.meltador.appliances.ThreadHelper;
import com.meltador.basic.BasisActivity;
import com.meltador.exifpart.ExifTag;
import com.meltador.exifpart.ExifWriter;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.cameramodule.controller.CameraYulanActivity;
import com.caltazo.core.controller.CoreNewActivity;
import com.caltazo.facefuse.bean.ClassNamesEvent;
import com.caltazo.facefuse.bean.MergeBean;
import com.caltazo.facefuse.view.BabyFaceImageView;
import com.caltazo.facefuse.view.FaceMergeLoadingView;
import com.caltazo.sharemodule.controller.IntentFrom;
import com.caltazo.sharemodule.controller.PartakeActivity;

import faceart.photo.editor.pro.face.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

import unnamed.ClickCallback;
import unnamed.CameraUtils;
import unnamed.DensityUtil;
import unnamed.FaceDetectorSubFragment;
import unnamed.FaceMerger;
import unnamed.FaceDetectManager;
import unnamed.LoadingDialog;
import unnamed.MessageDialog;
import unnamed.StorageDirs;
import unnamed.VipManager;

/**
 * Acts as the click listener for every button on the screen and as the FaceMerger callback, so one
 * instance owns both the UI and the merge results.
 */
public class BabyPredictionResultActivity extends BasisActivity implements View.OnClickListener, FaceMerger.MergeCallback {

    private ImageView backButton;
    private ImageView shareButton;
    private ImageView saveButton;
    private ImageView motherImage;
    private ImageView fatherImage;
    private BabyFaceImageView babyImageView;
    private Button submitButton;

    private ImageView ageButton;
    private ImageView expressionButton;
    private ImageView genderButton;//交换性别
    private ImageView raceButton;//多民族

    private FaceMergeLoadingView loadingView;
    private LottieAnimationView animationView;
    private ConstraintLayout bottomLayout;
    /**
     * True from onUnlockRequested until onSuccess or onFailure; while it is set, onClick drops
     * every click and onBackPressed sends its extra report.
     */
    private boolean isMerging;

    /**
     * Built in startMerge from a fixed prefix plus the current time, and passed both to the
     * FaceMerger constructor and to each mergeBabyPrediction call, so retries reuse the same id.
     */
    private String taskId;
    private FaceMerger mergeTask;
    /**
     * A private copy of the detector's rectangle, rescaled once to the compressed source's size
     * before the first merge.
     */
    private Rect faceRect;
    /**
     * Null until onSuccess; saveOrShare returns at once while it is still null.
     */
    private Bitmap mergedBitmap;

    private boolean mergeSucceeded;//合成是否成功
    /**
     * Kept as an ordinal and turned back into an IntentFrom through values() when sharing; it
     * starts as NORMAL and nothing in this class changes it.
     */
    private int intentFromIndex = IntentFrom.NORMAL.ordinal();

    /**
     * Static so the caller can hand over bitmaps without putting them in the Intent; startMerge
     * later replaces this with the compressed copy, and onDestroy clears both fields.
     */
    private static Bitmap sourceBitmap;//传入的图片
    private static Bitmap resultBitmap;
    private MergeBean mergeBean;
    private boolean isReselect;

    /**
     * Must run before start, because onCreate finishes the activity when either bitmap is still
     * null.
     */
    public static void setBitmaps(Bitmap sourceBitmap, Bitmap resultBitmap) {
        BabyPredictionResultActivity.sourceBitmap = sourceBitmap;
        BabyPredictionResultActivity.resultBitmap = resultBitmap;
    }

    /**
     * The MergeBean travels as a Parcelable extra and is read back in onCreate together with the
     * reselect flag, which defaults to false.
     */
    public static void start(Context context, MergeBean mergeBean, boolean isReselect) {
        Intent intent = new Intent(context, BabyPredictionResultActivity.class);
        intent.putExtra("key_merge", mergeBean);
        intent.putExtra("key_is_re_sel", isReselect);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_prediction_result);

        mergeBean = getIntent().getParcelableExtra("key_merge");
        isReselect = getIntent().getBooleanExtra("key_is_re_sel", false);
        // finish() only requests the close and does not leave this method, so the report,
        // bindViews and startMerge below still run; startMerge checks sourceBitmap again before
        // merging.
        if (sourceBitmap == null || resultBitmap == null) finish();

        //埋点收集
        EventReporter.showBabyResult(mergeBean, isReselect);
        bindViews();
        startMerge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static bitmaps means they are not held after this screen goes away; a
        // compression that finishes later sees sourceBitmap no longer equal to its captured copy
        // and drops its result.
        sourceBitmap = null;
        resultBitmap = null;
        if (mergeTask != null) {
            // mergeTask is still null when startMerge returned before creating it, hence the
            // check.
            mergeTask.release();
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.img_back);
        shareButton = findViewById(R.id.img_share);
        saveButton = findViewById(R.id.img_save);
        motherImage = findViewById(R.id.img_result_mother);
        fatherImage = findViewById(R.id.img_result_father);
        babyImageView = findViewById(R.id.img_baby);
        submitButton = findViewById(R.id.btn_submit);

        ageButton = findViewById(R.id.img_fun_age);
        expressionButton = findViewById(R.id.img_fun_expression);
        genderButton = findViewById(R.id.img_fun_gender);
        raceButton = findViewById(R.id.img_fun_race);

        loadingView = findViewById(R.id.loading_animation);
        animationView = findViewById(R.id.view_merge_animate);
        bottomLayout = findViewById(R.id.layout_bottom);

        // The merge animation loops from the moment the views are bound, and onSuccess or
        // onFailure hides it.
        animationView.loop(true);
        animationView.playAnimation();
    }

    private void startMerge() {
        // Both parent images are set before any check, so they stay visible even when the error
        // dialog appears.
        motherImage.setImageBitmap(sourceBitmap);
        fatherImage.setImageBitmap(resultBitmap);

        // Error code 4 here routes to showErrorDialog, whose retry relaunches the camera screen
        // instead of merging.
        if (sourceBitmap == null) {
            showErrorDialog(4, "SourceBitmap is NULL");
            return;
        }

        taskId = "baby_prediction" + System.currentTimeMillis();
        // The merger is created before the face rect check, so onDestroy releases it even when
        // that check fails.
        mergeTask = new FaceMerger(taskId);//获取 FaceMerger 对象，success，fail回调
        mergeTask.setListener(this);

        Rect rect = FaceDetectManager.getInstance().getFaceRect();
        // A rectangle with zero width or height counts as missing: for example (10, 10, 10, 50)
        // has width 0 and leads to the error dialog.
        boolean hasFaceRect = (rect != null) && (rect.width() > 0) && (rect.height() > 0);
        if (!hasFaceRect) {
            showErrorDialog(4, "FaceRect is NULL");
            return;
        }
        // Copied so the rescaling below never changes the rectangle held by FaceDetectManager.
        faceRect = new Rect(rect);

        // Listeners are attached only after both checks pass, so on the error paths every button
        // stays inert.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        ageButton.setOnClickListener(this);
        expressionButton.setOnClickListener(this);
        genderButton.setOnClickListener(this);
        raceButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Captured so the background work uses this exact bitmap, and so the main-thread step can
        // tell whether sourceBitmap was replaced or cleared in the meantime.
        final Bitmap source = sourceBitmap;
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Writes the source as an EXIF-wrapped file under the temp directory, named by the
                // prefix, for Luban to read.
                File file = saveBitmapToCache(source, "baby_prediction");
                //调用下面压缩图片的方法
                try {
                    List<File> files = Luban.with(BabyPredictionResultActivity.this)
                            .load(file)
                            .get();
                    // Only one file was loaded, so only the first entry of the result list is
                    // used.
                    File file1 = files.get(0);
                    if (file1 != null && file1.isFile() && file1.exists()) {
                        int width = source.getWidth();
                        final Bitmap compressed = BitmapUtils.loadFileBitmap(file1.getPath());
                        // Luban may have shrunk the picture: the face rect follows it.
                        final float scale = (float) compressed.getWidth() / width;
                        // The scale is compressed width over original width: a 3000 px wide source
                        // compressed to 1500 px gives 0.5, which turns a face rect of (600, 400,
                        // 1200, 1100) into (300, 200, 600, 550).
                        ThreadHelper.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the update when the activity is closing or sourceBitmap is
                                // no longer the bitmap captured above, such as after onDestroy has
                                // set it to null.
                                if (isFinishing() || sourceBitmap != source) return;
                                // From here on sourceBitmap is the compressed copy, and every
                                // retry through mergeBaby keeps using it.
                                sourceBitmap = compressed;
                                // Each scaled edge is cast to int, which truncates it, so an edge
                                // can move by up to one pixel.
                                faceRect = new Rect((int) (faceRect.left * scale), (int) (faceRect.top * scale), (int) (faceRect.right * scale), (int) (faceRect.bottom * scale));
                                mergeBaby();
                            }
                        });
                    }
                } catch (IOException e) {
                    // An IOException from Luban is only printed, and no merge is started.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to the main thread, so the dialog callbacks and the background compression can both
     * call it; gender, ethnicity, sourceBitmap and faceRect are read when the post runs, not when
     * it is queued.
     */
    private void mergeBaby() {
        ThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mergeTask.mergeBabyPrediction(taskId, mergeBean.getGender(), mergeBean.getEthnicity(), sourceBitmap, faceRect);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while a merge is running are dropped.
        if (isMerging) return;
        int id = v.getId();
        // Buttons map to openFunction codes as follows: race 1, age 2, expression 3, gender 4.
        if (id == R.id.img_back) {
            //埋点收集
            EventReporter.reportBabyResultBack();
            // Starts CoreNewActivity without finishing this activity.
            CoreNewActivity.start(BabyPredictionResultActivity.this);
        } else if (id == R.id.btn_submit) {
            //埋点收集
            EventReporter.reportBabyChange(mergeBean, mergeSucceeded);
            // The report carries mergeSucceeded, which holds the outcome of the last merge
            // callback.
            ChooseBabyActivity.start(BabyPredictionResultActivity.this);
        } else if (id == R.id.img_fun_age) {
            //埋点收集
            EventReporter.reportBabyHotClick("aging_pre");
            openFunction(2);
        } else if (id == R.id.img_fun_expression) {
            //埋点收集
            EventReporter.reportBabyHotClick("express_change");
            openFunction(3);
        } else if (id == R.id.img_fun_gender) {
            //埋点收集
            EventReporter.reportBabyHotClick("gender_switch");
            openFunction(4);
        } else if (id == R.id.img_fun_race) {
            //埋点收集
            EventReporter.reportBabyHotClick("exotic_blend");
            openFunction(1);
        } else if (id == R.id.img_save) {
            //埋点收集
            EventReporter.reportBabySave(mergeBean);
            saveOrShare(false);

        } else if (id == R.id.img_share) {
            //埋点收集
            EventReporter.showBabyShare(mergeBean);
            saveOrShare(true);
        }
    }

    /**
     * 功能开放
     */
    private void openFunction(int i) {
        // The simple names of ParentCollectionActivity and ChooseBabyActivity are wrapped in a
        // ClassNamesEvent for EventBus subscribers.
        List<String> collector = new ArrayList<>();
        collector.add(ParentCollectionActivity.class.getSimpleName());
        collector.add(ChooseBabyActivity.class.getSimpleName());
        ClassNamesEvent event = new ClassNamesEvent(collector);
        // 进入相应的功能编辑页
        CameraYulanActivity.startFromWhere(this, i, true, 2);
        // The event is posted after the camera screen has been started and before this activity
        // finishes.
        EventBus.getDefault().post(event);
        finish();
    }

    private void saveOrShare(final boolean shouldShare) {
        // There is nothing to save or share until onSuccess has stored mergedBitmap.
        if (mergedBitmap == null) return;
        // The loading view stays visible until the background write reports back on the UI thread.
        loadingView.setVisibility(View.VISIBLE);
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Passing a null stream makes writeBitmapToStream create its own media file.
                final MediaBean bean = writeBitmapToStream(mergedBitmap, null);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A closing activity skips the UI update, so the loading view and result
                        // dialog are not touched after finish.
                        if (isFinishing()) return;
                        loadingView.setVisibility(View.GONE);
                        // A null bean is ignored there, since writeBitmapToStream already showed
                        // the failure toast for it.
                        showResultDialog(bean, shouldShare);
                    }
                });
            }
        });
    }

    private MediaBean writeBitmapToStream(@NonNull Bitmap bitmap, @Nullable OutputStream stream) {

        // The media file is created even when a stream is passed in, and its path is what goes
        // into the MediaStore entry.
        File file = CameraUtils.createMediaFile(1);
        // A caller's stream is used as given; only a null stream is replaced by one on the new
        // file.
        if (stream == null && file != null) {
            try {
                //定义了 FileOutputStream 对象，使用写入的文件目录，来获取对象
                stream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        boolean success = false;
        if (stream != null) {
            try {
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                //Exif：获取文件相关信息  把文件中的信息转换成为文字记录下来
                ExifWriter exifWriter = new ExifWriter();
                ExifTag width = exifWriter.createTag(ExifWriter.IMAGE_WIDTH, bitmap.getWidth());
                ExifTag height = exifWriter.createTag(ExifWriter.IMAGE_HEIGHT, bitmap.getHeight());
                // EXIF dates use colons in the date part as well, and Locale.US keeps the digits
                // ASCII whatever the device locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                String str = dateFormat.format(new Date(System.currentTimeMillis()));
                ExifTag dateTime = exifWriter.createTag(ExifWriter.DATE_TIME, str);
                /*SOFTWARE检索修改文件时使用的软件或固件的名称和版本。*/
                ExifTag software = exifWriter.createTag(ExifWriter.SOFTWARE, getApplicationInfo().name);

                exifWriter.addTag(width);
                exifWriter.addTag(height);
                exifWriter.addTag(dateTime);
                exifWriter.addTag(software);
                // The bitmap is encoded into a memory buffer first and then copied to the stream
                // in one write.
                exifWriter.writeBitmap(bitmap, bs);
                stream.write(bs.toByteArray());
                stream.flush();
                // The stream is closed here whether this method opened it or the caller passed it
                // in.
                stream.close();

                success = true;
            } catch (Exception e) {
                // Any failure during tagging, encoding or writing leaves success false, which
                // leads to the failure toast below.
                e.printStackTrace();
            }
        }
        // Only a successful write with a file of its own is registered; the returned bean holds
        // the MediaStore uri, the path, the bitmap size, the current time and media type 3.
        if (success && file != null) {
            Uri uri = CameraUtils.insertMediaStore(this, file, "image/jpeg", System.currentTimeMillis(), null, 0, bitmap.getWidth(), bitmap.getHeight());
            MediaBean bean = new MediaBean();
            bean.mediaUri = uri;
            bean.filePath = file.getAbsolutePath();
            bean.dateTaken = System.currentTimeMillis();
            bean.width = bitmap.getWidth();
            bean.height = bitmap.getHeight();
            bean.mediaType = 3;
            return bean;
        } else {
            // This method runs on a background thread, so the toast is posted to the main thread;
            // with a null stream this branch is reached only after a failed write, so the failure
            // text is shown.
            final boolean saved = success;
            ThreadHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    if (saved) {
                        Toast.makeText(BabyPredictionResultActivity.this, R.string.global_tips_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BabyPredictionResultActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Callers treat null as a failed save.
            return null;
        }
    }

    private void showResultDialog(final MediaBean bean, final boolean shouldShare) {
        // No dialog is shown for a failed save, because the toast already reported it.
        if (bean == null) return;
        LoadingDialog loadingDialog = new LoadingDialog(this);
        // The user cannot cancel this dialog.
        loadingDialog.disableCancel();
        loadingDialog.show();
        // Only sharing continues after dismissal: PartakeActivity gets the bean, the value 4 and
        // the IntentFrom restored from intentFromIndex, and this activity finishes; a save ends
        // here.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (shouldShare) {
                    PartakeActivity.Companion.start(BabyPredictionResultActivity.this, bean, 4, IntentFrom.values()[intentFromIndex]);
                    finish();
                }
            }
        });
    }

    private File saveBitmapToCache(@NonNull Bitmap bitmap, @NonNull String prefix) {
        // Deletes any earlier file or directory at TEMP_DIR/prefix first, so each run writes to a
        // fresh path.
        FileUtils.deleteRecursively(new File(StorageDirs.TEMP_DIR, prefix));
        File file = FileUtils.resolveFile(StorageDirs.TEMP_DIR, prefix);
        boolean success = false;
        if (file != null) {
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                // When the file cannot be opened, stream stays null and the method returns null.
                e.printStackTrace();
            }
            if (stream != null) {
                try {
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // The same EXIF-wrapped encoding as writeBitmapToStream, but written to the
                    // temp file and never registered in the MediaStore.
                    ExifWriter exifWriter = new ExifWriter();
                    ExifTag width = exifWriter.createTag(ExifWriter.IMAGE_WIDTH, bitmap.getWidth());
                    ExifTag height = exifWriter.createTag(ExifWriter.IMAGE_HEIGHT, bitmap.getHeight());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                    String str = dateFormat.format(new Date(System.currentTimeMillis()));
                    ExifTag dateTime = exifWriter.createTag(ExifWriter.DATE_TIME, str);
                    /*SOFTWARE检索修改文件时使用的软件或固件的名称和版本。*/
                    ExifTag software = exifWriter.createTag(ExifWriter.SOFTWARE, getApplicationInfo().name);

                    exifWriter.addTag(width);
                    exifWriter.addTag(height);
                    exifWriter.addTag(dateTime);
                    exifWriter.addTag(software);
                    exifWriter.writeBitmap(bitmap, bs);
                    stream.write(bs.toByteArray());
                    stream.flush();
                    stream.close();

                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the file only after a full write, so callers get either a complete file or null.
        if (success) {
            return file;
        } else {
            return null;
        }
    }

    @Override
    public void onUnlockRequested() {
        // Marks the merge as running and shows the animation; from here on clicks are ignored
        // until onSuccess or onFailure.
        if (isFinishing()) return;
        isMerging = true;
        animationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(Bitmap bitmap, int percent, String successHint) {
        //合成成功，埋点收集
        EventReporter.reportBabyLoadSuccess();
        // Set before the isFinishing check, so the report from the change button reflects this
        // outcome.
        mergeSucceeded = true;
        if (isFinishing()) return;
        isMerging = false;
        this.mergedBitmap = bitmap;
        // Non-VIP users get a FaceDetectorSubFragment with face mode 5 under tag "sub"; the
        // zero-delay post runs that fragment transaction only after this callback has returned.
        if (!VipManager.getInstance().isVip()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FaceDetectorSubFragment ug = FaceDetectorSubFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_FACE_MODE", 5);
                    ug.setArguments(bundle);
                    showFragment(BabyPredictionResultActivity.this, ug, "sub");
                }
            }, 0);
        }
        // The bottom actions appear only after a successful merge.
        bottomLayout.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
        babyImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(final int errorCode, final String debugInfo, final String fixmeInfo) {
        //合成错误，埋点收集
        EventReporter.reportBabyLoadFail();
        // Set before the isFinishing check, like in onSuccess, so the change report reflects the
        // failure.
        mergeSucceeded = false;
        if (isFinishing()) return;
        isMerging = false;

        animationView.setVisibility(View.GONE);

        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setCancelable(false);

        // Codes are handled as follows: 1 opens the network dialog, 2, 4 and 5 open retry dialogs,
        // and 3 opens the picture error dialog; any other code shows no dialog but still reaches
        // the failure report at the end.
        if (errorCode == 1) {
            showNetworkError();
        } else if (errorCode == 2) {
            messageDialog.setDescText(new SpanUtils()
                    .append(getString(R.string.face_error_unavailable_retry))
                    .setFontSize(DensityUtil.dpToPx(16))
                    .build());
            // Retry reruns mergeBaby with the compressed source and the scaled rect that are
            // already stored.
            messageDialog.setRightButton(R.string.face_change_retry, new ClickCallback() {
                @Override
                public Object invoke(Object o) {
                    //埋点收集
                    EventReporter.reportBabyResultRetry(errorCode, debugInfo);
                    mergeBaby();
                    return null;
                }
            });
            // Cancel only sends a report and starts no further merge.
            messageDialog.setLeftButton(R.string.face_change_cancel, new ClickCallback() {
                @Override
                public Object invoke(Object o) {
                    //埋点收集
                    EventReporter.showBabyResultCancel(errorCode, debugInfo);
                    return null;
                }
            });
            messageDialog.show();
        } else if (errorCode == 4) {
            // Same text and retry as code 2, but the left button uses the generic cancel label.
            messageDialog.setDescText(new SpanUtils()
                    .append(getString(R.string.face_error_unavailable_retry))
                    .setFontSize(DensityUtil.dpToPx(16))
                    .build());
            messageDialog.setRightButton(R.string.face_change_retry, new ClickCallback() {
                @Override
                public Object invoke(Object o) {
                    //埋点收集
                    EventReporter.reportBabyResultRetry(errorCode, debugInfo);
                    mergeBaby();
                    return null;
                }
            });
            messageDialog.setLeftButton(R.string.tv_cancel, new ClickCallback() {
                @Override
                public Object invoke(Object o) {
                    //埋点收集
                    EventReporter.showBabyResultCancel(errorCode, debugInfo);
                    return null;
                }
            });
            messageDialog.show();
        } else if (errorCode == 5) {   //请求超限
            // Code 5 shows the request-limit text instead of the unavailable text.
            messageDialog.setDescText(new SpanUtils()
                    .append(getString(R.string.face_error_limit_request))
                    .setFontSize(DensityUtil.dpToPx(16))
                    .build());
            messageDialog.setRightButton(R.string.face_change_retry, new ClickCallback() {
                @Override
                public Object invoke(Object o) {
                    //埋点收集
                    EventReporter.reportBabyResultRetry(errorCode, debugInfo);
                    mergeBaby();
                    return null;
                }
            });
            messageDialog.setLeftButton(R.string.tv_cancel, new ClickCallback() {
                @Override
                public Object invoke(Object o) {
                    //埋点收集
                    EventReporter.showBabyResultCancel(errorCode, debugInfo);
                    return null;
                }
            });
            messageDialog.show();
        } else if (errorCode == 3) {   //图片不可用
            // Unlike codes 2, 4 and 5, retry here opens the camera screen rather than merging
            // again.
            showErrorDialog(errorCode, debugInfo);
        }

        //合成失败，埋点收集
        EventReporter.reportBabyResultFail(errorCode, debugInfo);
    }

    private void showNetworkError() {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setCancelable(false);
        // The text holds the no-network message, a spacing of 10, then a settings link drawn in
        // hint_setting_color on a white background.
        messageDialog.setDescText(new SpanUtils()
                .append(getString(R.string.face_error_no_network))
                .setSpacing(10)
                .append(getString(R.string.face_error_network_setting))
                .setForegroundColor(getResources().getColor(R.color.hint_setting_color))
                .setBackgroundColor(Color.WHITE)
                .appendSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View v) {
                        // Opens the system data roaming settings screen.
                        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The default link style is applied first, then its color and underline
                        // are replaced.
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.hint_setting_color));
                        ds.setUnderlineText(false);
                    }
                })
                .setFontSize(DensityUtil.dpToPx(16))
                .build());
        // Retry reports code 1 and calls mergeBaby without checking the network first.
        messageDialog.setRightButton(R.string.face_change_retry, new ClickCallback() {
            @Override
            public Object invoke(Object o) {
                //埋点收集
                EventReporter.reportBabyResultRetry(1, "not netWork");
                mergeBaby();
                return null;
            }
        });
        messageDialog.setLeftButton(R.string.tv_cancel, new ClickCallback() {
            @Override
            public Object invoke(Object o) {
                //埋点收集
                EventReporter.showBabyResultCancel(1, "not netWork");
                return null;
            }
        });
        messageDialog.show();
    }

    /**
     * Used both before any merge, when the source bitmap or face rect is missing (code 4), and for
     * merge error 3.
     */
    private void showErrorDialog(final int errorCode, final String debugInfo) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setCancelable(false);
        messageDialog.setDescText(new SpanUtils()
                .append(getString(R.string.face_error_unavailable_picture))
                .setFontSize(DensityUtil.dpToPx(16))
                .build());
        messageDialog.setRightButton(R.string.unavailable_try, new ClickCallback() {
            @Override
            public Object invoke(Object o) {
                //埋点收集
                EventReporter.reportBabyResultRetry(errorCode, debugInfo);
                // Opens CameraYulanActivity with 6, false and 2, and leaves this activity open.
                CameraYulanActivity.startFromWhere(BabyPredictionResultActivity.this, 6, false, 2);
                return null;
            }
        });
        // The left button is shown without a click callback set here.
        messageDialog.setLeftButtonVisible(true);
        messageDialog.show();
    }

    /**
     * Null until a merge succeeds.
     */
    public Bitmap getResultBitmap() {
        return mergedBitmap;
    }

    public void showFragment(FragmentActivity fragmentActivity, Fragment showFragment, String tag) {
        // Every fragment already in the manager is hidden in the same transaction that shows or
        // adds the target, so only the target ends up visible.
        List<Fragment> fragmentList = fragmentActivity.getSupportFragmentManager().getFragments();

        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragmentList) {
            ft.hide(f);
        }

        Fragment existFragment = fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);

        // A fragment found under a non-empty tag is reused, else an instance that is already added
        // is shown, else the given one is added to R.id.container; commitNowAllowingStateLoss runs
        // at once and does not throw after state has been saved.
        if (!TextUtils.isEmpty(tag) && existFragment != null) {
            ft.show(existFragment).commitNowAllowingStateLoss();
            return;
        }

        if (showFragment.isAdded()) {
            ft.show(showFragment).commitNowAllowingStateLoss();
            return;
        }

        ft.add(R.id.container, showFragment, tag).commitNowAllowingStateLoss();
    }

    @Override
    public String getPageName() {
        // Returns null for the page name.
        return null;
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the extra report is sent only when back is pressed
        // while a merge is running.
        super.onBackPressed();
        //埋点收集
        if (isMerging) {
            EventReporter.reportBabyPaintBack(mergeBean);
        }
    }
}
