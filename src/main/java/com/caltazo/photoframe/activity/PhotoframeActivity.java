/*
 * Runs the screen that edits a collage built from a template package. onCreate accepts the intent
 * only when its template package resolves to an available template whose scale equals the number
 * of media items. It then waits for the first layout to load the bitmaps and open the requested
 * edit bar. EventBus events either select a resource (ResInfo) or reload one (ResourceRef); while
 * paused, the latest event of each kind is held and replayed in onResume. Saving renders the
 * edited collage on a background thread, writes it with EXIF tags to an output file and registers
 * it as image/jpeg. Back on the UI thread it reports tracking and opens the share screen.
 */
package com.caltazo.photoframe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.meltador.appliances.BitmapUtils;
import com.meltador.appliances.TaskExecutor;
import com.meltador.exifpart.ExifTag;
import com.meltador.exifpart.ExifWriter;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.view.EditBarView;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.dbmodule.Template;
import com.caltazo.pasteup.bean.AspectRatio;
import com.caltazo.pasteup.activity.BaseCollageActivity;
import com.caltazo.pasteup.bean.PolygonList;
import com.caltazo.photoframe.bean.TemplatePackageDataBean;
import com.caltazo.photoframe.view.TemplateChooseBarView;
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
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.CameraUtils;
import unnamed.ClickCallback;
import unnamed.EventTracker;
import unnamed.FilterHolder;
import unnamed.MessageDialog;
import unnamed.Position;
import unnamed.ResInfo;
import unnamed.ResourceRef;
import unnamed.LoadingDialog;
import unnamed.TemplateItemUtils;

import faceart.photo.editor.pro.face.camera.R;

/**
 * 模板拼图编辑页面
 */

public class PhotoframeActivity extends BaseCollageActivity
  implements TemplateChooseBarView.OnTemplateSelectedListener{

  /**
   * Ordinal of IntentFrom; showShareDialog uses it as an index into IntentFrom.values(), so it
   * must stay within that enum's range.
   */
  private int intentType = IntentFrom.NORMAL.ordinal(); // 来源
  private Handler handler = new Handler();

  private TemplateChooseBarView templateChooseBarView;

  private int reserveCounter = 0;

  /**
   * Data for the bar being opened, passed on to enterEditFunc and bindBarData; switchBar
   * overwrites it on every call, even when no bar is opened.
   */
  private String enterFuncData;

  /**
   * Set in onPause and cleared in onResume; while set, each pending field keeps only the most
   * recent event of its kind, and earlier ones are dropped.
   */
  private boolean paused;
  private ResourceRef pendingResetEvent;
  private ResInfo pendingSelectEvent;

  /**
   * Compared against the name in a ResourceRef to tell whether the template now on screen is the
   * one being reloaded.
   */
  private String templatePkgName; // 选中的模板包名

  /**
   * Template currently applied; null until applyTemplate succeeds or after its package is reset;
   * it also guards onTemplateSelected against reapplying the same template.
   */
  private TemplatePackageDataBean templateData;

  public PhotoframeActivity() {
    super(BaseBarView.BarType.TEMPLATE);
  }

  @Override
  public String getPageName() {
    return "template";
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The Glide memory cache is cleared and a GC requested before this screen decodes its own
    // bitmaps.
    Glide.get((Context) this).clearMemory();
    System.gc();
    setContentView(R.layout.activity_template_edit);
    initViews();
    //Subscribe resource update
    EventBus.getDefault().register(this);
    EventBus.getDefault().post(new Position(2));
    // initViews has already run, so an invalid intent only closes the screen after inflation.
    if (!initFromIntent()) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe
  public void onEvent(ResInfo ev) {
    if (paused) {
      pendingSelectEvent = ev;
      return;
    }
    int action = 0;
    if (ev.resType == LocalResManager.ResType.STICKER) {
      action = R.id.sticker_choose_bar;
    } else if (ev.resType == LocalResManager.ResType.FILTER) {
      action = R.id.filter_bar;
    } else if (ev.resType == LocalResManager.ResType.TEMPLATE) {
      action = R.id.template_choose_bar;
    }
    switchBar(action, ev.resName);
  }

  @Subscribe
  public void onEvent(ResourceRef ev) {
    if (paused) {
      pendingResetEvent = ev;
      return;
    }
    if (ev.type == LocalResManager.ResType.STICKER && stickerChooseBarView != null) {
      stickerChooseBarView.initController();
    }
    if (ev.type == LocalResManager.ResType.FILTER) {
      mediaFilters.clear();
      filterEffect = null;
      if (filterBarView != null) {
        filterBarView.initController();
      }
      if (filterDialog != null) {
        filterDialog.resetFilterBar();
      }
      // applyFilters is skipped when a filter selection is pending, because onResume replays it
      // right after and switchBar applies filters there.
      if (pendingSelectEvent == null || pendingSelectEvent.resType != LocalResManager.ResType.FILTER) {
        applyFilters();
      }
    }
    if (ev.type == LocalResManager.ResType.TEMPLATE && templateChooseBarView != null) {
      // The reset package is the one in use, so the collage background and template state are
      // cleared and the list reloads with nothing preselected.
      if (ev.name != null && ev.name.equals(templatePkgName)) {
        if (collageController != null) {
          collageController.setCollageBitmap((Bitmap) null);
        }
        templateData = null;
        templatePkgName = null;
        templateChooseBarView.loadTemplates(mediaBeans.size(), null);
      } else {
        templateChooseBarView.loadTemplates(mediaBeans.size(), templatePkgName);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    paused = false;
    if (pendingResetEvent != null) {
      onEvent(pendingResetEvent);
    }
    if (pendingSelectEvent != null) {
      onEvent(pendingSelectEvent);
    }
    pendingResetEvent = null;
    pendingSelectEvent = null;
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused = true;
  }

  @Override
  protected void initViews() {
    ((TextView)findViewById(R.id.edit_top_bar_title)).setText(R.string.template_top_bar_title);
    super.initViews();
    // -1 starts with no collage cell selected; the controller settings come after
    // super.initViews().
    collageController.setSelectedIndex(-1);
    collageController.setFillMode(0);
    collageController.setSpacing(2);
    editBarView.setBarType(EditBarView.BarType.TEMPLATE);
  }

  /**
   * Returns false when the intent is missing, the package name is empty, the template is missing
   * or unavailable, its scale is not positive, or the media count differs. For example, a template
   * of scale 3 with 2 media items returns false and the screen finishes.
   */
  private boolean initFromIntent() {
    final Intent intent = getIntent();
    if (intent == null) {
      return false;
    }
    intentType = intent.getIntExtra("intent_type", IntentFrom.NORMAL.ordinal());
    enterFuncData = intent.getStringExtra("intent_type_extra");
    mediaBeans = intent.getParcelableArrayListExtra("media_bean");
    templatePkgName = intent.getStringExtra("template_pkg_name");

    int temSize = 0;
    if(!TextUtils.isEmpty(templatePkgName)) {
      Template templateRes = LocalResManager.getInstance().getTemplate(templatePkgName);
      if(templateRes != null && templateRes.getResolver().isAvailable()) {
        temSize = templateRes.getResolver().getScale();
      }
    }

    if (temSize <= 0) {
      return false;
    }
    if (mediaBeans == null) {
      return false;
    }
    if (mediaBeans.size() != temSize) {
      return false;
    }
    // Bitmap loading and bar restore are deferred through runOnFirstLayout instead of running
    // inside onCreate.
    runOnFirstLayout(new Runnable() {
      @Override
      public void run() {
        loadMediaBitmaps();
        restoreEditFunc(intent);
      }
    });
    return true;
  }

  private void restoreEditFunc(final Intent intent) {
    // Defaults to the template bar when the extra is absent, as with start(), which never sets it;
    // an explicit 0 opens no bar.
    int type = intent.getIntExtra("edit_func", R.id.template_choose_bar);
    if (type == 0) {
      return;
    }
    BaseBarView barView = showBar(type);
    onBarDismissed(barView);
    enterEditFunc(type, enterFuncData);
    bindBarData(type, enterFuncData);
    editBarView.selectItemByAction(type);
  }

  /**
   * The sticker and template branches clear the collage selection, close the filter dialog and
   * hide all bars. They re-enter the edit function only when the bar differs from currentBarId, so
   * reopening the same bar keeps its state.
   */
  private void switchBar(int barId, String data) {
    enterFuncData = data;
    if (barId == 0) {
        return;
    }
    if (barId == R.id.sticker_choose_bar) { // 贴纸
      collageLayout.clearSelection();
      hideEditMenu();
      if (filterDialog != null && filterDialog.isShowing()) {
        filterDialog.dismiss();
      }
      editBarView.selectItemByAction(barId);
      hideAllBars();
      if (barId != currentBarId) {
        resetEditViews();
        enterEditFunc(barId, enterFuncData);
      }
      BaseBarView barView = showBar(barId);
      onBarDismissed(barView);
      bindBarData(barId, enterFuncData);
    } else if (barId == R.id.filter_bar) {
      // With the filter dialog open, the new data goes into the dialog and no bar is switched;
      // filters are reapplied in both cases.
      if (filterDialog != null && filterDialog.isShowing()) {
        filterDialog.setFilterBarData(data);
      } else {
        editBarView.selectItemByAction(barId);
        hideAllBars();
        if (barId != currentBarId) {
          resetEditViews();
          enterEditFunc(barId, enterFuncData);
        }
        BaseBarView barView = showBar(barId);
        onBarDismissed(barView);
        bindBarData(barId, enterFuncData);
      }
      applyFilters();
    } else if (barId == R.id.template_choose_bar) {
      collageLayout.clearSelection();
      hideEditMenu();
      if (filterDialog != null && filterDialog.isShowing()) {
        filterDialog.dismiss();
      }
      editBarView.selectItemByAction(barId);
      hideAllBars();
      if (barId != currentBarId) {
        resetEditViews();
        enterEditFunc(barId, enterFuncData);
      }
      BaseBarView barView = showBar(barId);
      onBarDismissed(barView);
      bindBarData(barId, enterFuncData);
      applyFilters();
    }

    // Runs for every non-zero bar id, so any switch closes an open rotate dialog.
    if (rotateDialog != null && rotateDialog.isShowing()) {
      rotateDialog.dismiss();
    }
  }


  /**
   * Sets neither intent_type nor edit_func, so the screen uses IntentFrom.NORMAL and opens the
   * template bar. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance in the task and closes the
   * activities above it.
   */
  public static void start(final Activity activity, final ArrayList<MediaBean> mediaBeans, @NonNull final String templatePackageName) {
    final Intent intent = new Intent(activity, PhotoframeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putParcelableArrayListExtra("media_bean", mediaBeans);
    intent.putExtra("template_pkg_name", templatePackageName);
    activity.startActivity(intent);
  }

  /**
   * Asks before leaving, like BACK in onKeyDown; this path is reached only when the key event does
   * not go through onKeyDown.
   */
  @Override
  public void onBackPressed() {
    confirmExit();
  }

  @Override
  public void onTopBarItemClick(View v, int position) {
    // Top bar position 0 asks to leave; position 1 saves.
    switch (position) {
      case 0:
        confirmExit();
        break;
      case 1:
        saveCollage();
        break;
      default:
        break;
    }
  }

  private void saveCollage() {
    loadingView.setVisibility(View.VISIBLE);
    // One-element arrays carry the results from the background runnable into the UI runnable,
    // since anonymous classes can only capture effectively final locals.
    final MediaBean[] savedBean = new MediaBean[1];
    final String[] usedFuncs = new String[]{""};
    TaskExecutor.runInBackground(new Runnable() {
      @Override
      public void run() {
        try {
          usedFuncs[0] = collectUsedFuncs();
          savedBean[0] = saveBitmap(getEditedCollageBitmap(), null);
        } catch (Exception ex) {
          // savedBean[0] stays null, so the failure toast is shown below
        } finally {
          // Posted from finally, so tracking is reported and the loading view hidden even when
          // rendering or saving throws.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              EventTracker.create("template_save_c")
                      .put("eb_key1", templateData == null ? "unknown" : String.valueOf(templateData.packageId))
                      .put("eb_key2", usedFuncs == null || usedFuncs[0] == null ? "unknown" : usedFuncs[0])
                      .report();
              loadingView.setVisibility(View.INVISIBLE);
              if (savedBean[0] == null) {
                Toast.makeText(PhotoframeActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
              } else {
                showShareDialog(savedBean[0]);
              }
            }
          });
        }
      }
    });
  }

  /**
   * Joins the names of the edits in use with commas, for example "stickers,text" when only
   * stickers and text exist, or "" when none apply. Mosaic counts only while its view can undo.
   */
  private String collectUsedFuncs() {
    final List<String> funcs = new ArrayList<>();
    if (stickerAdditiveView != null && stickerAdditiveView.hasStickers()) {
      funcs.add("stickers");
    }

    if (filterEffect != null && filterEffect != FilterHolder.NoFilter.NONE) {
      funcs.add("filters");
    }

    if (textAdditiveView != null && textAdditiveView.hasText()) {
      funcs.add("text");
    }

    if (mosaicView != null && mosaicView.canUndo()) {
      funcs.add("mosaic");
    }

    if(adjustFilter != null && adjustFilter.hasAdjustments()){
      funcs.add("adjust");
    }

    StringBuffer temp = new StringBuffer();
    if (funcs.size() > 0) {
      for (int i = 0; i < funcs.size(); i++) {
        if (i == funcs.size() - 1) {
          temp.append(funcs.get(i));
        } else {
          temp.append(funcs.get(i) + ",");
        }
      }
    }

    return temp.toString();
  }

  /**
   * The loading dialog cannot be cancelled; the share screen opens from its dismiss listener, not
   * at once.
   */
  private void showShareDialog(final MediaBean bean) {
    if (bean == null) {
      return;
    }
    LoadingDialog dialog = new LoadingDialog(this);
    dialog.disableCancel();
    dialog.show();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        PartakeActivity.Companion.start(PhotoframeActivity.this, bean, 1, IntentFrom.values()[intentType], true);
      }
    });
  }

  @Override
  public void onTemplateSelected(TemplatePackageDataBean template) {
    // An equal template returns early, so the polygon list and background bitmap are not rebuilt.
    if (templateData != null && templateData.equals(template)) {
      return;
    }
    applyTemplate(template);
  }

  /**
   * State changes only when the controller exists and the template yields a polygon list. Width is
   * the template's min value and height its max value. For example, 3 and 4 register ratio 0.75
   * labelled "3:4", set it, and decode the background scaled to 3 by 4.
   */
  private void applyTemplate(TemplatePackageDataBean template) {
    PolygonList polygonList = TemplateItemUtils.getTemplateResult(template);
    if (collageController != null  && polygonList != null) {
      templatePkgName = template.packageId;
      collageController.setPolygonList(polygonList);
      templateData = template;
      int w = template.template.getMinValue();
      int h = template.template.getMaxValue();
      collageController.addAspectRatio(new AspectRatio((float)w / h, String.valueOf(w) + ":" + String.valueOf(h), R.drawable.icon_cutting_free));
      collageController.setRatio(w, h);
      collageController.setCollageBitmap(
        BitmapUtils.decodeResourceScaled(template.template.getResources(), template.template.loadAppInfo(),
          w, h));
    }
  }

  /**
   * BACK is consumed by returning true, so the system default of finishing the activity does not
   * run.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        confirmExit();
        return true;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  /**
   * The No button has no callback and only closes the dialog. Yes returns RESULT_OK with the media
   * list under "select_path_list" and finishes.
   */
  private void confirmExit() {
    MessageDialog dialog = new MessageDialog(this);
    dialog.setTitleText(R.string.dialog_title);
    dialog.setDescText(R.string.camera_done_dialog_content);
    dialog.setLeftButton(R.string.dialog_btn_no, null);
    dialog.setRightButton(R.string.dialog_btn_yes, new ClickCallback() {
      @Override
      public Object invoke(Object context) {
        return confirmResult((View) context);
      }

      // ClickCallback expects an Object result, so this returns null in place of a Unit value.
      public kotlin.Unit confirmResult(View view) {
        Intent intent = new Intent();
        intent.putExtra("select_path_list", mediaBeans);
        setResult(RESULT_OK, intent);
        finish();
        return null;
      }
    });
    dialog.show();
  }

  /**
   * Opens the output file when no stream is passed and encodes the whole image with four EXIF tags
   * into memory before writing it out. A bean is returned only when the write succeeded and an
   * output file exists; otherwise a toast is posted to the main thread and null is returned.
   */
  private MediaBean saveBitmap(@NonNull Bitmap bitmap, @Nullable OutputStream out) {
    boolean success = false;
    File file = CameraUtils.getOutputFile(1);
    if (out == null && file != null) {
      try {
        out = new FileOutputStream(file);
      } catch (final FileNotFoundException e) {
        e.printStackTrace();
      }
    }
    if (out != null) {
      try {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ExifWriter exifWriter = new ExifWriter();
        ExifTag widthTag = exifWriter.createTag(ExifWriter.TAG_IMAGE_WIDTH, Integer.valueOf(bitmap.getWidth()));
        ExifTag heightTag = exifWriter.createTag(ExifWriter.TAG_IMAGE_LENGTH, Integer.valueOf(bitmap.getHeight()));
        // Locale.US keeps ASCII digits in the "yyyy:MM:dd HH:mm:ss" form used for the EXIF
        // date-time tag.
        SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        final String datetimeString = dfDateTime.format(new Date(System.currentTimeMillis()));
        ExifTag datetimeTag = exifWriter.createTag(ExifWriter.TAG_DATE_TIME, datetimeString);
        ExifTag softwareTag = exifWriter.createTag(ExifWriter.TAG_SOFTWARE, getApplicationInfo().name);
        exifWriter.addTag(widthTag);
        exifWriter.addTag(heightTag);
        exifWriter.addTag(datetimeTag);
        exifWriter.addTag(softwareTag);
        exifWriter.writeBitmap(bitmap, buffer);
        out.write(buffer.toByteArray());
        out.flush();
        out.close();
        success = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (success && file != null) {
      // The saved file is registered with the image's pixel size, and the returned bean points at
      // both the resulting Uri and the file path.
      final Uri resultUri = CameraUtils.insertImage(this, file, "image/jpeg", System.currentTimeMillis(), null, 0, bitmap.getWidth(), bitmap.getHeight());
      MediaBean mediaBean = new MediaBean();
      mediaBean.mediaUri = resultUri;
      mediaBean.filePath = file.getAbsolutePath();
      mediaBean.dateTaken = System.currentTimeMillis();
      mediaBean.width = bitmap.getWidth();
      mediaBean.height = bitmap.getHeight();
      mediaBean.mediaType = 3;
      return mediaBean;
    }
    final boolean savedOk = success;
    TaskExecutor.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (savedOk) {
          Toast.makeText(PhotoframeActivity.this, R.string.global_tips_success, Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(PhotoframeActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
        }
      }
    });
    return null;
  }

  @Override
  public void onItemClick(int id) {
    // The base class handles the click first; the tap is then reported for tracking.
    super.onItemClick(id);
    trackBarUsage(id);
  }

  @Override
  protected void bindBarData(int barId, String data) {
    super.bindBarData(barId, data);
    // The template bar belongs to this class, so its enter data is set here after the base
    // binding.
    if (barId == R.id.template_choose_bar) {
      templateChooseBarView.setEnterFuncData(data);
    }
  }

  @Override
  protected void hideAllBars() {
    super.hideAllBars();
    // The base class does not know the template bar, so it is hidden here as well.
    setViewsVisibility(View.GONE, templateChooseBarView);
  }

  @Override
  public BaseBarView ensureBarView(int barId) {
    if (barId != R.id.template_choose_bar) {
      return super.ensureBarView(barId);
    }
    // Inflated from its ViewStub on first request only; later calls return the same view. It is
    // loaded with the media count and the current package.
    if (templateChooseBarView == null) {
      templateChooseBarView = (TemplateChooseBarView) ((ViewStub) findViewById(barId)).inflate();
      templateChooseBarView.setBarType(BaseBarView.BarType.TEMPLATE);
      templateChooseBarView.setOnTemplateSelectedListener(this);
      templateChooseBarView.loadTemplates(mediaBeans.size(), templatePkgName);
    }
    return templateChooseBarView;
  }

  @Override
  public void onTabSelected(int position) {
    // Opens the store at the chosen tab, passing the current media list along.
    InnActivity.startWithMedia(this, InnActivity.EnterStoreType.EDIT_FROM_TEMPLATE, position, mediaBeans);
  }

  private void trackBarUsage(int barId) {
    // Bar ids not listed below are reported as "unknown".
    String function = "unknown";
    switch (barId) {
      case R.id.template_choose_bar:
        function = "template";
        break;
      case R.id.sticker_choose_bar:
        function = "stickers";
        break;
      case R.id.text_choose_bar:
        function = "text";
        break;
      case R.id.view_mosaic_bar:
        function = "mosaic";
        break;
      case R.id.filter_bar:
        function = "filters";
        break;
      case R.id.adjust_bar:
        function = "adjust";
        break;
      default:
        break;
    }
    EventTracker.create("template_c")
            .put("eb_key1", function)
            .report();
  }
}
