/*
 * Hosts a photo editor that loads one bitmap, shows it in a PhotoView and lets the user apply one
 * tool at a time: sticker, text, adjust, filter, crop, rotate, blur, mosaic or beauty. Opening a
 * tool runs showBar (lazily inflates the tool's bar from a ViewStub), then updateTransition, then
 * enterTool (builds a drawing view from the current bitmap inside a placeholder), then setupBar
 * (binds bar and drawing view). onEditFinish copies a confirmed tool's output into the static
 * currentBitmap, then releaseTools, hideAllBars and restoreView tear the tool down. The static
 * currentBitmap, cachedBitmap and fromCache are shared with the static cacheBitmap and exportImage
 * helpers. Saving encodes a JPEG with EXIF tags off the main thread and hands back a MediaBean,
 * and EventBus events from the store are held while paused and replayed on resume.
 */
package com.caltazo.alter.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.MyApplication;
import com.meltador.appliances.BitmapUtils;
import com.meltador.appliances.DensityUtil;
import com.meltador.appliances.ThreadUtils;
import com.meltador.basic.BasisActivity;
import com.meltador.exifpart.ExifTag;
import com.meltador.exifpart.ExifWriter;
import com.meltador.photoimageview.PhotoView;
import com.library.gpuimage.GPUImage;
import com.library.gpuimage.GPUImageView;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.utils.MediaTypeChecker;
import com.caltazo.alter.view.AdjustBarView;
import com.caltazo.alter.view.BeautyBarView;
import com.caltazo.alter.view.BlurBarView;
import com.caltazo.alter.view.BlurView;
import com.caltazo.alter.view.ContrastView;
import com.caltazo.alter.view.CropBarView;
import com.caltazo.alter.view.CropView;
import com.caltazo.alter.view.EditBarView;
import com.caltazo.alter.view.EditFinishListener;
import com.caltazo.alter.view.EditTopBarView;
import com.caltazo.alter.view.FilterBarView;
import com.caltazo.alter.view.HistoryView;
import com.caltazo.alter.view.MosaicBarView;
import com.caltazo.alter.view.RotateBarView;
import com.caltazo.alter.view.RotationView;
import com.caltazo.alter.view.StickerAdditiveView;
import com.caltazo.alter.view.StickerChooseBarView;
import com.caltazo.alter.view.TextAdditiveView;
import com.caltazo.alter.view.TextChooseBarView;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.alter.view.beauty.BeautyView;
import com.caltazo.alter.view.mosaic.MosaicView;
import com.caltazo.cameramodule.view.LongTimeLoadingView;
import com.caltazo.score.RateDialogHelper;
import com.caltazo.sharemodule.controller.IntentFrom;
import com.caltazo.sharemodule.controller.PartakeActivity;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.activity.InnActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.CameraUtils;
import unnamed.ClickCallback;
import unnamed.EventTracker;
import unnamed.FilterHolder;
import unnamed.ImageAdjustFilterGroup;
import unnamed.MessageDialog;
import unnamed.PageTimeTracker;
import unnamed.Position;
import unnamed.ResInfo;
import unnamed.ResourceRef;
import unnamed.SaveDoneDialog;
import unnamed.StatTracker;

public class PictureAlertActivity extends BasisActivity implements
    View.OnLayoutChangeListener, EditBarView.OnEditBarClickListener, EditTopBarView.OnTopBarClickListener, EditFinishListener,
    InnActivity.TabSelectListener {

  /**
   * Image being edited, replaced by each confirmed tool; it is static so exportImage can read it
   * without an activity instance.
   */
  private static Bitmap currentBitmap;
  /**
   * Bitmap supplied through cacheBitmap before the editor opens; loadIntent takes it once when the
   * intent has no media_bean and clears it, and onDestroy drops it.
   */
  private static Bitmap cachedBitmap;
  /**
   * True while the edited image came from cacheBitmap; onUnlockRequested reports it, and onCreate,
   * onDestroy and a successful exportImage clear it.
   */
  private static boolean fromCache;
  /**
   * Set by releaseTools while GL-backed views are removed with a 500 ms delay; while true,
   * enterTool also delays adding its new view so it is not wiped by that pending removal.
   */
  private boolean viewsDetached;
  /**
   * Tool data from intent_type_extra, or the resource name from a store event; it reaches
   * enterTool and setupBar as resName.
   */
  private String intentExtra;
  /**
   * True between onPause and onResume; EventBus handlers then park their event in the pending
   * fields instead of touching views.
   */
  private boolean paused;

  // views
  private StickerAdditiveView stickerAdditiveView;
  private TextAdditiveView textAdditiveView;
  private PhotoView photoView;
  private View contentZone;
  private FrameLayout editContentPlaceholder;
  private BlurView blurView;
  /**
   * Left padding of contentZone read once in initViews; after crop it is applied to all four
   * sides, because entering crop sets the padding to zero.
   */
  private int contentPaddingLeft;
  private RotationView rotationView;
  private EditBarView editBarView;
  private EditTopBarView editTopBarView;
  private StickerChooseBarView stickerChooseBarView;
  private TextChooseBarView textChooseBarView;
  private FilterBarView filterBarView;
  private AdjustBarView adjustBarView;
  private RotateBarView rotateBarView;
  private CropBarView cropBarView;
  private BlurBarView blurBarView;
  private BeautyBarView beautyBarView;
  private MosaicBarView mosaicBarView;
  private LongTimeLoadingView loadingView;

  /**
   * Sticky OR of every confirmed tool's edited flag; it enables the save button and decides
   * whether confirmExit prompts before leaving.
   */
  private boolean hasEdits;
  private MediaBean mediaBean;
  /**
   * Ordinal of IntentFrom; CAMERA_PREVIEW_EDIT keeps the save button enabled from the start, and
   * showShareDialog turns the ordinal back into the enum with IntentFrom.values().
   */
  private int intentType = IntentFrom.NORMAL.ordinal();
  private ViewGroup editRoot;
  /**
   * Switches the root ConstraintLayout between the base layout and a bar layout; attached in
   * initViews, used by updateTransition and restoreView.
   */
  private ConstraintTransitioner transitionManager;
  private FrameLayout cropContainer;
  private CropView cropView;
  private BeautyView beautyView;
  private HistoryView historyView;
  private MosaicView mosaicView;
  private ContrastView contrastView;
  private GPUImageView gpuImageView;
  /**
   * New filter group for each adjust session; onEditFinish asks it whether any adjustment was
   * made.
   */
  private ImageAdjustFilterGroup adjustFilter;

  /**
   * Runs the 800 ms render-and-hide steps of GL tools; onEditFinish clears all its callbacks so a
   * late one cannot hide photoView after the tool has closed.
   */
  private Handler handler = new Handler();
  /**
   * Latest ResourceRef received while paused; only the last one is kept, and onResume replays then
   * clears it.
   */
  private ResourceRef pendingResUpdate;
  /**
   * Latest ResInfo received while paused; replayed and cleared by onResume after any pending
   * ResourceRef.
   */
  private ResInfo pendingResChange;
  /**
   * Bar id last passed to showBar; selectBar compares against it to keep the open tool, and
   * onEditFinish resets it to 0.
   */
  private int currentBarId;
  /**
   * Name of the open tool, or "edit" when none is open; returned by getPageName and used to name
   * the PageTimeTracker.
   */
  private String currentMode = "edit";
  /**
   * Timing for the open tool; paused and resumed with the activity, ended and set to null when the
   * tool finishes.
   */
  private PageTimeTracker editSession;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Static state outlives earlier instances, so the flag is cleared here; loadIntent sets it
    // again if it takes the cached bitmap.
    fromCache = false;
    // Asks Glide to drop its memory caches and requests a GC before a possibly large bitmap is
    // decoded.
    Glide.with((Context) this).onLowMemory();
    System.gc();
    setContentView(R.layout.activity_picture_edit);

    // Views must exist before loadIntent, which writes into photoView and editTopBarView and may
    // open a tool.
    initViews();
    EventBus.getDefault().register(this);
    // No intent or no usable bitmap closes the editor at once.
    if (!loadIntent()) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    fromCache = false;
    EventBus.getDefault().unregister(this);
    // Releases the cached bitmap so it is not held once the editor is gone.
    cachedBitmap = null;
  }

  @Subscribe public void onEvent(Position event) {
    // Any Position event with an index other than 0 closes the editor.
    if (event.index != 0) {
      finish();
    }
  }

  @Subscribe public void onEvent(ResInfo resInfo) {
    // Template resources do not open a tool here.
    if (resInfo.resType == LocalResManager.ResType.TEMPLATE) {
      return;
    }

    if (paused) {
      pendingResChange = resInfo;
      return;
    }

    // Only STICKER and FILTER map to a bar; other types leave 0, which makes selectBar store the
    // name and return.
    int barId = 0;
    if (resInfo.resType == LocalResManager.ResType.STICKER) {
      barId = R.id.sticker_choose_bar;
    } else if (resInfo.resType == LocalResManager.ResType.FILTER) {
      barId = R.id.filter_bar;
    }

    selectBar(barId, resInfo.resName);
  }

  @Subscribe public void onEvent(ResourceRef resourceRef) {
    if (paused) {
      pendingResUpdate = resourceRef;
      return;
    }
    // Reloads the bar's resource list only if the bar has already been inflated; a null bar is
    // skipped.
    if (resourceRef.type == LocalResManager.ResType.STICKER && stickerChooseBarView != null) {
      stickerChooseBarView.initController();
    }

    if (resourceRef.type == LocalResManager.ResType.FILTER && filterBarView != null) {
      filterBarView.initController();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Cleared before the replays so the handlers act instead of storing the event again.
    paused = false;
    if (pendingResUpdate != null) {
      onEvent(pendingResUpdate);
    }
    if (pendingResChange != null) {
      onEvent(pendingResChange);
    }
    // Cleared after replay so an event is applied once.
    pendingResUpdate = null;
    pendingResChange = null;

    // Resumes timing of a tool that was open when the activity paused.
    if (editSession != null) {
      editSession.onPageStart();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused = true;

    if (editSession != null) {
      editSession.onPageEnd();
    }
  }

  /**
   * Stores a separate mutable ARGB_8888 copy of the given bitmap for the next editor to take, and
   * marks the image as coming from the cache.
   */
  public static void cacheBitmap(Bitmap bitmap) {
    fromCache = true;
    cachedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
  }

  /**
   * Returns only whether the current image came from cacheBitmap.
   */
  public static boolean onUnlockRequested() {
    return fromCache;
  }

  /**
   * Saves the static currentBitmap as a JPEG on a background thread and reports on the main thread
   * through callback; a null callback does nothing. currentBitmap must be set by a running editor,
   * and onExportStart is posted, not awaited, so it may run after writing has begun.
   */
  public static void exportImage(final ExportCallback callback) {
    if (callback == null) {
      return;
    }
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            callback.onExportStart();
          }
        });
        boolean result = false;

        // A null file or a failed open leaves os null, which skips writing and reports failure.
        File file = CameraUtils.getOutputMediaFile(1);
        OutputStream os = null;
        if (file != null) {
          try {
            os = new FileOutputStream(file);
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          }
        }
        if (os != null) {
          try {
            // The JPEG and its EXIF tags are encoded into memory first and written to the file in
            // one call; any exception leaves result false.
            ByteArrayOutputStream jpegByteArrayOutput = new ByteArrayOutputStream();

            ExifWriter exifWriter = new ExifWriter();
            // 写入宽度
            ExifTag widthTag = exifWriter.buildTag(ExifWriter.TAG_IMAGE_WIDTH,
                currentBitmap.getWidth());
            // 写入长度
            ExifTag heightTag = exifWriter.buildTag(ExifWriter.TAG_IMAGE_LENGTH,
                currentBitmap.getHeight());
            // 写入时间
            String strDate =
                new SimpleDateFormat("yyyy:MM:dd HH:mm:ss",
                    Locale.US).format(new Date(System.currentTimeMillis()));
            // The EXIF date string is built with Locale.US so digits stay ASCII in the "yyyy:MM:dd
            // HH:mm:ss" layout EXIF uses.
            ExifTag dateTag = exifWriter.buildTag(ExifWriter.TAG_DATE_TIME, strDate);
            ExifTag softwareTag = exifWriter.buildTag(ExifWriter.TAG_SOFTWARE,
                MyApplication.getInstance().getApplicationInfo().name);
            exifWriter.setTag(widthTag);
            exifWriter.setTag(heightTag);
            exifWriter.setTag(dateTag);
            exifWriter.setTag(softwareTag);
            exifWriter.writeExif(currentBitmap, jpegByteArrayOutput);
            os.write(jpegByteArrayOutput.toByteArray());
            os.flush();
            os.close();
            result = true;
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Success needs both a written file and a Uri from CameraUtils.insertImage; the bean
        // carries the path, size and current time.
        if (result && file != null) {
          final Uri uri =
              CameraUtils.insertImage(MyApplication.getInstance(), file, "image/jpeg", System.currentTimeMillis(), null, 0,
                  currentBitmap.getWidth(), currentBitmap.getHeight());
          final MediaBean bean = new MediaBean();
          bean.mediaUri = uri;
          bean.filePath = file.getAbsolutePath();
          bean.dateTaken = System.currentTimeMillis();
          bean.width = currentBitmap.getWidth();
          bean.height = currentBitmap.getHeight();
          bean.mediaType = 3;
          // After export the image no longer counts as coming from the cache.
          fromCache = false;
          ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              callback.onExportSuccess(bean);
            }
          });
        } else {
          ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              callback.onExportFailed();
            }
          });
        }
      }
    });
  }

  /**
   * Callbacks for exportImage, all run on the main thread: onExportStart first, then exactly one
   * of onExportSuccess or onExportFailed.
   */
  public interface ExportCallback {
    void onExportStart();
    void onExportSuccess(MediaBean resultBean);
    void onExportFailed();
  }

  private void initViews() {
    editRoot = (ViewGroup) findViewById(R.id.edit_root);
    contentZone = findViewById(R.id.content_zone);
    // Captured before any tool can change the padding, so crop can restore it later.
    contentPaddingLeft = contentZone.getPaddingLeft();
    photoView = (PhotoView) findViewById(R.id.image_view);
    // Zoom is off so the image matrix stays the fitted one that fitViewsToImage maps.
    photoView.getAttacher().setZoomable(false);
    // Every layout change of photoView resizes the GL views to match the shown image.
    photoView.addOnLayoutChangeListener(this);

    editContentPlaceholder = (FrameLayout) findViewById(R.id.edit_content_placeholder);
    // contrast view
    contrastView = (ContrastView) findViewById(R.id.contrast_view);
    // history view
    historyView = (HistoryView) findViewById(R.id.history_layout);

    // bar views
    editBarView = (EditBarView) findViewById(R.id.edit_bar_view);
    // Taps in the main edit bar arrive at onItemClick.
    editBarView.setOnEditBarClickListener(this);
    editBarView.setBarType(EditBarView.BarType.EDIT);

    editTopBarView = (EditTopBarView) findViewById(R.id.edit_top_bar);
    // Top bar taps arrive at onTopBarItemClick.
    editTopBarView.setOnEditTopBarClickListener(this);

    loadingView = (LongTimeLoadingView) findViewById(R.id.loading_animation);

    // The transitioner must be attached before any bar is shown.
    transitionManager = new ConstraintTransitioner();
    transitionManager.attach((ConstraintLayout) editRoot);
  }

  /**
   * Sizes gpuImageView and blurView to the on-screen image: the drawable bounds are mapped through
   * photoView's image matrix, the width comes from that rect and the height from the bitmap's
   * aspect ratio. Example: a shown width of 720.0 and a 1080x1440 bitmap give 720 and
   * 720*1440/1080 = 960 after the +0.5 rounding.
   */
  private void fitViewsToImage() {
    // Only the GL-backed tools need sizing; the other tool views fill the placeholder.
    if (gpuImageView == null && blurView == null) {
      return;
    }
    // Needs a drawable on photoView; the GL views only exist after loadIntent has set one.
    Rect rect = photoView.getDrawable().getBounds();

    Matrix matrix = photoView.getImageMatrix();
    final RectF rectF = new RectF(rect);
    matrix.mapRect(rectF);
    if (gpuImageView != null) {
      // Posted so the change lands after the current layout pass.
      gpuImageView.post(new Runnable() {
        @Override
        public void run() {
          // releaseTools may have nulled the view before this runs.
          if (gpuImageView == null || currentBitmap == null) {
            return;
          }

          ViewGroup.LayoutParams lp = gpuImageView.getLayoutParams();
          if (lp == null) {
            return;
          }
          int originalWidth = lp.width;
          int originalHeight = lp.height;
          lp.width = (int) (1.0d * rectF.width() + 0.5);
          lp.height =
              (int) (lp.width * currentBitmap.getHeight() * 1.0d / currentBitmap.getWidth() + 0.5);

          // Unchanged size only re-renders; new params are set only on a real change, avoiding a
          // needless layout pass.
          if (originalWidth == lp.width && originalHeight == lp.height) {
            gpuImageView.requestRender();
          } else {
            gpuImageView.setLayoutParams(lp);
            gpuImageView.requestLayout();
            gpuImageView.requestRender();
          }
        }
      });
    }
    if (blurView != null) {
      blurView.post(new Runnable() {
        @Override
        public void run() {
          // Same guard and sizing as for gpuImageView, applied to the blur view.
          if (blurView == null || currentBitmap == null) {
            return;
          }

          ViewGroup.LayoutParams lp = blurView.getLayoutParams();
          if (lp == null) {
            return;
          }
          int originalWidth = lp.width;
          int originalHeight = lp.height;
          lp.width = (int) (1.0d * rectF.width() + 0.5);
          lp.height =
              (int) (lp.width * currentBitmap.getHeight() * 1.0d / currentBitmap.getWidth() + 0.5);

          if (originalWidth == lp.width && originalHeight == lp.height) {
            blurView.requestRender();
          } else {
            blurView.setLayoutParams(lp);
            blurView.requestLayout();
            blurView.requestRender();
          }
        }
      });
    }
  }

  /**
   * Reads the intent, picks the source bitmap and shows it; returns false only for a missing
   * intent or a missing or zero-sized bitmap.
   */
  private boolean loadIntent() {
    Intent intent = getIntent();
    if (intent == null) return false;
    intentType = intent.getIntExtra("intent_type", IntentFrom.NORMAL.ordinal());
    intentExtra = intent.getStringExtra("intent_type_extra");

    // With a media_bean the bitmap is decoded from its Uri; without one the cached bitmap is taken
    // once and cleared.
    mediaBean = intent.getParcelableExtra("media_bean");
    if (mediaBean == null) {
      if (cachedBitmap != null) {
        fromCache = true;
      }
      currentBitmap = cachedBitmap;
      cachedBitmap = null;
    } else {
      currentBitmap = loadBitmap(this, mediaBean);
    }
    // Small images are scaled up here and a zero-sized bitmap becomes null.
    currentBitmap = ensureMinSize(currentBitmap);
    if (currentBitmap == null) {
      return false;
    } else {
      photoView.setImageBitmap(currentBitmap);
      applyEditFunc(intent);
      // Except after a camera preview, save stays disabled until a tool reports an edit.
      if (intentType != IntentFrom.CAMERA_PREVIEW_EDIT.ordinal()) {
        editTopBarView.setSaveViewEnabled(false);
      }
      return true;
    }
  }

  /**
   * 根据 Intent 中的 edit_func 直接打开对应的编辑功能
   */
  private void applyEditFunc(Intent intent) {
    // edit_func holds a bar id; 0 means open no tool.
    int functionId = intent.getIntExtra("edit_func", 0);
    if (functionId == 0) {
      return;
    }
    // No earlier tool is open at startup, so there is no hideAllBars or releaseTools here;
    // enterTool runs before setupBar so the drawing view exists to bind.
    BaseBarView barView = showBar(functionId);
    updateTransition(barView);
    enterTool(functionId, intentExtra);
    setupBar(functionId, intentExtra);
  }

  /**
   * Opens the bar for a store event; if that tool is already open its drawing view is kept and
   * only the bar is shown again and rebound with the new resource name.
   */
  private void selectBar(int functionId, String resName) {
    // Stored even when functionId is 0, so the name is kept for a later tool.
    intentExtra = resName;
    if (functionId == 0) {
      return;
    }

    hideAllBars();
    if (functionId != currentBarId) {
      // A different tool replaces the open one, so the old drawing views are torn down first.
      releaseTools();
      enterTool(functionId, intentExtra);
    }
    BaseBarView barView = showBar(functionId);
    updateTransition(barView);
    setupBar(functionId, intentExtra);
  }

  /**
   * Decodes only media types accepted by MediaTypeChecker.isBasicMode and applies the bean's
   * rotation when it is non-zero; otherwise returns null.
   */
  private Bitmap loadBitmap(Context context, MediaBean bean) {
    Bitmap src = null;
    if (bean != null && MediaTypeChecker.isBasicMode(bean.mediaType)) {
      src = BitmapUtils.loadBitmapSimple(context, bean.mediaUri, true, true);
      if (bean.rotationDegree != 0) {
        src = BitmapUtils.transformBitmap(src, bean.rotationDegree, false, false);
      }
    }
    return src;
  }

  public static void startEditor(Context context, MediaBean bean) {
    // Opens the editor as a NORMAL entry with no module name.
    startEditorFrom(context, bean, IntentFrom.NORMAL, null);
  }

  public static void startEditorFrom(Context context, MediaBean bean, IntentFrom from, String fromModuleName) {
    Intent intent = new Intent(context, PictureAlertActivity.class);
    intent.putExtra("media_bean", bean);
    intent.putExtra("intent_type", from.ordinal());
    intent.putExtra("intent_type_extra", fromModuleName);
    context.startActivity(intent);
  }

  /**
   * No intent_type is written, so loadIntent falls back to NORMAL; resName travels in
   * intent_type_extra and becomes the tool data.
   */
  public static void startEditorWithFunc(Context context, MediaBean bean, int functionId, String resName) {
    Intent intent = new Intent(context, PictureAlertActivity.class);
    intent.putExtra("media_bean", bean);
    intent.putExtra("edit_func", functionId);
    intent.putExtra("intent_type_extra", resName);
    context.startActivity(intent);
  }

  @Override
  public void onItemClick(int id) {
    historyView.setVisibility(View.INVISIBLE);
    contrastView.setVisibility(View.INVISIBLE);
    hideAllBars();
    releaseTools();
    BaseBarView barView = showBar(id);
    updateTransition(barView);
    // A null resName gives the beauty tool its default type.
    enterTool(id, (String) null);
    setupBar(id, null);
    reportBarShown(id);
  }

  @Override
  public void onEditFinish(boolean cancel, int id) {
    // Drops pending 800 ms runnables so they cannot act on the closed tool.
    handler.removeCallbacksAndMessages(null);
    trackBarEvent(cancel, id);
    if (editSession != null) {
      editSession.onPageEnd();
      editSession = null;
    }
    currentMode = "edit";
    // Reset so the next selectBar rebuilds the tool instead of reusing it.
    currentBarId = 0;

    boolean edited = false;
    if (!cancel) {
      // Each tool decides edited in its own way; crop and blur always count as edited, while
      // adjust, filter, rotate, mosaic and beauty replace the bitmap even when nothing changed.
      if (id == R.id.sticker_choose_bar && stickerAdditiveView != null) {
        edited = stickerAdditiveView.hasStickers();
        if (edited) {
          // The sticker view renders only when stickers exist; otherwise the bitmap stays as it
          // was.
          currentBitmap = stickerAdditiveView.renderCurrentImage();
        }
        String packName = stickerChooseBarView.getCurrentUsingAIStickerPkgName();
        String stickerPath = stickerAdditiveView.getAllAddedStickerString();
        if (packName != null) {
          // The tracked value becomes "packName,stickerPaths" when a pack name is present.
          stickerPath = packName + "," + stickerPath;
        }
        EventTracker.event("aisticker_confirm_c").put("eb_key1", stickerPath).send();
      } else if (id == R.id.text_choose_bar && textAdditiveView != null) {
        edited = textAdditiveView.hasText();
        if (edited) {
          currentBitmap = textAdditiveView.drawOnBitmap(currentBitmap);
        }
        EventTracker.event("text_confirm_c").put("eb_key1", textChooseBarView.getFontPos()).put("eb_key2", textChooseBarView.getColorPos()).send();
      } else if (id == R.id.adjust_bar && gpuImageView != null) {
        edited = adjustFilter.hasAdjustments();
        currentBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        EventTracker.event("adjust_confirm_c").put("eb_key1", adjustBarView.getStatisticsValue()).send();
      } else if (id == R.id.crop_bar && cropView != null) {
        edited = true;
        currentBitmap = cropView.getCroppedImage();
        EventTracker.event("crop_confirm_c").put("eb_key1", cropBarView.getStatisticsValue()).send();
      } else if (id == R.id.rotate_bar && rotationView != null) {
        edited = rotationView.isTransformed();
        currentBitmap = rotationView.getRotateBitmap();
        EventTracker.event("rotate_confirm_c").put("eb_key1", rotationView.getRotate()).send();
      } else if (id == R.id.view_blur_bar && blurView != null) {
        edited = true;
        currentBitmap = blurView.getBlurBitmap();
        EventTracker.event("blur_confirm_c").put("eb_key1", blurBarView.getStatisticsValue()).send();
      } else if (id == R.id.view_mosaic_bar && mosaicView != null) {
        edited = mosaicView.canUndo();
        currentBitmap = mosaicView.getMosaicEffectBitmap();
        EventTracker.event("mosaic_confirm_c").put("eb_key1", mosaicBarView.getStatisticsValue()).send();
      } else if (id == R.id.view_beauty_bar && beautyView != null) {
        edited = beautyView.canUndo();
        currentBitmap = beautyView.getBeautyBitmap();
        EventTracker.event("body_confirm_c").put("eb_key1", beautyView.getCurrentPageName()).send();
      } else if (id == R.id.filter_bar && gpuImageView != null) {
        edited = gpuImageView.getFilter() != null && gpuImageView.getFilter() != FilterHolder.Defaults.NO_FILTER;
        currentBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
        EventTracker.event("filter_confirm_c").put("eb_key1", filterBarView.getCurrentFilterName()).send();
      }
      // Once true it stays true for the rest of the session.
      hasEdits |= edited;
      if (intentType != IntentFrom.CAMERA_PREVIEW_EDIT.ordinal()) {
        editTopBarView.setSaveViewEnabled(hasEdits);
      }
      photoView.setVisibility(View.VISIBLE);
      // photoView was hidden by updateTransition; it shows the new result again.
      photoView.setImageBitmap(currentBitmap);

      // Asks RateDialogHelper to show its dialog with a 500 ms delay after a confirmed edit.
      RateDialogHelper.showRateDelayed(this, "edit", 500L);
    }
    // Runs on cancel too, since entering crop set contentZone's padding to zero.
    if (id == R.id.crop_bar) {
      contentZone
          .setPadding(contentPaddingLeft, contentPaddingLeft,
              contentPaddingLeft, contentPaddingLeft);
    }
    // releaseTools must run while the tool fields are still set, so GL views are found and
    // detached with a delay.
    releaseTools();
    hideAllBars();
    restoreView();
  }

  /**
   * Returns null for a missing or zero-sized bitmap. If either side is under half the screen
   * width, the image is scaled so its shorter side becomes half the screen width, keeping aspect.
   * Example: 1080 px screen and a 300x400 image give scale 540/300 = 1.8, so 540x720.
   */
  private Bitmap ensureMinSize(Bitmap original) {
    if (original == null || original.getWidth() == 0 || original.getHeight() == 0) {
      return null;
    }
    int minSize = DensityUtil.getScreenWidth(this);
    if (original.getWidth() < minSize / 2 || original.getHeight() < minSize / 2) {
      float viewWidth = DensityUtil.getScreenWidth(this) / 2f;
      // Scaling by the shorter side makes both sides at least half the screen width.
      float scale = 1.0f * viewWidth / Math.min(original.getWidth(), original.getHeight());
      Matrix matrix = new Matrix();
      matrix.setScale(scale, scale);
      // The last argument turns on filtering, so the upscaled pixels are smoothed.
      return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
    }
    return original;
  }

  /**
   * Maps a bar id to a tool name for StatTracker; an unknown id is still reported with an empty
   * name.
   */
  private void trackBarEvent(boolean cancel, int id) {
    String name = "";
    if (id == R.id.sticker_choose_bar) {
      name = "sticker";
    } else if (id == R.id.text_choose_bar) {
      name = "text";
    } else if (id == R.id.adjust_bar) {
      name = "adjust";
    } else if (id == R.id.crop_bar) {
      name = "crop";
    } else if (id == R.id.rotate_bar) {
      name = "rotate";
    } else if (id == R.id.view_blur_bar) {
      name = "blur";
    } else if (id == R.id.view_mosaic_bar) {
      name = "mosaic";
    } else if (id == R.id.view_beauty_bar) {
      name = "beauty";
    } else if (id == R.id.filter_bar) {
      name = "filter";
    }

    if (cancel) {
      StatTracker.openCancel(name);
    } else {
      StatTracker.openSave(name);
    }
  }

  /**
   * Bar 与 绘图区域都绑定的逻辑
   */
  private void setupBar(int id, String resName) {
    if (id == R.id.sticker_choose_bar) {
      stickerChooseBarView.setStickerAdditiveView(stickerAdditiveView);
      stickerChooseBarView.setEnterFuncData(resName);
    } else if (id == R.id.text_choose_bar) {
      textChooseBarView.setTextAdditiveView(textAdditiveView);
    } else if (id == R.id.adjust_bar) {
      adjustBarView.bindFilter(gpuImageView, adjustFilter);
    } else if (id == R.id.crop_bar) {
      cropBarView.setCropImageView(cropView);
    } else if (id == R.id.rotate_bar) {
      rotateBarView.setRotationView(rotationView);
      // The rotate bar is also made visible here, after showBar.
      rotateBarView.setVisibility(View.VISIBLE);
    } else if (id == R.id.view_blur_bar) {
      blurBarView.setBlurView(blurView);
    } else if (id == R.id.view_mosaic_bar) {
      mosaicBarView.setMosaicView(mosaicView);
      // The mosaic bar is reset after it gets its view.
      mosaicBarView.resetToDefault();
    } else if (id == R.id.view_beauty_bar) {
      beautyBarView.setBeautyView(beautyView);
      beautyBarView.setEnterFuncData(resName);
    } else if (id == R.id.filter_bar) {
      filterBarView.setGPUImageView(gpuImageView);
      filterBarView.setEnterFuncData(resName);
    }
  }

  private void hideAllBars() {
    // Bars never inflated are null and skipped by setViewsVisibility.
    setViewsVisibility(View.GONE, stickerChooseBarView, textChooseBarView,
        adjustBarView, cropBarView, rotateBarView, blurBarView, mosaicBarView,
        beautyBarView, filterBarView);

    if (stickerChooseBarView != null && stickerChooseBarView.getVisibility() == View.VISIBLE) {
      stickerChooseBarView.setVisibility(View.GONE);
    }
  }

  /**
   * 每次切换Bar之前，要先调用这个函数
   */
  private BaseBarView showBar(int id) {
    currentBarId = id;
    BaseBarView barView = inflateBar(id);
    if (barView != null) {
      barView.resetToDefault();
    }
    setViewsVisibility(View.VISIBLE, barView);
    return barView;
  }

  /**
   * Applies one visibility to every given view, skipping nulls.
   */
  private void setViewsVisibility(int visibility, View... views) {
    for (View view : views) {
      if (view != null) {
        view.setVisibility(visibility);
      }
    }
  }

  /**
   * 在Bar显示之后，只做Bar与绘制的操作
   */
  public void enterTool(int id, String resName) {
    switch (id) {
      case R.id.sticker_choose_bar:
        stickerAdditiveView = new StickerAdditiveView(this);
        stickerAdditiveView.setSrcBitmap(currentBitmap);

        // The contrast overlay's touches go to the sticker view.
        contrastView.setVisibility(View.VISIBLE);
        contrastView.setOnContrastViewTouchListener(stickerAdditiveView);

        // While old GL views are still being removed, the add waits 500 ms so it comes after that
        // removal; remove-then-add keeps a view from being added twice.
        if (viewsDetached) {
          editContentPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (stickerAdditiveView != null) {
                editContentPlaceholder.removeView(stickerAdditiveView);
                editContentPlaceholder.addView(stickerAdditiveView, -1, -1);
                editContentPlaceholder.setVisibility(View.VISIBLE);
              }
            }
          }, 500);
        } else {
          editContentPlaceholder.addView(stickerAdditiveView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          editContentPlaceholder.setVisibility(View.VISIBLE);
        }

        currentMode = "sticker";

        break;
      case R.id.text_choose_bar:
        textAdditiveView = new TextAdditiveView(this);
        textAdditiveView.setImageBitmap(currentBitmap);
        textAdditiveView.setVisibility(View.VISIBLE);
        // undo is called once right after the image is set.
        textAdditiveView.undo();
        if (viewsDetached) {
          editContentPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (textAdditiveView != null) {
                editContentPlaceholder.removeView(textAdditiveView);
                editContentPlaceholder.addView(textAdditiveView, -1, -1);
                editContentPlaceholder.setVisibility(View.VISIBLE);
              }
            }
          }, 500);
        } else {
          editContentPlaceholder.addView(textAdditiveView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          editContentPlaceholder.setVisibility(View.VISIBLE);
        }

        currentMode = "text";

        break;

      case R.id.adjust_bar:

        // The GL view starts at 0x0 and gets its real size from fitViewsToImage.
        gpuImageView = new GPUImageView(this);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
        lp.gravity = Gravity.CENTER;
        // photoView stays visible while the GL view prepares, so the image does not blink out.
        photoView.setVisibility(View.VISIBLE);

        if (viewsDetached) {
          editContentPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (gpuImageView != null) {
                editContentPlaceholder.removeView(gpuImageView);
                editContentPlaceholder.addView(gpuImageView, lp);
                editContentPlaceholder.setVisibility(View.VISIBLE);
              }
            }
          }, 500);
        } else {
          editContentPlaceholder.addView(gpuImageView, lp);
          editContentPlaceholder.setVisibility(View.VISIBLE);
        }

        adjustFilter = new ImageAdjustFilterGroup();

        // The adjust filter is set before the image so the first render uses it.
        gpuImageView.setFilter(adjustFilter);
        gpuImageView.setImage(currentBitmap);

        // After 800 ms the GL output is rendered and photoView is hidden, leaving the filtered
        // view on top.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (gpuImageView != null) {
              gpuImageView.requestRender();
            }
            photoView.setVisibility(View.INVISIBLE);
          }
        }, 800);

        contrastView.setVisibility(View.VISIBLE);
        // Holding the contrast overlay shows the original photoView; releasing hides it again.
        contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
          @Override
          public void onContrastStart() {
            photoView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onContrastEnd() {
            photoView.setVisibility(View.INVISIBLE);
          }

          @Override
          public String getStatisticsName() {
            return "adjust";
          }
        });
        // Holding on the GL view also shows the original image while held.
        gpuImageView.setHoldListener(new GPUImageView.OnHoldListener() {
          @Override
          public void onHoldStart() {
            photoView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onHoldStop() {
            photoView.setVisibility(View.INVISIBLE);
          }

          @Override
          public String getStatisticsName() {
            return "adjust";
          }
        });

        currentMode = "adjust";

        break;

      case R.id.filter_bar:

        gpuImageView = new GPUImageView(this);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setBackgroundColor(Color.WHITE);
        photoView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lpFilter = new FrameLayout.LayoutParams(0, 0);
        lpFilter.gravity = Gravity.CENTER;

        if (viewsDetached) {
          editContentPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (gpuImageView != null) {
                editContentPlaceholder.removeView(gpuImageView);
                editContentPlaceholder.addView(gpuImageView, lpFilter);
                editContentPlaceholder.setVisibility(View.VISIBLE);
              }
            }
          }, 500);
        } else {
          editContentPlaceholder.addView(gpuImageView, lpFilter);
          editContentPlaceholder.setVisibility(View.VISIBLE);
        }

        // No filter is set here; the filter bar receives the view in setupBar.
        gpuImageView.setImage(currentBitmap);

        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (gpuImageView != null) {
              gpuImageView.requestRender();
            }
            photoView.setVisibility(View.INVISIBLE);
          }
        }, 800);

        contrastView.setVisibility(View.VISIBLE);
        contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
          @Override
          public void onContrastStart() {
            photoView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onContrastEnd() {
            photoView.setVisibility(View.INVISIBLE);
          }

          @Override
          public String getStatisticsName() {
            return "filter";
          }
        });
        gpuImageView.setHoldListener(new GPUImageView.OnHoldListener() {
          @Override
          public void onHoldStart() {
            photoView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onHoldStop() {
            photoView.setVisibility(View.INVISIBLE);
          }

          @Override
          public String getStatisticsName() {
            return "filter";
          }
        });

        currentMode = "filter";

        break;

      case R.id.crop_bar:
        // The crop view is wrapped in a container with its own background and padding from
        // edit_content_padding.
        cropContainer = new FrameLayout(this);
        cropContainer.setBackgroundColor(0x7ff2f2f2);
        cropView = new CropView(this);
        int padding =
            getResources().getDimensionPixelOffset(R.dimen.edit_content_padding);
        cropView.setPadding(padding, padding, padding, padding);
        cropContainer.addView(cropView, FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
        if (viewsDetached) {
          editContentPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (cropContainer != null) {
                editContentPlaceholder.removeView(cropContainer);
                editContentPlaceholder.addView(cropContainer,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
                editContentPlaceholder.setVisibility(View.VISIBLE);
              }
            }
          }, 500);
        } else {
          editContentPlaceholder.addView(cropContainer, -1, -1);
          editContentPlaceholder.setVisibility(View.VISIBLE);
        }

        cropView.setImageBitmap(currentBitmap);
        // Padding is zeroed for crop; onEditFinish puts back contentPaddingLeft on all sides.
        contentZone.setPadding(0, 0, 0, 0);
        // Relies on showBar having inflated cropBarView first.
        cropBarView.setVisibility(View.VISIBLE);

        currentMode = "crop";

        break;

      case R.id.rotate_bar:
        rotationView = new RotationView(this);
        if (viewsDetached) {
          editContentPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (rotationView != null) {
                editContentPlaceholder.removeView(rotationView);
                editContentPlaceholder.addView(rotationView,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
                editContentPlaceholder.setVisibility(View.VISIBLE);
              }
            }
          }, 500);
        } else {
          editContentPlaceholder.addView(rotationView,
              FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.MATCH_PARENT);
          editContentPlaceholder.setVisibility(View.VISIBLE);
        }

        rotationView.setImageBitmap(currentBitmap);

        currentMode = "rotate";

        break;

      case R.id.view_blur_bar:
        // Same sizing, delayed render and photoView hiding as the adjust tool, without a hold
        // listener.
        blurView = new BlurView(this);
        blurView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        blurView.setBackgroundColor(Color.WHITE);
        photoView.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lpFull = new FrameLayout.LayoutParams(0, 0);
        lpFull.gravity = Gravity.CENTER;
        if (viewsDetached) {
          editContentPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (blurView != null) {
                editContentPlaceholder.removeView(blurView);
                editContentPlaceholder.addView(blurView, lpFull);
                editContentPlaceholder.setVisibility(View.VISIBLE);
              }
            }
          }, 500);
        } else {
          editContentPlaceholder.addView(blurView, lpFull);
          editContentPlaceholder.setVisibility(View.VISIBLE);
        }

        blurView.setImage(currentBitmap);

        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (blurView != null) {
              blurView.requestRender();
            }
            photoView.setVisibility(View.INVISIBLE);
          }
        }, 800);

        contrastView.setVisibility(View.VISIBLE);
        contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
          @Override
          public void onContrastStart() {
            photoView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onContrastEnd() {
            photoView.setVisibility(View.INVISIBLE);
          }

          @Override
          public String getStatisticsName() {
            return "blur";
          }
        });

        currentMode = "blur";

        break;

      case R.id.view_mosaic_bar:
        mosaicView = new MosaicView(this);
        if (viewsDetached) {
          editContentPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (mosaicView != null) {
                editContentPlaceholder.removeView(mosaicView);
                editContentPlaceholder.addView(mosaicView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                editContentPlaceholder.setVisibility(View.VISIBLE);
              }
            }
          }, 500);
        } else {
          editContentPlaceholder.addView(mosaicView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          editContentPlaceholder.setVisibility(View.VISIBLE);
        }

        mosaicView.setSrcBitmap(currentBitmap);

        // Mosaic strokes feed the history view, which is shown while the tool is open.
        mosaicView.setHistoryView(historyView);
        historyView.setVisibility(View.VISIBLE);
        mosaicBarView.resetToDefault();

        contrastView.setVisibility(View.VISIBLE);
        contrastView
            .setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
              @Override
              public void onContrastStart() {
                mosaicView.setShowOrigin(true);
              }

              @Override
              public void onContrastEnd() {
                mosaicView.setShowOrigin(false);
              }

              @Override
              public String getStatisticsName() {
                return "mosaic";
              }
            });

        currentMode = "mosaic";

        break;

      case R.id.view_beauty_bar:
        beautyView = new BeautyView(this);
        if (viewsDetached) {
          editContentPlaceholder.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (beautyView != null) {
                editContentPlaceholder.removeView(beautyView);
                editContentPlaceholder.addView(beautyView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
                editContentPlaceholder.setVisibility(View.VISIBLE);
              }
            }
          }, 500);
        } else {
          editContentPlaceholder.addView(beautyView,
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
          editContentPlaceholder.setVisibility(View.VISIBLE);
        }
        // resName is read as a beauty type: "1" REFINE, "2" BUTTOCKS, "3" LEGGY; null, any other
        // number or non-numeric text gives BUSTY.
        int typeIndex = 0;
        try {
          // Integer.parseInt throws on null or non-numeric input, which the catch turns into the
          // default.
          typeIndex = Integer.parseInt(resName);
        } catch (Exception e) {
          // not a number: keep the default type
        }
        if (typeIndex == 1) {
          beautyView.setBitmap(currentBitmap, BeautyView.BeautyType.REFINE);
        } else if (typeIndex == 2) {
          beautyView.setBitmap(currentBitmap, BeautyView.BeautyType.BUTTOCKS);
        } else if (typeIndex == 3) {
          beautyView.setBitmap(currentBitmap, BeautyView.BeautyType.LEGGY);
        } else {
          beautyView.setBitmap(currentBitmap, BeautyView.BeautyType.BUSTY);
        }

        beautyView.setHistoryView(historyView);
        historyView.setVisibility(View.VISIBLE);

        contrastView.setVisibility(View.VISIBLE);
        contrastView.setOnContrastViewTouchListener(new ContrastView.ContrastTouchListener() {
          @Override
          public void onContrastStart() {
            // Contrast start and end toggle the beauty view's adjust flag.
            beautyView.setAdjustEnabled(true);
          }

          @Override
          public void onContrastEnd() {
            beautyView.setAdjustEnabled(false);
          }

          @Override
          public String getStatisticsName() {
            // Statistics name is "body_" plus the beauty view's current page name.
            return "body_" + beautyView.getCurrentPageName();
          }
        });

        currentMode = "body";

        break;

    }
    // A timer starts only when a tool set currentMode away from "edit".
    if (!TextUtils.equals(currentMode, "edit")) {
      editSession = new PageTimeTracker(currentMode);
      editSession.onPageStart();
    }
  }

  /**
   * 释放所有绘制空间，在退出某一Bar的时候，一定要释放掉所有的绘制
   */
  public void releaseTools() {
    historyView.setVisibility(View.INVISIBLE);
    historyView.setOnHistoryViewListener(null);
    contrastView.setVisibility(View.INVISIBLE);
    contrastView.setOnContrastViewTouchListener(null);
    if (gpuImageView == null && blurView == null) {
      editContentPlaceholder.removeAllViews();
    } else {
      editContentPlaceholder.setVisibility(View.GONE);
      // Makes enterTool delay its next add until this removal has run.
      viewsDetached = true;
      editContentPlaceholder.postDelayed(removeViewsRunnable, 500);
    }
    if (blurView != null) {
      // The blur view is released before its reference is dropped.
      blurView.release();
    }
    cropContainer = null;
    cropView = null;
    blurView = null;
    gpuImageView = null;
    stickerAdditiveView = null;
    textAdditiveView = null;
    rotationView = null;
    mosaicView = null;
    beautyView = null;
  }

  /**
   * Clears the placeholder, then clears viewsDetached in a later message, after the removal
   * itself. An add posted by enterTool with the same 500 ms delay is queued after this and re-adds
   * its view.
   */
  private Runnable removeViewsRunnable = new Runnable() {
    @Override
    public void run() {
      if (editContentPlaceholder != null) {
        editContentPlaceholder.removeAllViews();
        editContentPlaceholder.post(new Runnable() {
          @Override
          public void run() {
            viewsDetached = false;
          }
        });
      }
    }
  };

  public BaseBarView inflateBar(int id) {
    BaseBarView barView = null;
    // Inflation happens only the first time per bar; later calls reuse the stored bar.
    ViewStub viewStub = (ViewStub) findViewById(id);
    switch (id) {
      case R.id.sticker_choose_bar:
        if (stickerChooseBarView == null) {
          stickerChooseBarView = (StickerChooseBarView) viewStub.inflate();
          // The sticker bar drives the loading animation while it loads.
          stickerChooseBarView.setOnLoadingListener(new BaseBarView.LoadingListener() {
            @Override
            public void onLoadingStart() {
              showLoading();
            }

            @Override
            public void onLoadingEnd() {
              hideLoading();
            }
          });
          stickerChooseBarView.setBarType(BaseBarView.BarType.EDIT);
          stickerChooseBarView.setOnEditFinishListener(this);
          // Sticker and filter bars report store entry through onTabSelected.
          stickerChooseBarView.setStoreEnterClickListenter(this);
          // The sticker bar loads its resources right after inflation.
          stickerChooseBarView.initController();
        }
        barView = stickerChooseBarView;
        break;

      case R.id.text_choose_bar:
        if (textChooseBarView == null) {
          textChooseBarView = (TextChooseBarView) viewStub.inflate();
          textChooseBarView.setBarType(BaseBarView.BarType.EDIT);
          textChooseBarView.setOnEditFinishListener(this);
        }
        barView = textChooseBarView;
        break;

      case R.id.adjust_bar:
        if (adjustBarView == null) {
          adjustBarView = (AdjustBarView) viewStub.inflate();
          adjustBarView.setBarType(BaseBarView.BarType.EDIT);
          adjustBarView.setOnEditFinishListener(this);
        }
        barView = adjustBarView;
        break;

      case R.id.crop_bar:
        if (cropBarView == null) {
          cropBarView = (CropBarView) viewStub.inflate();
          cropBarView.setBarType(BaseBarView.BarType.EDIT);
          cropBarView.setOnEditFinishListener(this);
        }

        barView = cropBarView;
        break;

      case R.id.rotate_bar:
        if (rotateBarView == null) {
          rotateBarView = (RotateBarView) viewStub.inflate();
          rotateBarView.setBarType(BaseBarView.BarType.EDIT);
          rotateBarView.setOnEditFinishListener(this);
        }

        barView = rotateBarView;
        break;

      case R.id.view_blur_bar:
        if (blurBarView == null) {
          blurBarView = (BlurBarView) viewStub.inflate();
          blurBarView.setBarType(BaseBarView.BarType.EDIT);
          blurBarView.setOnEditFinishListener(this);
        }

        barView = blurBarView;
        break;

      case R.id.view_mosaic_bar:
        if (mosaicBarView == null) {
          mosaicBarView = (MosaicBarView) viewStub.inflate();
          mosaicBarView.setBarType(BaseBarView.BarType.EDIT);
          mosaicBarView.setOnEditFinishListener(this);
        }
        barView = mosaicBarView;
        break;

      case R.id.view_beauty_bar:
        if (beautyBarView == null) {
          beautyBarView = (BeautyBarView) viewStub.inflate();
          beautyBarView.setBarType(BaseBarView.BarType.EDIT);
          beautyBarView.setOnEditFinishListener(this);
        }
        barView = beautyBarView;
        break;

      case R.id.filter_bar:
        if (filterBarView == null) {
          filterBarView = (FilterBarView) viewStub.inflate();
          filterBarView.setBarType(BaseBarView.BarType.EDIT);
          filterBarView.setOnEditFinishListener(this);
          filterBarView.setStoreEnterClickListenter(this);
        }
        barView = filterBarView;
        break;
    }
    return barView;
  }

  /**
   * Counts a tool opened from the main edit bar; only onItemClick calls it.
   */
  private void reportBarShown(int id) {
    switch (id) {
      case R.id.sticker_choose_bar:
        StatTracker.openEditSticker();
        break;

      case R.id.text_choose_bar:
        StatTracker.openEditText();
        break;

      case R.id.adjust_bar:
        StatTracker.openEditAdjust();
        break;

      case R.id.crop_bar:
        StatTracker.openEditCrop();
        break;

      case R.id.rotate_bar:
        StatTracker.openEditRotate();
        break;

      case R.id.view_blur_bar:
        StatTracker.openEditBlur();
        break;

      case R.id.view_mosaic_bar:
        StatTracker.openEditMosaic();
        break;

      case R.id.view_beauty_bar:
        StatTracker.openEditBeauty();
        break;

      case R.id.filter_bar:
        StatTracker.openEditFilter();
        break;
    }
  }

  /**
   * Hides photoView while a tool is open, keeps the bar's listed views out of the transition and
   * picks the sticker layout only for the sticker bar.
   */
  private void updateTransition(BaseBarView view) {
    photoView.setVisibility(View.INVISIBLE);
    if (view != null) {
      transitionManager.excludeTargets(view.getTransitionExcludeId());
    }
    transitionManager.switchBarLayout(
        view == stickerChooseBarView && stickerChooseBarView != null ? BaseBarView.ChildBarType.STICKER :
            BaseBarView.ChildBarType.OTHER
    );
  }

  private void restoreView() {
    // Puts photoView back and returns the root to the base layout.
    photoView.setVisibility(View.VISIBLE);
    transitionManager.restoreBaseLayout();
  }

  @Override
  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
      int oldTop, int oldRight, int oldBottom) {
    // Any layout change of photoView refits the GL views.
    fitViewsToImage();
  }

  @Override
  public void onTopBarItemClick(View v, int itemPosition) {
    // Position 0 is back and goes through the exit prompt; 1 saves, then shares.
    switch (itemPosition) {
      case 0:
        confirmExit();
        break;
      case 1:
        exportAndShare();
        StatTracker.openEditSave();
        break;
    }
  }

  /**
   * Shows loading, saves currentBitmap on a background thread, then hides loading and opens the
   * share dialog on the UI thread; a failed save gives null, which showShareDialog ignores.
   */
  private void exportAndShare() {
    loadingView.setVisibility(View.VISIBLE);
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        final MediaBean bean = saveBitmap(currentBitmap, null);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loadingView.setVisibility(View.INVISIBLE);
            showShareDialog(bean);
          }
        });
      }
    });
  }

  public void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
  }

  public void hideLoading() {
    loadingView.setVisibility(View.GONE);
  }

  /**
   * Back goes through the exit prompt, like the back key and the top bar's back.
   */
  @Override
  public void onBackPressed() {
    confirmExit();
  }

  private void showShareDialog(final MediaBean bean) {
    // A null bean means the save failed and saveBitmap has already shown a toast.
    if (bean == null) {
      return;
    }
    SaveDoneDialog dialog = new SaveDoneDialog(this);
    // The dialog cannot be cancelled; dismissing it opens the share screen with the saved bean.
    dialog.disableCancel();
    dialog.show();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        PartakeActivity.Companion.start(PictureAlertActivity.this,
            bean, 1, IntentFrom.values()[intentType], true);
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed and goes through the exit prompt.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      confirmExit();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  private void confirmExit() {
    // With no confirmed edits the editor closes without asking.
    if (!hasEdits) {
      finish();
      return;
    }
    MessageDialog dialog = new MessageDialog(this);
    dialog.setTitleText(R.string.dialog_title);
    dialog.setDescText(R.string.camera_done_dialog_content);
    // The left button only closes the dialog.
    dialog.setLeftButton(R.string.dialog_btn_no, null);
    dialog.setRightButton(R.string.dialog_btn_yes, new ClickCallback() {
      @Override
      public Object invoke(Object o) {
        // The callback's argument is cast to View and the confirm closes the editor.
        return onConfirm((View) o);
      }

      public kotlin.Unit onConfirm(View v) {
        finish();
        return null;
      }
    });
    dialog.show();
  }

  /**
   * Encodes result as a JPEG with width, height, date and software EXIF tags, into os if given or
   * else into a new media file. Returns a MediaBean when the bytes were written and a file exists;
   * otherwise posts a toast and returns null.
   */
  private MediaBean saveBitmap(@NonNull Bitmap result, @Nullable OutputStream os) {
    boolean saveSucess = false;
    File file = CameraUtils.getOutputMediaFile(1);
    if (os == null && file != null) {
      try {
        os = new FileOutputStream(file);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    if (os != null) {
      try {
        ByteArrayOutputStream jpegByteArrayOutput = new ByteArrayOutputStream();

        ExifWriter exifWriter = new ExifWriter();
        // 写入宽度
        ExifTag widthTag = exifWriter.buildTag(ExifWriter.TAG_IMAGE_WIDTH,
            result.getWidth());
        // 写入长度
        ExifTag heightTag = exifWriter.buildTag(ExifWriter.TAG_IMAGE_LENGTH,
            result.getHeight());
        // 写入时间
        String strDate =
            new SimpleDateFormat("yyyy:MM:dd HH:mm:ss",
                Locale.US).format(new Date(System.currentTimeMillis()));
        ExifTag dateTag = exifWriter.buildTag(ExifWriter.TAG_DATE_TIME, strDate);
        // The software tag uses the application info's name.
        ExifTag softwareTag = exifWriter.buildTag(ExifWriter.TAG_SOFTWARE,
            getApplicationInfo().name);
        exifWriter.setTag(widthTag);
        exifWriter.setTag(heightTag);
        exifWriter.setTag(dateTag);
        exifWriter.setTag(softwareTag);
        exifWriter.writeExif(result, jpegByteArrayOutput);
        os.write(jpegByteArrayOutput.toByteArray());
        os.flush();
        os.close();
        saveSucess = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The Uri from insertImage is stored as given in the bean.
    if (saveSucess && file != null) {
      Uri uri =
          CameraUtils.insertImage(this, file, "image/jpeg", System.currentTimeMillis(), null, 0,
              result.getWidth(), result.getHeight());
      MediaBean bean = new MediaBean();
      bean.mediaUri = uri;
      bean.filePath = file.getAbsolutePath();
      bean.dateTaken = System.currentTimeMillis();
      bean.width = result.getWidth();
      bean.height = result.getHeight();
      bean.mediaType = 3;
      return bean;
    } else {
      // Copied into a final local so the runnable can read it.
      final boolean finalSaveSucess = saveSucess;
      ThreadUtils.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          // True here only when a caller-supplied stream was written but no file was obtained;
          // then the success toast shows and null is returned.
          if (finalSaveSucess) {
            Toast.makeText(PictureAlertActivity.this, R.string.global_tips_success,
                Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(PictureAlertActivity.this, R.string.global_tips_fail,
                Toast.LENGTH_SHORT).show();
          }
        }
      });
      return null;
    }
  }

  @Override
  public String getPageName() {
    // Reports the open tool's name, or "edit".
    return currentMode;
  }

  @Override
  public void onTabSelected(int tabIndex) {
    // The store gets a list holding the current media, or an empty list when the image came from
    // the cache.
    ArrayList<MediaBean> list = new ArrayList<>();
    if (mediaBean != null) {
      list.add(mediaBean);
    }
    InnActivity.start(this, InnActivity.EnterStoreType.EDIT_FROM_NORMAL, tabIndex, list);
  }

}
