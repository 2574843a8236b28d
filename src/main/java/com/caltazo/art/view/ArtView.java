/*
 * Shows a photo and its style-transfer result for the chosen art item, with a cover and unlock
 * button over locked results. setSrcBitmap must supply the source first. loadImage then shows the
 * source for the original item, decodes a cached result file, or runs stylization on a background
 * thread. In that last case it saves the result and a blurred copy as JPEG files, records them in
 * fileCache and switches back to the main thread to display them. Feature flags together with VIP
 * or rating state decide whether a locked item shows the full or the blurred image. Progress goes
 * to the owner through ArtViewCallback, and analytics events are sent when the cover appears and
 * when the unlock button is tapped.
 */
package com.caltazo.art.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.EventReporter;
import com.meltador.appliances.FileUtils;
import com.meltador.appliances.ThreadHelper;
import com.meltador.exifpart.ExifTag;
import com.meltador.exifpart.ExifWriter;
import com.meltador.photoimageview.PhotoView;
import com.caltazo.art.controller.ArtController;
import com.caltazo.score.GpRateState;

import faceart.photo.editor.pro.face.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AppController;
import unnamed.ArtItem;
import unnamed.FeatureFlags;
import unnamed.StackBlur;
import unnamed.StyleTransfer;
import unnamed.SubscribeConfig;
import unnamed.VipManager;

public class ArtView extends RelativeLayout implements View.OnClickListener {
    private Button getArtButton;
    private TextView unlockTipView;
    /**
     * Source photo supplied by setSrcBitmap; loadImage does nothing while it is null.
     */
    private Bitmap srcBitmap;
    /**
     * Bitmap currently counted as the result: equal to srcBitmap for the original item, and null
     * after a failed stylization.
     */
    private Bitmap changeBitmap;
    private ArtViewCallback callBack;
    private PhotoView artImageView;
    /**
     * Set each time the cover is shown, so onClick can report how long it was up.
     */
    private long startTime;
    /**
     * Number of times the cover has been shown, sent with each show event.
     */
    private int loadCount;
    private SubscribeConfig artRepository;
    private RelativeLayout coverLayout;
    /**
     * Item whose image is on screen; loadImage uses it to skip reloading the same item.
     */
    private ArtItem lastImageBean;
    /**
     * result files of this effect, keyed by item name; blurred copies use the "_blur" suffix
     */
    private HashMap<String, File> fileCache;

    public ArtView(Context context) {
        super(context);
        initView();
    }

    public ArtView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Wraps the resource manager's config; here only its monthly flag is read, in onClick.
        artRepository = new SubscribeConfig(AppController.getInstance().getResourceManager().getConfig());

        fileCache = new HashMap<>();
        LayoutInflater.from(getContext()).inflate(R.layout.view_panel_art_view, this);

        artImageView = (PhotoView) findViewById(R.id.image_art);
        artImageView.getAttacher().setZoomable(false);

        getArtButton = (Button) findViewById(R.id.btn_get_art);
        unlockTipView = (TextView) findViewById(R.id.tv_unlock_tip);
        coverLayout = (RelativeLayout) findViewById(R.id.art_cover);
        getArtButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_art) {
            // Whole seconds since showCover, truncated, so 4500 ms gives 4.
            int value = (int) ((System.currentTimeMillis() - startTime) / 1000L);
            boolean b = AppController.getInstance().getStartupManager().isEnabled();
            // The reported label depends on the startup manager flag and, when that flag is on, on
            // whether the config is monthly.
            if (b) {
                EventReporter.reportArtSubSub(value, artRepository.isMonthly()? "fc_month_1599_try3_exp7": "fc_year_9599_try3_exp7");
            } else {
                EventReporter.reportArtSubSub(value, "t3");
            }
            if (callBack != null) {
                callBack.onGetArtClick();
            }
        }
    }

    public void showCover() {
        startTime = System.currentTimeMillis();
        // Pre-increment makes the first show report 1.
        EventReporter.showArtSub(++loadCount);
        coverLayout.setVisibility(VISIBLE);
    }

    public void hideCover() {
        coverLayout.setVisibility(GONE);
    }

    public void showGetArtButton() {
        getArtButton.setVisibility(VISIBLE);
        unlockTipView.setVisibility(VISIBLE);
    }

    public void hideGetArtButton() {
        getArtButton.setVisibility(GONE);
        unlockTipView.setVisibility(GONE);
    }

    public void setSrcBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // Recording the controller's current item means a loadImage for that same item without
            // needUpdate returns early and keeps the source on screen.
            lastImageBean = ArtController.getInstance().getCurrentItem();
            srcBitmap = bitmap;
            // With the result equal to the source, hasChanged reports false until a stylized
            // bitmap arrives.
            changeBitmap = srcBitmap;
            artImageView.setImageBitmap(bitmap);
        }
    }

    public void loadCachedImage() {
        // Needs lastImageBean to be set; a missing entry or absent file leaves the view as it is.
        File resultFile = fileCache.get(lastImageBean.name);
        if (resultFile != null && resultFile.exists()) {
            changeBitmap = BitmapFactory.decodeFile(resultFile.getAbsolutePath());
            if (changeBitmap != null) {
                hideCover();
                artImageView.setImageBitmap(changeBitmap);
            } else {
                // the cached file could not be decoded; load image again
                loadImage(lastImageBean, true);
            }
        }
    }

    public void loadImage(ArtItem item, boolean needUpdate) {
        // Compares instances; needUpdate forces the work even for the item already shown.
        if (!needUpdate && lastImageBean != null && lastImageBean == item) {
            return;
        }
        if (srcBitmap != null) {
            // The original item needs no stylization: the source goes straight back on screen and
            // counts as success.
            if (item.isOriginal) {
                hideCover();
                artImageView.setImageBitmap(srcBitmap);
                changeBitmap = srcBitmap;
                if (callBack != null) {
                    callBack.onLoadSuccess();
                }
                lastImageBean = item;
                return;
            }
            File resultFile = null;
            boolean show = false;
            // For a locked item, each enabled flag picks the full result when unlocked (VIP for A,
            // a successful rating lock for B) and otherwise the blurred copy, setting show so the
            // cover and button appear. With both flags on, B's lookup runs last and replaces A's.
            // With neither flag on, resultFile stays null and the item is stylized again.
            if (item.isLocked) {
                if (FeatureFlags.getInstance().isFeatureA()) {
                    if (VipManager.getInstance().isVip()) {
                        hideCover();
                        resultFile = fileCache.get(item.name);
                    } else {
                        resultFile = fileCache.get(item.name + "_blur");
                        show = true;
                    }
                }
                if (FeatureFlags.getInstance().isFeatureB()) {
                    if (GpRateState.getInstance().isLockSucceeded()) {
                        hideCover();
                        resultFile = fileCache.get(item.name);
                    } else {
                        resultFile = fileCache.get(item.name + "_blur");
                        show = true;
                    }
                }
            } else {
                hideCover();
                resultFile = fileCache.get(item.name);
            }

            // A null entry and a deleted file both count as a miss and start a fresh stylization.
            if (resultFile == null || !resultFile.exists()) {
                if (callBack != null) {
                    callBack.onLoadStart();
                }
                // The button stays hidden while the work runs; the main-thread step below shows it
                // again only for a locked item that is not unlocked.
                hideGetArtButton();
                ThreadHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // lastImageBean is written from the background thread while the main
                        // thread may read it.
                        final Bitmap stylized = StyleTransfer.stylize(getContext().getApplicationContext(), srcBitmap, item.styleParams);
                        try {
                            // A failed stylization clears lastImageBean so the same item is not
                            // skipped next time, and it restores the source with changeBitmap
                            // null, which makes hasChanged report true.
                            if (stylized == null) {
                                lastImageBean = null;
                                ThreadHelper.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callBack != null) {
                                            callBack.onLoadFailed();
                                        }
                                        changeBitmap = null;
                                        artImageView.setImageBitmap(srcBitmap);
                                    }
                                });
                            } else {
                                lastImageBean = item;
                                // A blur radius of 60 gives the preview shown for locked items.
                                final Bitmap blurred = StackBlur.blur(stylized, 60, false);
                                // saveBitmapToFile returns null on failure and that null is
                                // stored; the lookup above treats it as a miss, so the item is
                                // stylized again.
                                File resultFile = saveBitmapToFile(stylized, item.name);
                                File blurFile = saveBitmapToFile(blurred, item.name + "_blur");
                                fileCache.put(item.name, resultFile);
                                fileCache.put(item.name + "_blur", blurFile);

                                ThreadHelper.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // changeBitmap holds the full result even when only the
                                        // blurred copy is displayed. Flag A is tested before B
                                        // here, so with both flags on A decides the display.
                                        changeBitmap = stylized;
                                        if (callBack != null) {
                                            callBack.onLoadSuccess();
                                        }
                                        // With neither feature enabled, only unlocked items are
                                        // shown here.
                                        if (FeatureFlags.getInstance().isFeatureA()) {
                                            if (item.isLocked) {
                                                if (VipManager.getInstance().isVip()) {
                                                    hideCover();
                                                    artImageView.setImageBitmap(changeBitmap);
                                                } else {
                                                    showCover();
                                                    showGetArtButton();
                                                    artImageView.setImageBitmap(blurred);
                                                }
                                            } else {
                                                hideCover();
                                                artImageView.setImageBitmap(changeBitmap);
                                            }
                                        } else if (FeatureFlags.getInstance().isFeatureB()) {
                                            if (item.isLocked) {
                                                if (GpRateState.getInstance().isLockSucceeded()) {
                                                    hideCover();
                                                    artImageView.setImageBitmap(changeBitmap);
                                                } else {
                                                    showCover();
                                                    showGetArtButton();
                                                    artImageView.setImageBitmap(blurred);
                                                }
                                            } else {
                                                hideCover();
                                                artImageView.setImageBitmap(changeBitmap);
                                            }
                                        } else if (!item.isLocked) {
                                            hideCover();
                                            artImageView.setImageBitmap(changeBitmap);
                                        }
                                    }
                                });
                            }
                        } catch (Exception exception) {
                            // Exceptions from blurring or the file steps land here on the
                            // background thread, so onLoadFailed is called from that thread.
                            exception.printStackTrace();
                            if (callBack != null) {
                                callBack.onLoadFailed();
                                lastImageBean = null;
                            }
                        }

                    }
                });
            } else {
                // show is set only when a locked item resolved to its blurred copy.
                if (show) {
                    showGetArtButton();
                    showCover();
                }
                // The decoded file may be the blurred copy, which then becomes changeBitmap.
                changeBitmap = BitmapFactory.decodeFile(resultFile.getAbsolutePath());
                artImageView.setImageBitmap(changeBitmap);
                lastImageBean = item;
            }
        }
    }

    private File saveBitmapToFile(@NonNull Bitmap bitmap, @NonNull String fileName) {
        // Any earlier file or directory at this name is removed first, so each item keeps one
        // result and one blurred copy in ART_DIR.
        FileUtils.deleteRecursively(new File(ArtController.ART_DIR, fileName));
        final File gDataFile = FileUtils.resolveFile(ArtController.ART_DIR, fileName);
        FileOutputStream gDataFos = null;
        boolean writeResult = false;
        // Returns null when the path cannot be resolved; a stream that cannot be opened leaves
        // writeResult false, which also yields null.
        if (gDataFile != null) {
            try {
                gDataFos = new FileOutputStream(gDataFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }

        if (gDataFos != null) {
            try {
                // The JPEG and its EXIF tags are built in memory first, then written to the file
                // in one call.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ExifWriter writer = new ExifWriter();

                ExifTag imageWidthTag = writer.createTag(ExifWriter.IMAGE_WIDTH, bitmap.getWidth());
                ExifTag imageHeightTag = writer.createTag(ExifWriter.IMAGE_HEIGHT, bitmap.getHeight());

                // EXIF date layout with a US locale, so the digits and separators do not vary with
                // the device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                String dateNowStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                ExifTag dateTimeTag = writer.createTag(ExifWriter.DATE_TIME, dateNowStr);

                // Uses the name field of the app's ApplicationInfo as the software tag.
                ExifTag softwareTag = writer.createTag(ExifWriter.SOFTWARE, getContext().getApplicationInfo().name);

                writer.addTag(imageWidthTag);
                writer.addTag(imageHeightTag);
                writer.addTag(dateTimeTag);
                writer.addTag(softwareTag);
                writer.writeJpeg(bitmap, os);

                gDataFos.write(os.toByteArray());
                gDataFos.flush();
                gDataFos.close();
                writeResult = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Any exception above leaves writeResult false, so the caller receives null.
        if (writeResult) {
            return gDataFile;
        } else {
            return null;
        }
    }

    public ArtItem getLastImageBean() {
        return lastImageBean;
    }

    public boolean hasChanged() {
        // Reference comparison: true when no result exists or when the result is any bitmap other
        // than the source instance.
        return changeBitmap == null || changeBitmap != srcBitmap;
    }

    public boolean isLocked(){
        // Requires a loaded item; lastImageBean is cleared after a failed stylization.
        return lastImageBean.isLocked;
    }

    public Bitmap getChangeBitmap() {
        return changeBitmap;
    }

    public void setCallBack(ArtViewCallback callback) {
        this.callBack = callback;
    }

    /**
     * onLoadStart precedes background stylization, which ends in onLoadSuccess or onLoadFailed.
     * The original item reports only onLoadSuccess, and onGetArtClick comes from the unlock
     * button.
     */
    public interface ArtViewCallback {
        void onLoadSuccess();

        void onGetArtClick();

        void onLoadFailed();

        void onLoadStart();

    }
}
