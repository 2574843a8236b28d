/*
 * Drives a collage editor built on two parallel lists: mediaBeans and bitmaps hold, index for
 * index, each photo and its unfiltered bitmap. applyFilters turns these into the filtered bitmaps
 * the CollageController shows. initViews must run before runOnFirstLayout, which needs
 * collageLayout, and runOnFirstLayout before loadMediaBitmaps, whose filtering uses the gpuImage
 * it creates. Loading, replacing and filtering are queued one after another through
 * TaskExecutor.runSerially, and each hands its result back on the main thread. The
 * CollageActionListener reports a tapped photo, which opens the edit menu, and swaps, which
 * onSizeChanged applies to both lists together.
 */
package com.caltazo.pasteup.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.meltador.appliances.BitmapUtils;
import com.meltador.appliances.TaskExecutor;
import com.meltador.appliances.ViewHierarchyUtil;
import com.meltador.basic.BasisActivity;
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
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.pasteup.view.CollageActionListener;
import com.caltazo.pasteup.view.CollageLayout;
import com.caltazo.pasteup.view.CollageRotateDialog;
import com.caltazo.pasteup.view.CollageScaleDragView;
import com.caltazo.pasteup.view.CollageSinglePictureFilterDialog;
import com.caltazo.pasteup.view.CollageView;
import com.caltazo.shopmodule.activity.InnActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollageController;
import unnamed.DensityUtil;
import unnamed.EventTracker;
import unnamed.FilterHolder;
import unnamed.ImageAdjustFilterGroup;

import faceart.photo.editor.pro.face.camera.R;

/**
 * The editing shared by the screens of a collage (the free collage, the frame editor): the tools'
 * bars (text, mosaic, sticker, filter, adjust) with their layers over the CollageLayout, and the
 * menu of a tapped photo (swap, replace, rotate and flip, its own filter). The screen's layout
 * holds the views that initViews finds and the tools' bars' ViewStubs.
 */
public abstract class BaseCollageActivity extends BasisActivity implements AdjustBarView.OnAdjustChangedListener,
  EditBarView.OnEditBarClickListener , EditTopBarView.OnTopBarClickListener
  , FilterBarView.FilterChangeListener, EditFinishListener, InnActivity.TabSelectListener{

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

  protected MosaicView mosaicView;
  protected StickerAdditiveView stickerAdditiveView;
  protected TextAdditiveView textAdditiveView;

  private EditTopBarView editTopBarView;
  protected EditBarView editBarView;
  private AdjustBarView adjustBarView;
  protected FilterBarView filterBarView;
  protected CollageSinglePictureFilterDialog filterDialog; // 单张滤镜效果编辑框
  private ContrastView contrastView;
  private FrameLayout contentPlaceholder;
  private HistoryView historyView;
  protected LongTimeLoadingView loadingView;

  /**
   * Parallel to bitmaps: index i of bitmaps is the unfiltered bitmap for index i here, so every
   * reorder or replacement must update both lists.
   */
  protected ArrayList<MediaBean> mediaBeans = new ArrayList<>();
  private List<Bitmap> bitmaps = new ArrayList<>();
  /**
   * Null until the first layout, when it is created at the collage view's size. The overlays paint
   * on it and getEditedCollageBitmap copies it, so no tool may be entered before then.
   */
  private Bitmap workBitmap;

  /**
   * Created in runOnFirstLayout. applyFilters and photo replacement use it to render filtered
   * copies.
   */
  private GPUImage gpuImage;
  protected ImageAdjustFilterGroup adjustFilter;

  protected StickerChooseBarView stickerChooseBarView;
  private TextChooseBarView textChooseBarView;
  private MosaicBarView mosaicBarView;

  private String currentFuncName = "template";

  /**
   * Guards the one-time work in runOnFirstLayout; it is never set back to true.
   */
  private boolean firstLayout = true;

  protected CollageController collageController;
  protected CollageLayout collageLayout;
  private CollageScaleDragView collageDragView;
  protected CollageRotateDialog rotateDialog;
  /**
   * The down point of the current drag; onOffsetChanged measures the drag relative to it.
   */
  private float dragOriginX;
  private float dragOriginY;
  protected int currentBarId;
  /**
   * The global filter from the filter bar. Every photo gets it first, before the adjust group and
   * any per-photo filter.
   */
  protected GPUImageFilter filterEffect;
  /**
   * Per-photo filters from the single-photo filter dialog, looked up with MediaBean's equals and
   * hashCode as a HashMap key.
   */
  protected Map<MediaBean, GPUImageFilter> mediaFilters = new HashMap<>();

  /** The tools' bars' type: TEMPLATE in the frame editor, COLLAGE in the free collage. */
  private final BaseBarView.BarType barType;

  /**
   * The subclass's bar type is passed to every bar that ensureBarView inflates.
   */
  protected BaseCollageActivity(BaseBarView.BarType barType) {
    this.barType = barType;
  }

  /**
   * Must run after setContentView with a layout that holds all these ids. The four edit-menu
   * buttons and the back arrow share toolbarClickListener.
   */
  protected void initViews() {
    editRoot = findViewById(R.id.edit_root);
    contentZone = findViewById(R.id.content_zone);
    contentPaddingLeft = contentZone.getPaddingLeft();
    contentPlaceholder = findViewById(R.id.edit_content_placeholder);
    contrastView = findViewById(R.id.contrast_view);
    historyView = findViewById(R.id.history_layout);
    collageLayout = findViewById(R.id.collage_view);
    collageLayout.setCollage(collageListener);
    // The controller is fetched after the listener is set; it is the one that later receives the
    // beans and bitmaps.
    collageController = collageLayout.getCollageController();
    collageDragView = findViewById(R.id.collage_cover);
    collageDragView.setListener(dragListener);
    editBarView = (EditBarView) findViewById(R.id.edit_bar_view);
    editBarView.setOnEditBarClickListener(this);
    editTopBarView = findViewById(R.id.edit_top_bar);
    editTopBarView.setOnEditTopBarClickListener(this);
    loadingView = findViewById(R.id.loading_animation);
    // Made clickable and focusable, so the loading view consumes the taps that land on it while it
    // is shown.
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
        // Back clears the layout's selection as well as hiding the menu, so no photo stays marked.
        collageLayout.clearSelection();
        hideEditMenu();
      } else if (viewId == R.id.menu_swap) {
        EventTracker.create("template_single_c").put("eb_key1", "swap").report();
        // Shows the hint in place of the menu content and puts the layout in its select mode;
        // showEditMenu hides the hint again.
        showSwapHint();
        collageLayout.enterSelectMode();
      } else if (viewId == R.id.menu_change) {
        EventTracker.create("template_single_c").put("eb_key1", "replace").report();
        // Request code 1 is the only one onActivityResult handles.
        GalleriesActivity.startForResult(BaseCollageActivity.this, 1);
      } else if (viewId == R.id.menu_rotate) {
        EventTracker.create("template_single_c").put("eb_key1", "rotate").report();
        if (selectedCollageView != null) {
          // The dialog is created once and reused. Its listener reads selectedCollageView when it
          // fires, so it acts on the photo selected at that moment, not the one selected when the
          // dialog was created.
          if (rotateDialog == null) {
            rotateDialog = new CollageRotateDialog(BaseCollageActivity.this);
            rotateDialog.setRotateFinishListener(new CollageRotateDialog.RotateFinishListener() {
              @Override
              public void onRotateFinish(float value, boolean hNeed, boolean vNeed) {
                if (selectedCollageView != null) {
                  // Any requested flips are applied before the rotation: flip(true) for hNeed
                  // first, then flip(false) for vNeed.
                  if (hNeed) {
                    selectedCollageView.flip(true);
                  }
                  if (vNeed) {
                    selectedCollageView.flip(false);
                  }
                  // The angle is truncated toward zero, e.g. 89.9 becomes 89.
                  selectedCollageView.rotate((int) value);
                }
              }
            });
          }
          if (!rotateDialog.isShowing()) {
            rotateDialog.show();
            // The preview is rendered from the selected view at the moment the dialog opens, after
            // show.
            rotateDialog.setRotationImage(selectedCollageView.renderToBitmap(255));
          }
        }
      } else if (viewId == R.id.menu_filter) {
        EventTracker.create("template_single_c").put("eb_key1", "filter").report();
        if (selectedCollageView != null) {
            // The dialog is created once; this activity also handles its store button.
            if (filterDialog == null) {
                filterDialog = new CollageSinglePictureFilterDialog(BaseCollageActivity.this);
                filterDialog.setStoreClickListener(BaseCollageActivity.this);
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
                        // The filter is remembered for this bean, so applyFilters applies it again
                        // whenever the global filter or adjust group changes. The new bitmap goes
                        // straight to the controller and leaves the bitmaps list unfiltered.
                        mediaFilters.put(bean, filter);
                        collageController.replaceBitmap(newBitmap, bean);
                    }
                });
            }
            if (filterDialog.isShowing()) {
                return;
            }
            MediaBean item = selectedCollageView.getMediaBean();
            // Only a bean still in mediaBeans can be filtered. The dialog gets that photo's
            // unfiltered bitmap together with the current global filters.
            int index = mediaBeans.indexOf(item);
            if (index >= 0) {
                // The base group holds the global filter and the adjust group; the photo's own
                // filter is passed separately.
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
    // Builds the drag preview: the photo's rect is scaled by 1.1 around the touch point, shifted
    // by the layout rect's left and top. For example, the rect 0..100 with its pivot at 50 becomes
    // -5..105.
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
      // Offsets are measured from the last recorded down point; e.g. a move from x 40 to x 70
      // drags by 30.
      float dx = x - dragOriginX;
      float dy = y - dragOriginY;
      collageDragView.setDragSize(dx, dy);
    }

    @Override
    public void onViewAdded(CollageView cv) {
      // The newly selected photo becomes the target of the rotate and filter actions.
      selectedCollageView = cv;
      showEditMenu();
    }

    @Override
    public void onCollageChanged() {
      // Any collage change drops the selection, so rotate and filter do nothing until another
      // photo is selected.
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
    // Only request code 1, used by the replace menu, is handled. A gallery closed without a pick
    // returns null data, so nothing happens.
    if (requestCode == 1 && data != null) {
      final MediaBean changedBean = data.getParcelableExtra("change_media_bean");
      // The bean needs both a uri to load from and a file path; otherwise the replacement is
      // dropped silently.
      if (changedBean != null && changedBean.mediaUri != null && changedBean.filePath != null) {
        loadingView.setVisibility(View.VISIBLE);
        // Queued on the same serial runner as loading and filtering, so the load runs in order
        // with them.
        TaskExecutor.runSerially(new Runnable() {
          @Override
          public void run() {
            // The bitmaps list keeps the unfiltered result. The filtered copy only goes to the
            // layout, so a later applyFilters can re-filter from the original.
            final Bitmap result = BitmapUtils.loadBitmapScaled(BaseCollageActivity.this, changedBean.mediaUri, changedBean.rotationDegree, mediaBeans.size());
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
            // With no filters at all, the unfiltered result itself is passed to the layout.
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
    // The swap hint is hidden first, so the menu content comes back when a photo is selected after
    // swap mode.
    hideSwapHint();
    // INVISIBLE rather than GONE, so the control zone and edit bar keep their space and the layout
    // does not shift.
    controlZone.setVisibility(View.INVISIBLE);
    editBarView.setVisibility(View.INVISIBLE);
    editMenu.setVisibility(View.VISIBLE);
  }

  protected void hideEditMenu() {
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
   * Runs firstLayoutWork once, when the collage is first laid out, after workBitmap is made.
   */
  protected void runOnFirstLayout(final Runnable firstLayoutWork) {
    // Work that needs the laid-out size of the collage runs on the first global layout only:
    // workBitmap matches the collage view's pixel size. Child rects are refreshed on every layout,
    // because the photo slots can move.
    collageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (firstLayout) {
          firstLayout = false;
          // ARGB_8888 uses 4 bytes per pixel, e.g. 1080 by 1080 is about 4.7 MB. A zero width or
          // height makes createBitmap throw IllegalArgumentException.
          workBitmap = Bitmap.createBitmap(collageLayout.getWidth(),
                  collageLayout.getHeight(), Bitmap.Config.ARGB_8888);
          // The work runs after workBitmap exists, so it can set up overlays that paint on it.
          firstLayoutWork.run();
        }
        updateChildRects();
      }
    });
    // Created before any layout callback, which uses gpuImage through loadMediaBitmaps and
    // applyFilters.
    gpuImage = new GPUImage(this);
  }

  /**
   * Loads all photos in mediaBeans order, so bitmaps index i always belongs to mediaBeans index i.
   * The controller is filled, and filters applied, on the main thread.
   */
  protected void loadMediaBitmaps() {
    loadingView.setVisibility(View.VISIBLE);
    TaskExecutor.runSerially(new Runnable() {
      @Override
      public void run() {
        bitmaps.clear();
        System.gc();
        for (MediaBean item : mediaBeans) {
          Bitmap temp = BitmapUtils.loadBitmapScaled(BaseCollageActivity.this, item.mediaUri, item.rotationDegree, mediaBeans.size());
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
            // The beans go to the controller before the bitmaps. A layout request and a filter run
            // follow, so the shown photos carry the current filters.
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
   * To switch tools, every bar is hidden and every overlay leaves edit mode before the new bar is
   * shown. bindBarData comes last because it needs both the bar from showBar and the overlay or
   * filter made by enterEditFunc.
   */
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
  }

  protected void bindBarData(int barId, String data) {
    // Connects a bar to the view or filter it edits. These must already exist; e.g. enterEditFunc
    // creates stickerAdditiveView and adjustFilter.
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
    }
  }

  protected void hideAllBars() {
    setViewsVisibility(View.GONE, stickerChooseBarView, textChooseBarView, adjustBarView,
      mosaicBarView, filterBarView);
  }

  /**
   * Returns null for an id that ensureBarView does not know; setViewsVisibility skips a null.
   */
  protected BaseBarView showBar(int barId) {
    currentBarId = barId;
    BaseBarView currentBar = ensureBarView(barId);
    setViewsVisibility(View.VISIBLE, currentBar);
    return currentBar;
  }

  /**
   * Null entries are skipped, so bars that have not been inflated yet can be listed.
   */
  protected void setViewsVisibility(int visibility, View... children) {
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
        // An existing sticker layer is kept as it is, stickers and all.
        if (ViewHierarchyUtil.containsView(contentPlaceholder, stickerAdditiveView)) {
          break;
        }
        stickerAdditiveView = new StickerAdditiveView(this);
        stickerAdditiveView.getAttacher().setZoomable(false);
        // Paints over workBitmap, which is null until the first layout.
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
          // The existing text view is reused, with undo called on it just as on a new one below.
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
            // Finishing a text edit closes the whole tool and hides the bars.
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
        // The same rule as for text: with sticker and text present (2 children), -1 appends the
        // mosaic at position 2 anyway.
        int mosaicIndex = contentPlaceholder.getChildCount() > 2 ? 2 : -1;
        contentPlaceholder.addView(mosaicView, mosaicIndex, mosaicViewParams);
        mosaicView.setSrcBitmap(workBitmap);
        mosaicView.setHistoryView(historyView);
        historyView.setVisibility(View.VISIBLE);
        // The bar is bound here as well as in bindBarData, so a new mosaic view starts from the
        // bar's defaults.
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
        // The adjust group is created on first use and kept, so later visits continue from the
        // same settings.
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

  /**
   * The same teardown as onItemClick, plus clearing the edit bar's selection. It runs when a text
   * edit ends and when the collage is cleared.
   */
  private void closeEditFunc() {
    historyView.setVisibility(View.INVISIBLE);
    contrastView.setVisibility(View.INVISIBLE);
    hideAllBars();
    resetEditViews();
    editBarView.clearSelection();
  }

  private void updateChildRects() {
    // Null before initViews. After that, each overlay that exists gets the current photo-slot
    // rects.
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
    // Mosaic layers are only disabled and additive views leave edit mode; other children are left
    // alone.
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
    // Only records the filter; applyFilters queues the actual render.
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
        // The filter fields are read when the task runs, not when it is queued, so a queued run
        // uses whatever filters are current when it starts.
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
            // For example, a global filter plus the adjust group plus this photo's own filter
            // makes 3 filters, which drop back to 2 before the next photo.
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
            // The controller gets the new list, while bitmaps keeps the unfiltered sources for the
            // next run.
            collageController.updateBitmaps(temp);
            loadingView.setVisibility(View.GONE);
          }
        });
      }
    });
  }

  /**
   * The collage as it is saved: the photos, with the sticker, text and mosaic layers over them.
   */
  protected Bitmap getEditedCollageBitmap() {
    Bitmap collageBitmap = collageLayout.getCollageBitmap();
    Canvas canvas = new Canvas(collageBitmap);

    // Stickers and text are drawn into a copy of workBitmap (the layers keep showing and
    // painting on the clean one), which is then fitted into the collage output. The mosaic
    // bitmap is drawn again on top, so the mosaic layer covers the earlier draw.
    Bitmap layers = workBitmap.copy(Bitmap.Config.ARGB_8888, true);
    if (stickerAdditiveView != null) {
      layers = stickerAdditiveView.drawOnBitmap(layers);
    }

    if (textAdditiveView != null) {
      layers = textAdditiveView.drawOnBitmap(layers);
    }
    RectF dstRect = new RectF(0, 0, collageBitmap.getWidth(), collageBitmap.getHeight());
    RectF fitRect = new RectF();
    BitmapUtils.fitBitmapRect(layers, dstRect, fitRect);
    canvas.drawBitmap(layers, null, fitRect, null);
    if (mosaicView != null) {
      layers = mosaicView.getMosaicEffectBitmap();
    }
    canvas.drawBitmap(layers, null, fitRect, null);
    return collageBitmap;
  }

  /**
   * Hook called from onItemClick with the bar that has just been shown; it does nothing here.
   */
  protected void onBarDismissed(BaseBarView barView) {

  }

  @Override
  public void onEditFinish(boolean reportStatistic, int barId) {

  }

  /**
   * Each bar is inflated from its ViewStub on first use and cached. Later calls return the cached
   * view, because the stub is gone from the hierarchy after inflation. Unknown ids return null.
   */
  public BaseBarView ensureBarView(int barId) {
    ViewStub stub = (ViewStub) findViewById(barId);
    BaseBarView barView = null;
    switch (barId) {
      case R.id.sticker_choose_bar:
        if (stickerChooseBarView == null) {
          stickerChooseBarView = (StickerChooseBarView) stub.inflate();
          // Each bar is set up once, when it is inflated: the bar type, this activity as finish
          // listener, and the listeners its tool needs.
          stickerChooseBarView.setBarType(barType);
          stickerChooseBarView.setOnEditFinishListener(this);
          stickerChooseBarView.setStoreEnterClickListenter(this);
          stickerChooseBarView.initController();
        }
        barView = stickerChooseBarView;
        break;
      case R.id.text_choose_bar:
        if (textChooseBarView == null) {
          textChooseBarView = (TextChooseBarView) stub.inflate();
          textChooseBarView.setBarType(barType);
          textChooseBarView.setOnEditFinishListener(this);
        }
        barView = textChooseBarView;
        break;
      case R.id.view_mosaic_bar:
        if (mosaicBarView == null) {
          mosaicBarView = (MosaicBarView) stub.inflate();
          mosaicBarView.setBarType(barType);
          mosaicBarView.setOnEditFinishListener(this);
        }
        barView = mosaicBarView;
        break;
      case R.id.filter_bar:
        if (filterBarView == null) {
          filterBarView = (FilterBarView) stub.inflate();
          filterBarView.setBarType(barType);
          filterBarView.setOnEditFinishListener(this);
          filterBarView.setOnFilterChangedListener(this);
          filterBarView.setStoreEnterClickListenter(this);
        }
        barView = filterBarView;
        break;
      case R.id.adjust_bar:
        if (adjustBarView == null) {
          adjustBarView = (AdjustBarView) stub.inflate();
          adjustBarView.setBarType(barType);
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
}
