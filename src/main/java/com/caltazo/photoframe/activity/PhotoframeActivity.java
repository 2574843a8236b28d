package com.caltazo.photoframe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.meltador.appliances.BitmapUtils;
import com.meltador.appliances.TaskExecutor;
import com.meltador.appliances.ViewHierarchyUtil;
import com.meltador.basic.BasisActivity;
import com.meltador.exifpart.ExifTag;
import com.meltador.exifpart.ExifWriter;
import com.library.gpuimage.GPUImage;
import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.GPUImageFilterGroup;
import com.library.gpuimage.GPUImageFilterGroupOptimize;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.view.AdjustBarView;
import com.caltazo.alter.view.ContrastView;
import com.caltazo.alter.view.EditBarView;
import com.caltazo.alter.view.EditFinishListener;
import com.caltazo.alter.view.EditTopBarView;
import com.caltazo.alter.view.FilterBarView;
import com.caltazo.alter.view.HistoryView;
import com.caltazo.alter.view.MosaicBarView;
import com.caltazo.alter.view.StickerAdditiveView;
import com.caltazo.alter.view.StickerChooseBarView;
import com.caltazo.alter.view.TextAdditiveView;
import com.caltazo.alter.view.TextChooseBarView;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.alter.view.mosaic.MosaicView;
import com.caltazo.attach.view.AdditiveView;
import com.caltazo.cameramodule.view.LongTimeLoadingView;
import com.caltazo.dbmodule.Template;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.pasteup.bean.AspectRatio;
import com.caltazo.pasteup.bean.PolygonList;
import com.caltazo.pasteup.view.CollageActionListener;
import com.caltazo.pasteup.view.CollageLayout;
import com.caltazo.pasteup.view.CollageRotateDialog;
import com.caltazo.pasteup.view.CollageScaleDragView;
import com.caltazo.pasteup.view.CollageSinglePictureFilterDialog;
import com.caltazo.pasteup.view.CollageView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.CameraUtils;
import unnamed.ClickCallback;
import unnamed.CollageController;
import unnamed.DensityUtil;
import unnamed.EventTracker;
import unnamed.FilterHolder;
import unnamed.ImageAdjustFilterGroup;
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

public class PhotoframeActivity extends BasisActivity implements AdjustBarView.OnAdjustChangedListener,
  EditBarView.OnEditBarClickListener , EditTopBarView.OnTopBarClickListener
  , FilterBarView.FilterChangeListener, EditFinishListener
  , TemplateChooseBarView.OnTemplateSelectedListener, InnActivity.TabSelectListener{

  private ViewGroup editRoot;
  private CollageView selectedCollageView; // 当前选中的子View
  private View editMenu; // 底部的编辑菜单
  private View editMenuBack; // 收起编辑菜单
  private View swapMenu; // 换图菜单
  private View menuContent; // 编辑菜单内容, 需要换图提示
  private View swapPhotoHint; // 换图提示
  private View controlZone; // 操作区域
  private View contentZone; // 所有内容区域
  private int contentPaddingLeft; // 内容区域的左边距

  private MosaicView mosaicView;
  private StickerAdditiveView stickerAdditiveView;
  private TextAdditiveView textAdditiveView;

  private EditTopBarView editTopBarView;
  private EditBarView editBarView;
  private AdjustBarView adjustBarView;
  private FilterBarView filterBarView;
  private CollageSinglePictureFilterDialog filterDialog; // 单张滤镜效果编辑框
  private ContrastView contrastView;
  private FrameLayout contentPlaceholder;
  private HistoryView historyView;
  private LongTimeLoadingView loadingView;

  private int intentType = IntentFrom.NORMAL.ordinal(); // 来源
  private ArrayList<MediaBean> mediaBeans = new ArrayList<>();
  private List<Bitmap> bitmaps = new ArrayList<>();
  private Bitmap workBitmap;

  private Handler handler = new Handler();

  private GPUImage gpuImage;
  private ImageAdjustFilterGroup adjustFilter;

  private StickerChooseBarView stickerChooseBarView;
  private TextChooseBarView textChooseBarView;
  private MosaicBarView mosaicBarView;
  private TemplateChooseBarView templateChooseBarView;

  private String currentFuncName = "template";
  private int reserveCounter = 0;

  private boolean firstLayout = true;
  private String enterFuncData;

  private CollageController collageController;
  private CollageLayout collageLayout;
  private CollageScaleDragView collageDragView;
  private CollageRotateDialog rotateDialog;
  private float dragOriginX;
  private float dragOriginY;
  private int currentBarId;
  private boolean paused;
  private ResourceRef pendingResetEvent;
  private ResInfo pendingSelectEvent;

  private String templatePkgName; // 选中的模板包名

  private TemplatePackageDataBean templateData;
  private GPUImageFilter filterEffect;
  private Map<MediaBean, GPUImageFilter> mediaFilters = new HashMap<>();

  @Override
  public String getPageName() {
    return "template";
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Frees memory held by the image loader before the large collage bitmaps are loaded.
    Glide.get((Context) this).clearMemory();
    System.gc();
    setContentView(R.layout.activity_template_edit);
    initViews();
    //Subscribe resource update
    EventBus.getDefault().register(this);
    EventBus.getDefault().post(new Position(2));
    if (!initFromIntent()) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Selection events that arrive while paused are kept, one at a time and the latest wins, and
   * replayed in onResume. This lets bars and dialogs be changed only while the page is visible.
   */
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

  /**
   * Reset events are buffered the same way. onResume replays the reset before the selection, so a
   * pending selection is applied to freshly reloaded controllers.
   */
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
      // When a filter selection is also queued, its replay through switchBar calls applyFilters
      // anyway, so the filters are not rendered twice.
      if (pendingSelectEvent == null || pendingSelectEvent.resType != LocalResManager.ResType.FILTER) {
        applyFilters();
      }
    }
    if (ev.type == LocalResManager.ResType.TEMPLATE && templateChooseBarView != null) {
      // The current template package was reset, so its frame bitmap and selection are dropped
      // before the list is reloaded with no preselection.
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

  /**
   * Clearing paused first lets the replayed events run instead of being buffered again.
   */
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

  private void initViews() {
    ((TextView)findViewById(R.id.edit_top_bar_title)).setText(R.string.template_top_bar_title);
    editRoot = findViewById(R.id.edit_root);
    contentZone = findViewById(R.id.content_zone);
    contentPaddingLeft = contentZone.getPaddingLeft();
    contentPlaceholder = findViewById(R.id.edit_content_placeholder);
    contrastView = findViewById(R.id.contrast_view);
    historyView = findViewById(R.id.history_layout);
    collageLayout = findViewById(R.id.collage_view);
    collageLayout.setCollage(collageListener);
    collageController = collageLayout.getCollageController();
    collageController.setSelectedIndex(-1);
    collageController.setFillMode(0);
    collageController.setSpacing(2);
    collageDragView = findViewById(R.id.collage_cover);
    collageDragView.setListener(dragListener);
    editBarView = (EditBarView) findViewById(R.id.edit_bar_view);
    editBarView.setBarType(EditBarView.BarType.TEMPLATE);
    editBarView.setOnEditBarClickListener(this);
    editTopBarView = findViewById(R.id.edit_top_bar);
    editTopBarView.setOnEditTopBarClickListener(this);
    loadingView = findViewById(R.id.loading_animation);
    loadingView.setClickable(true);
    loadingView.setFocusable(true);
    controlZone = findViewById(R.id.control_zone);
    editMenu = findViewById(R.id.edit_menu);
    menuContent = findViewById(R.id.menu_content);
    swapPhotoHint = findViewById(R.id.swap_photo_hint);
    editMenuBack = findViewById(R.id.edit_menu_back);
    swapMenu = findViewById(R.id.menu_swap);
    editMenuBack.setOnClickListener(toolbarClickListener);
    findViewById(R.id.menu_swap).setOnClickListener(toolbarClickListener);
    findViewById(R.id.menu_change).setOnClickListener(toolbarClickListener);
    findViewById(R.id.menu_rotate).setOnClickListener(toolbarClickListener);
    findViewById(R.id.menu_filter).setOnClickListener(toolbarClickListener);
  }

  private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int viewId = v.getId();
      if (viewId == R.id.edit_menu_back) {
        collageLayout.clearSelection();
        hideEditMenu();
      } else if (viewId == R.id.menu_swap) {
        EventTracker.create("template_single_c").put("eb_key1", "swap").report();
        showSwapHint();
        collageLayout.enterSelectMode();
      } else if (viewId == R.id.menu_change) {
        EventTracker.create("template_single_c").put("eb_key1", "replace").report();
        GalleriesActivity.startForResult(PhotoframeActivity.this, 1);
      } else if (viewId == R.id.menu_rotate) {
        EventTracker.create("template_single_c").put("eb_key1", "rotate").report();
        if (selectedCollageView != null) {
          if (rotateDialog == null) {
            rotateDialog = new CollageRotateDialog(PhotoframeActivity.this);
            rotateDialog.setRotateFinishListener(new CollageRotateDialog.RotateFinishListener() {
              @Override
              public void onRotateFinish(float value, boolean hNeed, boolean vNeed) {
                if (selectedCollageView != null) {
                  if (hNeed) {
                    selectedCollageView.flip(true);
                  }
                  if (vNeed) {
                    selectedCollageView.flip(false);
                  }
                  selectedCollageView.rotate((int) value);
                }
              }
            });
          }
          if (!rotateDialog.isShowing()) {
            rotateDialog.show();
            rotateDialog.setRotationImage(selectedCollageView.renderToBitmap(255));
          }
        }
      } else if (viewId == R.id.menu_filter) {
        EventTracker.create("template_single_c").put("eb_key1", "filter").report();
        if (selectedCollageView != null) {
            if (filterDialog == null) {
                filterDialog = new CollageSinglePictureFilterDialog(PhotoframeActivity.this);
                filterDialog.setStoreClickListener(PhotoframeActivity.this);
                filterDialog.setFilterSavedListener(new CollageSinglePictureFilterDialog.FilterSavedListener() {
                    @Override
                    public void onFilterSaved(GPUImageFilter filter, Bitmap newBitmap) {
                        if (selectedCollageView == null) {
                            return;
                        }
                        MediaBean bean = selectedCollageView.getMediaBean();
                        if (bean == null) {
                            return;
                        }
                        mediaFilters.put(bean, filter);
                        collageController.replaceBitmap(newBitmap, bean);
                    }
                });
            }
            if (filterDialog.isShowing()) {
                return;
            }
            MediaBean item = selectedCollageView.getMediaBean();
            int index = mediaBeans.indexOf(item);
            if (index >= 0) {
                GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

                if (filterEffect != null) {
                    filterGroup.addFilter(filterEffect);
                }
                if (adjustFilter != null) {
                    filterGroup.addFilter(adjustFilter);
                }
                GPUImageFilter filter = mediaFilters.get(item);
                filterDialog.show();
                filterDialog.setImageWithFilters(filterGroup, filter, bitmaps.get(index));
            }
        }
      }
    }
  };

  private CollageScaleDragView.OnDragListener dragListener = new CollageScaleDragView.OnDragListener() {
    @Override
    public void onDragStateChanged(boolean drag) {
      if (!drag) {
        collageLayout.clearChangeState();
      }
    }
  };

  private CollageActionListener collageListener = new CollageActionListener() {
    @Override
    public void onViewTransformed(CollageView cv, float downX, float downY, float offsetX, float offsetY) {
      dragOriginX = downX;
      dragOriginY = downY;
      RectF srcRect = DensityUtil.getCollageRect(cv);
      Matrix matrix = new Matrix();
      RectF valueRect = collageLayout.getViewRect();
      matrix.postScale(1.1f, 1.1f, downX + valueRect.left, downY + valueRect.top);
      RectF dstRect = new RectF();
      matrix.mapRect(dstRect, srcRect);
      Bitmap dragBitmap = cv.renderToBitmap(175);
      collageDragView.setImageBitmap(dragBitmap);
      collageDragView.startDrag(srcRect, dstRect, srcRect);
    }

    @Override
    public void onViewMoved(CollageView cv, float downX, float downY) {
      dragOriginX = downX;
      dragOriginY = downY;
      Matrix matrix = new Matrix();
      RectF srcRect = DensityUtil.getCollageRect(cv);
      RectF valueRect = collageLayout.getViewRect();
      matrix.postScale(1.1f, 1.1f, downX + valueRect.left, downY + valueRect.top);
      RectF dstRect = new RectF();
      matrix.mapRect(dstRect, srcRect);
      Bitmap dragBitmap = cv.renderToBitmap(175);
      collageDragView.setImageBitmap(dragBitmap);
      collageDragView.startDrag(srcRect, dstRect, srcRect);
    }

    @Override
    public void onOffsetChanged(float x, float y) {
      float dx = x - dragOriginX;
      float dy = y - dragOriginY;
      collageDragView.setDragSize(dx, dy);
    }

    @Override
    public void onViewAdded(CollageView cv) {
      selectedCollageView = cv;
      showEditMenu();
    }

    @Override
    public void onCollageChanged() {
      selectedCollageView = null;
      hideEditMenu();
    }

    @Override
    public void onCollageRefresh() {
      if (collageDragView != null) {
        collageDragView.setShow(false);
      }
    }

    @Override
    public void onCollageSaved() {
      if (collageDragView != null) {
        collageDragView.animateBack();
      }
    }

    @Override
    public void onCollageCleared() {
      closeEditFunc();
    }

    @Override
    public void onSizeChanged(int index1, int index2) {
      if (bitmaps == null) {
        return;
      }
      // Ignores out-of-range or negative indices, so a bad callback cannot throw from get/remove.
      if ((index1 < 0 || index2 < 0 || index1 > bitmaps.size() - 1 || index2 > bitmaps.size() - 1)) {
        return;
      }
      // swap the two entries in both the bitmap and media lists
      Bitmap bitmap2 = bitmaps.get(index2);
      // Removing index1 and re-inserting it keeps every other index in place, so index2 still
      // points at the same slot. For example, with [A,B,C], 0 and 2: the list becomes [C,B,C] and
      // then [C,B,A].
      Bitmap temp = bitmaps.remove(index1);
      bitmaps.add(index1, bitmap2);
      bitmaps.remove(index2);
      bitmaps.add(index2, temp);
      MediaBean bean2 = mediaBeans.get(index2);
      MediaBean temp2 = mediaBeans.remove(index1);
      mediaBeans.add(index1, bean2);
      mediaBeans.remove(index2);
      mediaBeans.add(index2, temp2);
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (requestCode == 1 && data != null) {
      final MediaBean changedBean = data.getParcelableExtra("change_media_bean");
      if (changedBean != null && changedBean.mediaUri != null && changedBean.filePath != null) {
        loadingView.setVisibility(View.VISIBLE);
        TaskExecutor.runSerially(new Runnable() {
          @Override
          public void run() {
            // The bitmaps list keeps the unfiltered result. The filtered copy only goes to the
            // layout, so a later applyFilters can re-filter from the original.
            final Bitmap result = BitmapUtils.loadBitmapScaled(PhotoframeActivity.this, changedBean.mediaUri, changedBean.rotationDegree, mediaBeans.size());
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            // NONE is skipped here. applyFilters adds filterEffect even when it is NONE.
            if (filterEffect != null && filterEffect != FilterHolder.NoFilter.NONE) {
              group.addFilter(filterEffect);
            }
            if (adjustFilter != null) {
              group.addFilter(adjustFilter);
            }
            if (mediaFilters.get(changedBean) != null) {
              group.addFilter(mediaFilters.get(changedBean));
            }

            final Bitmap temp;
            if (group.getFilters() != null && group.getFilters().size() > 0) {
              temp = gpuImage.getBitmapWithFilterApplied(result, group);
            } else {
              temp = null;
            }
            TaskExecutor.runOnMainThread(new Runnable() {
              @Override
              public void run() {
                int index;
                if (temp != null) {
                  index = collageLayout.replaceMedia(temp, changedBean);
                } else {
                  index = collageLayout.replaceMedia(result, changedBean);
                }
                // A negative index means the layout did not take the bean. The parallel lists are
                // then left unchanged.
                if (index >= 0) {
                  mediaBeans.set(index, changedBean);
                  bitmaps.set(index, result);
                }
                loadingView.setVisibility(View.GONE);
              }
            });
          }
        });
      }
    }
  }

  private void showEditMenu() {
    hideSwapHint();
    controlZone.setVisibility(View.INVISIBLE);
    editBarView.setVisibility(View.INVISIBLE);
    editMenu.setVisibility(View.VISIBLE);
  }

  private void hideEditMenu() {
    editBarView.setVisibility(View.VISIBLE);
    controlZone.setVisibility(View.VISIBLE);
    editMenu.setVisibility(View.INVISIBLE);
  }

  private void showSwapHint() {
    swapPhotoHint.setVisibility(View.VISIBLE);
    menuContent.setVisibility(View.INVISIBLE);
  }

  private void hideSwapHint() {
    swapPhotoHint.setVisibility(View.INVISIBLE);
    menuContent.setVisibility(View.VISIBLE);
  }

  /**
   * Returns false, which makes onCreate finish, unless the named template is available and its
   * photo count equals the number of media passed in. An empty or missing package name gives a
   * count of 0 and fails.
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
    // Work that needs the laid-out size of the collage runs on the first global layout only:
    // workBitmap matches the collage view's pixel size. Child rects are refreshed on every layout,
    // because the photo slots can move.
    collageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (firstLayout) {
          firstLayout = false;
          workBitmap = Bitmap.createBitmap(collageLayout.getWidth(),
                  collageLayout.getHeight(), Bitmap.Config.ARGB_8888);
          loadMediaBitmaps();
          restoreEditFunc(intent);
        }
        updateChildRects();
      }
    });
    // Created before any layout callback, which uses gpuImage through loadMediaBitmaps and
    // applyFilters.
    gpuImage = new GPUImage(this);
    return true;
  }

  /**
   * Loads all photos in mediaBeans order, so bitmaps index i always belongs to mediaBeans index i.
   * The controller is filled, and filters applied, on the main thread.
   */
  private void loadMediaBitmaps() {
    loadingView.setVisibility(View.VISIBLE);
    TaskExecutor.runSerially(new Runnable() {
      @Override
      public void run() {
        bitmaps.clear();
        System.gc();
        for (MediaBean item : mediaBeans) {
          Bitmap temp = BitmapUtils.loadBitmapScaled(PhotoframeActivity.this, item.mediaUri, item.rotationDegree, mediaBeans.size());
          bitmaps.add(temp);
        }
        TaskExecutor.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // Swapping needs at least two photos, so the swap menu is hidden for a single one.
            if (mediaBeans.size() == 1) {
              swapMenu.setVisibility(View.GONE);
            } else {
              swapMenu.setVisibility(View.VISIBLE);
            }
            collageController.setMediaBeans(mediaBeans);
            collageController.setBitmaps(bitmaps);
            collageLayout.requestLayout();
            applyFilters();
          }
        });
      }
    });
  }

  /**
   * A barId of 0 in the intent means no bar opens on entry. Without the extra, the template bar
   * opens.
   */
  private void restoreEditFunc(final Intent intent) {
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
   * Data is stored even when barId is 0, so a later enterEditFunc or bindBarData can see it. Only
   * the sticker, filter and template bars are handled.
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
      // Edit views are reset and re-entered only when the bar changes, so re-selecting the current
      // bar keeps its work.
      if (barId != currentBarId) {
        resetEditViews();
        enterEditFunc(barId, enterFuncData);
      }
      BaseBarView barView = showBar(barId);
      onBarDismissed(barView);
      bindBarData(barId, enterFuncData);
    } else if (barId == R.id.filter_bar) {
      // While the single-photo filter dialog is open, the selection goes to the dialog's own bar,
      // not to the global filter bar.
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

    if (rotateDialog != null && rotateDialog.isShowing()) {
      rotateDialog.dismiss();
    }
  }


  /**
   * CLEAR_TOP drops activities above an existing instance of this page, so only one editor stays
   * on top.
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
  public void onItemClick(int id) {
    historyView.setVisibility(View.INVISIBLE);
    contrastView.setVisibility(View.INVISIBLE);
    hideAllBars();
    resetEditViews();
    BaseBarView barView = showBar(id);
    onBarDismissed(barView);
    enterEditFunc(id, (String) null);
    bindBarData(id, null);
    trackBarUsage(id);
  }

  private void bindBarData(int barId, String data) {
    if (barId == R.id.sticker_choose_bar) {
      stickerChooseBarView.setStickerAdditiveView(stickerAdditiveView);
      stickerChooseBarView.setEnterFuncData(data);
    } else if (barId == R.id.text_choose_bar) {
      textChooseBarView.setTextAdditiveView(textAdditiveView);
    } else if (barId == R.id.adjust_bar) {
      adjustBarView.setAdjustFilter(adjustFilter);
    } else if (barId == R.id.view_mosaic_bar) {
      mosaicBarView.setMosaicView(mosaicView);
    } else if (barId == R.id.filter_bar) {
      filterBarView.setEnterFuncData(data);
    } else if (barId == R.id.template_choose_bar) {
      templateChooseBarView.setEnterFuncData(data);
    }
  }

  private void hideAllBars() {
    setViewsVisibility(View.GONE, templateChooseBarView, stickerChooseBarView, textChooseBarView, adjustBarView,
      mosaicBarView, filterBarView);
  }

  private BaseBarView showBar(int barId) {
    currentBarId = barId;
    BaseBarView currentBar = ensureBarView(barId);
    setViewsVisibility(View.VISIBLE, currentBar);
    return currentBar;
  }

  private void setViewsVisibility(int visibility, View... children) {
    for (View child : children) {
      if (child != null) {
        child.setVisibility(visibility);
      }
    }
  }

  /**
   * Each overlay view is created once and added to contentPlaceholder. Re-entering an existing one
   * only re-enables it. The child indices keep the stack order sticker (0), text (1), mosaic (2)
   * when earlier views exist; otherwise the view goes on top (-1).
   */
  public void enterEditFunc(int barId, String data) {
    switch (barId) {
      case R.id.sticker_choose_bar:
        if (ViewHierarchyUtil.containsView(contentPlaceholder, stickerAdditiveView)) {
          break;
        }
        stickerAdditiveView = new StickerAdditiveView(this);
        stickerAdditiveView.getAttacher().setZoomable(false);
        stickerAdditiveView.setImageBitmap(workBitmap);
        contrastView.setVisibility(View.VISIBLE);
        contrastView.setOnContrastViewTouchListener(stickerAdditiveView);
        FrameLayout.LayoutParams stickerLayoutParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentPlaceholder.addView(stickerAdditiveView, 0, stickerLayoutParams);
        currentFuncName = "sticker";
        break;
      case R.id.text_choose_bar:
        if (ViewHierarchyUtil.containsView(contentPlaceholder, textAdditiveView)) {
          textAdditiveView.undo();
          break;
        }
        textAdditiveView = new TextAdditiveView(this);
        textAdditiveView.setManualMode(true);
        textAdditiveView.getAttacher().setZoomable(false);
        textAdditiveView.setImageBitmap(workBitmap);
        textAdditiveView.setVisibility(View.VISIBLE);
        textAdditiveView.undo();
        textAdditiveView.addEditListener(new TextAdditiveView.EditListener() {
          @Override
          public void onEdited() {
            closeEditFunc();
          }
        });
        FrameLayout.LayoutParams textLayoutParams =
        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 1 is used only when more than one child exists, so addView never gets an index
        // beyond the child count.
        int index = contentPlaceholder.getChildCount() > 1 ? 1 : -1;
        contentPlaceholder.addView(textAdditiveView, index, textLayoutParams);
        currentFuncName = "text";
        break;
      case R.id.view_mosaic_bar:
        if (ViewHierarchyUtil.containsView(contentPlaceholder, mosaicView)) {
          mosaicView.setEnabled(true);
          break;
        }
        mosaicView = new MosaicView(this);
        mosaicView.setScalable(false);
        FrameLayout.LayoutParams mosaicViewParams = new FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int mosaicIndex = contentPlaceholder.getChildCount() > 2 ? 2 : -1;
        contentPlaceholder.addView(mosaicView, mosaicIndex, mosaicViewParams);
        mosaicView.setSrcBitmap(workBitmap);
        mosaicView.setHistoryView(historyView);
        historyView.setVisibility(View.VISIBLE);
        mosaicBarView.setMosaicView(mosaicView);
        mosaicBarView.resetToDefault();
        contrastView.setVisibility(View.VISIBLE);
        contrastView.setOnContrastViewTouchListener(new ContrastView.OnCompareListener() {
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
        currentFuncName = "mosaic";
        break;
      case R.id.filter_bar:
        currentFuncName = "filter";
        break;
      case R.id.adjust_bar:
        if (adjustFilter == null) {
          adjustFilter = new ImageAdjustFilterGroup();
        }
        currentFuncName = "adjust";
        break;
      default:
        break;
    }
    // Newly added overlays need the current photo-slot rects to clip their edits.
    updateChildRects();
  }

  private void closeEditFunc() {
    historyView.setVisibility(View.INVISIBLE);
    contrastView.setVisibility(View.INVISIBLE);
    hideAllBars();
    resetEditViews();
    editBarView.clearSelection();
  }

  private void updateChildRects() {
    if (collageLayout == null) {
      return;
    }
    if (stickerAdditiveView != null) {
      stickerAdditiveView.setClipRect(collageLayout.getAllChildRect());
    }
    if (textAdditiveView != null) {
      textAdditiveView.setClipRect(collageLayout.getAllChildRect());
    }
    if (mosaicView != null) {
      mosaicView.setClipRect(collageLayout.getAllChildRect());
    }
  }

  /**
   * Disables edits on all overlays without removing them, so their content stays for saving.
   */
  public void resetEditViews() {
    historyView.setVisibility(View.INVISIBLE);
    historyView.setOnHistoryViewListener(null);
    contrastView.setVisibility(View.INVISIBLE);
    contrastView.setOnContrastViewTouchListener(null);
    int childCount = contentPlaceholder.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = contentPlaceholder.getChildAt(i);
      if (child instanceof MosaicView) {
        child.setEnabled(false);
      }
      if (child instanceof AdditiveView) {
        ((AdditiveView) child).exitEdit();
      }
    }
  }

  @Override
  public void applyFilter(final GPUImageFilter filter) {
    filterEffect = filter;
    applyFilters();
  }

  @Override
  public void onAdjustChanged(ImageAdjustFilterGroup filterGroup) {
    adjustFilter = filterGroup;
    applyFilters();
  }

  /**
   * Runs the filters off the main thread on the serial executor, so they run in order with the
   * bitmap load and with photo replacement. Every photo gets the global filter, then the adjust
   * group, then its own filter, if any. The per-photo filter is added and removed around each
   * bitmap, so it never carries over to the next index.
   */
  public void applyFilters() {
    loadingView.setVisibility(View.VISIBLE);
    TaskExecutor.runSerially(new Runnable() {
      @Override
      public void run() {
        GPUImageFilterGroupOptimize group = new GPUImageFilterGroupOptimize();
        if (filterEffect != null) {
          group.addFilter(filterEffect);
        }
        if (adjustFilter != null) {
          group.addFilter(adjustFilter);
        }
        int index = 0;
        final List<Bitmap> temp = new ArrayList<>();
        for (Bitmap bitmap : bitmaps) {
          // Looks up by index, so this relies on bitmaps and mediaBeans staying parallel and the
          // same length. onSizeChanged and onActivityResult keep that by updating both lists
          // together.
          GPUImageFilter filter = mediaFilters.get(mediaBeans.get(index));
          if (filter != null) {
            group.addFilter(filter);
          }
          if (group.getFilters().size() > 0) {
            temp.add(gpuImage.getBitmapWithFilterApplied(bitmap, group));
          } else {
            // With no filters at all, the unfiltered source bitmap itself goes to the controller,
            // not a copy.
            temp.add(bitmaps.get(index));
          }
          if (filter != null) {
            group.removeFilter(filter);
          }
          index++;
        }

        TaskExecutor.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            collageController.updateBitmaps(temp);
            loadingView.setVisibility(View.GONE);
          }
        });
      }
    });
  }

  @Override
  public void onTopBarItemClick(View v, int position) {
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

  /**
   * Runs in the background and always reports back on the UI thread in finally. A null savedBean,
   * from an exception or a failed write, shows the failure toast.
   */
  private void saveCollage() {
    loadingView.setVisibility(View.VISIBLE);
    final MediaBean[] savedBean = new MediaBean[1];
    final String[] usedFuncs = new String[]{""};
    TaskExecutor.runInBackground(new Runnable() {
      @Override
      public void run() {
        try {
          usedFuncs[0] = collectUsedFuncs();
          Bitmap collageBitmap = collageLayout.getCollageBitmap();
          Canvas canvas = new Canvas(collageBitmap);

          // Stickers and text are drawn into workBitmap, which is then fitted into the collage
          // output. The mosaic bitmap is drawn again on top, so the mosaic layer covers the
          // earlier draw.
          if (stickerAdditiveView != null) {
            workBitmap = stickerAdditiveView.drawOnBitmap(workBitmap);
          }

          if (textAdditiveView != null) {
            workBitmap = textAdditiveView.drawOnBitmap(workBitmap);
          }
          RectF dstRect = new RectF(0, 0, collageBitmap.getWidth(), collageBitmap.getHeight());
          RectF fitRect = new RectF();
          BitmapUtils.fitBitmapRect(workBitmap, dstRect, fitRect);
          canvas.drawBitmap(workBitmap, null, fitRect, null);
          if (mosaicView != null) {
            workBitmap = mosaicView.getMosaicEffectBitmap();
          }
          canvas.drawBitmap(workBitmap, null, fitRect, null);
          savedBean[0] = saveBitmap(collageBitmap, null);
        } catch (Exception ex) {
          // savedBean[0] stays null, so the failure toast is shown below
        } finally {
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

    // Joins the used function names with commas, for example "stickers,text". It gives an empty
    // string when none were used.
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
    // Re-selecting the applied template does nothing, so the frame bitmap is not decoded again.
    if (templateData != null && templateData.equals(template)) {
      return;
    }
    applyTemplate(template);
  }

  /**
   * State changes only when the template gives a polygon list. The ratio label, for example w=3
   * and h=4, is "3:4" with value 0.75.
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
   * BACK always asks for confirmation first and consumes the key.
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

      // Returns the current, possibly reordered or replaced, media list to the caller before
      // finishing.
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
   * Opens the output file only when no stream is given. The image is written as EXIF-tagged bytes
   * and then added to the media store as a JPEG. Returns null on any failure, after posting a
   * toast.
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
    // A success with a caller-supplied stream and no file falls through, so it returns null after
    // posting a success toast.
    if (success && file != null) {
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

  private void onBarDismissed(BaseBarView barView) {

  }

  @Override
  public void onEditFinish(boolean reportStatistic, int barId) {

  }

  @Override
  public void onTabSelected(int position) {
    InnActivity.startWithMedia(this, InnActivity.EnterStoreType.EDIT_FROM_TEMPLATE, position, mediaBeans);
  }

  /**
   * Each bar is inflated from its ViewStub on first use and cached. Later calls return the cached
   * view, because the stub is gone from the hierarchy after inflation. Unknown ids return null.
   */
  public BaseBarView ensureBarView(int barId) {
    ViewStub stub = (ViewStub) findViewById(barId);
    BaseBarView barView = null;
    switch (barId) {
      case R.id.template_choose_bar:
        if (templateChooseBarView == null) {
          templateChooseBarView = (TemplateChooseBarView) stub.inflate();
          templateChooseBarView.setBarType(BaseBarView.BarType.TEMPLATE);
          templateChooseBarView.setOnTemplateSelectedListener(this);
          templateChooseBarView.loadTemplates(mediaBeans.size(), templatePkgName);
        }
        barView = templateChooseBarView;
        break;
      case R.id.sticker_choose_bar:
        if (stickerChooseBarView == null) {
          stickerChooseBarView = (StickerChooseBarView) stub.inflate();
          stickerChooseBarView.setBarType(BaseBarView.BarType.TEMPLATE);
          stickerChooseBarView.setOnEditFinishListener(this);
          stickerChooseBarView.setStoreEnterClickListenter(this);
          stickerChooseBarView.initController();
        }
        barView = stickerChooseBarView;
        break;
      case R.id.text_choose_bar:
        if (textChooseBarView == null) {
          textChooseBarView = (TextChooseBarView) stub.inflate();
          textChooseBarView.setBarType(BaseBarView.BarType.TEMPLATE);
          textChooseBarView.setOnEditFinishListener(this);
        }
        barView = textChooseBarView;
        break;
      case R.id.view_mosaic_bar:
        if (mosaicBarView == null) {
          mosaicBarView = (MosaicBarView) stub.inflate();
          mosaicBarView.setBarType(BaseBarView.BarType.TEMPLATE);
          mosaicBarView.setOnEditFinishListener(this);
        }
        barView = mosaicBarView;
        break;
      case R.id.filter_bar:
        if (filterBarView == null) {
          filterBarView = (FilterBarView) stub.inflate();
          filterBarView.setBarType(BaseBarView.BarType.TEMPLATE);
          filterBarView.setOnEditFinishListener(this);
          filterBarView.setOnFilterChangedListener(this);
          filterBarView.setStoreEnterClickListenter(this);
        }
        barView = filterBarView;
        break;
      case R.id.adjust_bar:
        if (adjustBarView == null) {
          adjustBarView = (AdjustBarView) stub.inflate();
          adjustBarView.setBarType(BaseBarView.BarType.TEMPLATE);
          adjustBarView.setOnEditFinishListener(this);
          adjustBarView.setOnAdjustChangedListener(this);
        }
        barView = adjustBarView;
        break;
      default:
        break;
    }
    return barView;
  }

  private void trackBarUsage(int barId) {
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
