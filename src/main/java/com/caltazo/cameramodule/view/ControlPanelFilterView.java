/*
 * A horizontal filter picker with a row of category titles above a row of filter thumbnails. The
 * categories are flattened into one filters list with the Original filter at index 0, and each
 * TitleItem records the index of its category's first filter. Thumbnail taps, wrapping swipes,
 * title taps and syncWithFilter all end in selectFilter. That method moves the selected flags,
 * scrolls, and reports to FilterCallback; on the already-selected adjustable filter it instead
 * toggles a seek bar whose progress goes to FilterParamListener. When the thumbnail row comes to
 * rest, the scroll listener maps its middle item back to a title. setData has to run before any
 * selection method, since those index titles, filters and filterAdapter.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.library.gpuimage.GPUImageFilter;
import com.library.gpuimage.IAdjustFilter;
import com.caltazo.alter.view.SeekBarPopup;
import com.caltazo.cameramodule.bean.FilterBean;
import com.caltazo.cameramodule.bean.FilterCategory;
import com.caltazo.cameramodule.controller.GestureHandler;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.EventTracker;
import unnamed.FilterHolder;
import unnamed.ItemViewHolder;

public class ControlPanelFilterView extends LinearLayout
  implements BaseRecyclerAdapter.ItemClickListener, SeekBarPopup.TrackingListener, GestureHandler.SwipeCallback, ThemeListener
{
  private LinearLayoutManager contentLayoutManager;
  private RecyclerView contentList;
  private FilterCallback callback;
  /**
   * Index into filters of the highlighted thumbnail; setData resets it to 0 (Original).
   */
  private int selectedIndex;
  /**
   * Index into titles of the highlighted category title.
   */
  private int selectedTitle;
  private List<FilterBean> filters;
  private FilterSeekBar paramDialog;
  private FilterAdapter filterAdapter;
  private LinearLayoutManager titleLayoutManager;
  private RecyclerView titleList;
  private TitleAdapter titleAdapter;
  private List<TitleItem> titles;
  private FilterParamListener paramListener;
  private FilterScrollListener scrollListener = new FilterScrollListener();
  /**
   * Only chooses which analytics event names are sent; COLLAGE_SINGLE_PICTURE is the final
   * fallback in every name chain.
   */
  private FilterPosition position = FilterPosition.CAMERA;
  /**
   * Updated at the end of selectFilter, after the callback has run.
   */
  private FilterBean currentFilter = FilterHolder.ORIGINAL_FILTER;
  private String selectedFilterName;
  private ImageView storeButton;

  public ControlPanelFilterView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public void setPosition(FilterPosition position)
  {
    this.position = position;
  }

  public ControlPanelFilterView(Context context)
  {
    this(context, null);
  }

  public ControlPanelFilterView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  private void initViews()
  {
    setOrientation(LinearLayout.VERTICAL);

    LayoutInflater.from(getContext())
      .inflate(R.layout.view_camera_panel_filter_view, this);

    titleList = (RecyclerView) findViewById(R.id.rv_filter_title);
    titleLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    titleList.setLayoutManager(titleLayoutManager);

    contentList = (RecyclerView) findViewById(R.id.rv_filter_content);
    // CenterLayoutManager makes every smoothScrollToPosition on the thumbnail row bring the target
    // to the middle instead of the nearest edge.
    contentLayoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    contentLayoutManager.setItemPrefetchEnabled(false);
    contentList.setLayoutManager(contentLayoutManager);
    contentList.addOnScrollListener(scrollListener);

    storeButton = (ImageView) findViewById(R.id.store_img);
    storeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v)
      {
        // The eb_key1 parameter carries the current filter's name, or "Original" when none is set.
        EventTracker.event(
                position == FilterPosition.CAMERA ? "camera_filter_shop_c" :
                position == FilterPosition.EDIT ? "filter_shop_c" :
                position == FilterPosition.COLLAGE_BASE ? "collage_filter_shop_c" :
                "collage_single_filter_shop_c")
                .param("eb_key1", currentFilter == null ? "Original" : currentFilter.name)
                .send();
        if (callback != null) {
          callback.onShopClicked();
        }
      }
    });
  }

  /**
   * Compares against TitleItem.key, which setData fills from each category's description; the
   * Original title has a null key, so it never matches here.
   */
  public void selectTitleByName(final String filterName) {
    if (filterName == null) return;
    selectedFilterName = filterName;
    if (titles != null) {
      for (int i = 0; i < titles.size(); i++) {
        if (TextUtils.equals(titles.get(i).key, filterName)) {
          final int index = i;
          // Posting to contentList defers the change until the list has finished its current
          // layout pass.
          contentList.post(new Runnable() {
            @Override public void run()
            {
              selectTitle(index);
            }
          });
        }
      }
    }
  }

  /**
   * Matches the entry holding this very filter, or failing that the first of the same class.
   * The posted task checks the index again because setData may have replaced the list in the
   * meantime.
   */
  public void syncWithFilter(GPUImageFilter gpuFilter)
  {
    if (gpuFilter == null) {
      return;
    }
    if (titles == null || filters == null) return;
    int same = -1;
    for (int i = 0; i < filters.size(); i++) {
      // The loop does not break, so with duplicates this keeps the last entry holding the same
      // instance.
      if (filters.get(i).gpuFilter == gpuFilter) same = i;
    }
    for (int i = 0; i < filters.size(); i++) {
      FilterBean f = filters.get(i);
      GPUImageFilter f2 = f.gpuFilter;
      // With no identical instance, the first entry of the same filter class wins, because of the
      // break below.
      boolean match = same != -1 ? i == same : TextUtils.equals(gpuFilter.getClass().getName(), f2.getClass().getName());
      if (match) {
        final int index = i;
        post(new Runnable() {
          @Override public void run()
          {
            if (filters != null && index < filters.size()) {
              selectFilter(index);
            }
          }
        });
        break;
      }
    }
  }

  public void setData(@NonNull List<FilterCategory> categories)
  {
    // Both selections return to Original, matching the flags set just below on the new lists.
    selectedTitle = 0;
    selectedIndex = 0;

    List<FilterBean> filters = new ArrayList<>();
    FilterHolder.ORIGINAL_FILTER.selected = true;
    filters.add(FilterHolder.ORIGINAL_FILTER);

    int size = categories.size();
    titles = new ArrayList<>(size + 1);
    // Example: categories A with 3 filters and B with 2 give filters of size 6 and title positions
    // 0, 1 and 4.
    titles.add(new TitleItem("Original", true, 0));
    for (int i = 0; i < size; i++) {
      FilterCategory category = categories.get(i);
      TitleItem ti = new TitleItem(category.name, category.description);
      // Recorded before addAll, so it is the index of the category's first filter.
      ti.position = filters.size();
      filters.addAll(category.filters);
      titles.add(ti);
    }

    // This local list shadows the field; updateFilters copies it into the field that the adapter
    // holds.
    updateFilters(filters);

    titleAdapter = new TitleAdapter(getContext(), titles);
    titleList.setAdapter(titleAdapter);
    // Title taps go to selectTitle, while thumbnail taps reach this view's own onItemClick through
    // filterAdapter.
    titleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener()
    {
      @Override
      public void onItemClick(View view, int position)
      {
        selectTitle(position);
      }
    });
  }

  private void selectTitle(int position)
  {
    if (position == selectedTitle) {
      return;
    }
    TitleItem item = titles.get(position);
    int filterPos = item.position;

    boolean isOriginalTitle = position == 0;
    // Only the Original title sets this. At the start of the row, the middle-item mapping would
    // land on a later category, so the listener picks title 0 directly once item 0 is visible.
    scrollListener.setPendingReset(isOriginalTitle);
    filterAdapter.notifyDataSetChanged();
    // selectedTitle is not changed here; selectFilter or the scroll listener updates it when the
    // scroll settles.
    contentList.smoothScrollToPosition(filterPos);
    selectFilter(filterPos);

    EventTracker.event(
            this.position == FilterPosition.CAMERA ? "camera_filter_class_c" :
            this.position == FilterPosition.EDIT ? "filter_class_c" :
            this.position == FilterPosition.COLLAGE_BASE ? "collage_filter_class_c" :
            "collage_single_filter_class_c")
            .param("eb_key1", currentFilter == null ? "Original" : item.name)
            .send();
  }

  private void updateFilters(List<FilterBean> data)
  {
    // The field list is created once and refilled afterwards, because FilterAdapter keeps a
    // reference to it.
    if (filters == null) {
      filters = new ArrayList<>(data.size());
    } else {
      filters.clear();
      // Notifying while the list is empty lets the adapter drop its old rows before the new data
      // arrives.
      if (filterAdapter != null) filterAdapter.notifyDataSetChanged();
    }
    filters.addAll(data);
    if (filterAdapter == null) {
      filterAdapter = new FilterAdapter(getContext(), filters);
      filterAdapter.setOnItemClickListener(this);
      contentList.setAdapter(filterAdapter);
    } else {
      filterAdapter.notifyDataSetChanged();
      contentList.scrollToPosition(0);
    }
  }

  private void selectFilter(int position)
  {
    FilterBean adjFilter = filters.get(position);
    // Read before the equality check so the old entry's flag can be cleared below.
    FilterBean oldFilter = filters.get(selectedIndex);

    // Tapping the current thumbnail again sends no callback; it only shows or hides the parameter
    // bar, and only for IAdjustFilter filters.
    if (position == selectedIndex) {
      if (adjFilter.gpuFilter instanceof IAdjustFilter) {
        toggleParamDialog((IAdjustFilter) adjFilter.gpuFilter);
      }
      return;
    }

    dismissParamDialog();

    if (selectedIndex >= 0) {
      oldFilter.selected = false;
      filterAdapter.notifyItemChanged(selectedIndex);
    }

    adjFilter.selected = true;
    filterAdapter.notifyItemChanged(position);

    selectedIndex = position;
    // categoryIndex is used as an index into titles, so it has to follow the same numbering, with
    // the Original title at 0.
    boolean sameCategory = adjFilter.categoryIndex == oldFilter.categoryIndex;

    final int lastVisibleItemPosition = contentLayoutManager.findLastVisibleItemPosition();
    final int firstVisibleItemPosition = contentLayoutManager.findFirstVisibleItemPosition();

    // A target outside the visible range is scrolled to the centre, and the scroll listener then
    // picks the title at idle. A visible target updates the title at once, and only when its
    // category differs.
    if (position > lastVisibleItemPosition || position < firstVisibleItemPosition) {
      filterAdapter.notifyDataSetChanged();
      contentList.smoothScrollToPosition(position);
    } else if (!sameCategory) {
      updateSelectedTitle(adjFilter.categoryIndex);
    }

    if (callback != null) {
      // Fires before currentFilter changes, so getCurrentFilter called inside the callback still
      // returns the previous filter.
      callback.onFilterSelected(adjFilter);
    }
    currentFilter = adjFilter;
  }

  private void toggleParamDialog(IAdjustFilter filter)
  {
    if (paramDialog == null) {
      // Created lazily and reused, with this view as its tracking listener.
      paramDialog = new FilterSeekBar(getContext(), this);
    }
    if (paramDialog.isShowing()) {
      paramDialog.dismiss();
    } else {
      paramDialog.bindFilter(this, filter);
    }
  }

  public void dismissParamDialog()
  {
    if (paramDialog != null && paramDialog.isShowing()) {
      paramDialog.dismiss();
    }
  }

  /**
   * Maps a filter index to the last title whose first filter is not after it. With title positions
   * 0, 1 and 4: 3 gives 1 and 4 gives 2, and 5 finds no larger position, so it falls back to the
   * last title, 2.
   */
  private int findTitleIndex(int filterPos)
  {
    int size =  titles.size(), lastIndex = size - 1;
    for (int i = 0; i < size; i++) {
      int pos = titles.get(i).position;
      if (filterPos <= pos) {
        return filterPos == pos ? i : i - 1;
      }
    }
    return lastIndex;
  }

  private void updateSelectedTitle(int titlePos)
  {
    // Same, missing or out-of-range indexes are ignored, so stale category indexes cannot throw
    // here.
    if (titlePos == selectedTitle || titles == null
      || titlePos < 0 || titlePos > titles.size() - 1) {
      return;
    }
    titles.get(selectedTitle).selected = false;
    titles.get(titlePos).selected = true;
    titleAdapter.notifyItemChanged(selectedTitle);
    titleAdapter.notifyItemChanged(titlePos);

    // The inclusive comparisons also treat the partly shown edge items as off screen and scroll
    // them into view.
    if (titlePos >= titleLayoutManager.findLastVisibleItemPosition()
      || titlePos <= titleLayoutManager.findFirstVisibleItemPosition()) {
      titleAdapter.notifyDataSetChanged();
      titleList.smoothScrollToPosition(titlePos);
    }

    selectedTitle = titlePos;
  }

  @Override
  public void setTheme(int mode)
  {
    if (paramDialog != null) {
      dismissParamDialog();
    }
    if (titleAdapter != null) {
      // Mode 2 switches both adapters to their full-mode colours; any other mode restores the
      // resource colours.
      titleAdapter.updateColorMode(mode);
    }
    if (filterAdapter != null) {
      filterAdapter.updateTextColor(mode);
    }
  }

  @Override
  public void onItemClick(View view, int position)
  {
    if (filters == null) {
      return;
    }
    selectFilter(position);
  }

  @Override
  public void onSwipeNext()
  {
    // Swipes reuse the tap path, so swiping onto the current index behaves like tapping it again.
    onItemClick(null, wrapFilterIndex(1));
  }

  @Override
  public void onSwipePrevious()
  {
    onItemClick(null, wrapFilterIndex(-1));
  }

  private int wrapFilterIndex(int step)
  {
    if (filters == null) {
      return selectedIndex;
    }
    int c = filters.size();
    // Adding c keeps a backward step non-negative: with 6 filters, index 0 and step -1, (0 - 1 +
    // 6) % 6 = 5, wrapping to the last filter.
    return (selectedIndex + step + c) % c;
  }

  @Override public boolean isBusy()
  {
    return false;
  }

  public void setCallback(FilterCallback callback)
  {
    this.callback = callback;
  }

  public interface FilterCallback {
    void onFilterSelected(FilterBean filterItem);
    void onShopClicked();
  }

  public FilterBean getCurrentFilter() {
    return currentFilter;
  }

  public class FilterAdapter extends BaseRecyclerAdapter<FilterBean>
  {
    private int textColor;

    FilterAdapter(Context context, List<FilterBean> entities)
    {
      super(context, entities);
      loadTextColor();
    }

    private void loadTextColor()
    {
      this.textColor = mContext.getResources().getColor(R.color.filter_title_normal);
    }

    @Override
    public int getLayoutId(int viewType)
    {
      return R.layout.item_rv_filter;
    }

    @Override
    public void convert(ItemViewHolder holder, int position, FilterBean itemData)
    {
      // The divider shows only after the first item, the Original filter.
      holder.findView(R.id.item_filter_divider).setVisibility(position == 0 ? View.VISIBLE : View.GONE);

      FilterImageView iv = (FilterImageView) holder.findImageView(R.id.item_filter_img);
      iv.setFilterItem(itemData, position);
      iv.setImageBitmap(BitmapFactory.decodeResource(itemData.resources, itemData.iconRes));

      TextView title = holder.findView(R.id.item_filter_txt);
      title.setTextColor(textColor);
      title.setText(itemData.name);
    }

    void updateTextColor(int mode)
    {
      // Mode 2 forces white labels; any other mode reloads the normal resource colour. Either way
      // every row is rebound.
      if (mode == 2) {
        textColor = 0xffffffff;
      } else {
        loadTextColor();
      }
      notifyDataSetChanged();
    }
  }

  public static class TitleAdapter extends BaseRecyclerAdapter<TitleItem>
  {
    private boolean isFullMode;
    private ColorStateList titleColor;

    TitleAdapter(Context context, List<TitleItem> entities)
    {
      super(context, entities);
      loadTitleColor();
    }

    private void loadTitleColor()
    {
      titleColor = mContext.getResources().getColorStateList(R.color.selector_panel_filter_title);
    }

    @Override
    public int getLayoutId(int viewType)
    {
      return R.layout.item_rv_filter_title;
    }

    @Override
    public void convert(ItemViewHolder holder, int position, TitleItem itemData)
    {
      TextView tv = holder.findView(R.id.item_filter_title_txt);
      tv.setTextColor(titleColor);
      tv.setSelected(itemData.selected);
      tv.setText(itemData.name);

      // The indicator is visible only under the selected title and is disabled in full mode.
      TextView cv = holder.findView(R.id.item_filter_title_indicator);
      cv.setVisibility(itemData.selected ? View.VISIBLE : View.INVISIBLE);
      cv.setEnabled(!isFullMode);
    }

    void updateColorMode(int mode)
    {
      // Reset first so that leaving mode 2 clears full mode.
      isFullMode = false;
      if (mode == 2) {
        titleColor = mContext.getResources().getColorStateList(R.color.selector_panel_filter_title_full);
        isFullMode = true;
      } else {
        loadTitleColor();
      }
      notifyDataSetChanged();
    }
  }

  public static class TitleItem
  {
    public String key;
    public String name;
    public boolean selected = false;
    public int position;

    /**
     * Category titles; their position is filled in by setData after construction.
     */
    public TitleItem(String name, String key)
    {
      this.name = name;
      this.key = key;
    }

    /**
     * Used only for the Original title, which starts selected at filter 0.
     */
    public TitleItem(String name, boolean selected, int position)
    {
      this.name = name;
      this.selected = selected;
      this.position = position;
    }
  }

  @Override
  public void onTrackingStart(SeekBar seekBar)
  {

  }

  @Override
  public void onProgress(SeekBar seekBar, int progress, boolean isFromUser)
  {
    if (paramListener != null) {
      // Every progress change is forwarded, whether or not it came from the user.
      paramListener.onParamChanged(progress);
    }
  }

  @Override
  public void onTrackingStop(SeekBar seekBar)
  {
    if (paramListener != null) {
      // Reports the final value once the user lets go of the bar.
      paramListener.onParamStopped(seekBar.getProgress());
    }
  }

  public void stopScrolling()
  {
    dismissParamDialog();
    if (contentList != null) contentList.stopScroll();
    if (titleList != null) titleList.stopScroll();
  }

  public void setOnFilterParamChangedListener(FilterParamListener listener)
  {
    paramListener = listener;
  }

  static
  public interface FilterParamListener {
    void onParamChanged(int v);
    void onParamStopped(int v);
  }

  public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation,
                               boolean reverseLayout) {
      super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

      RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {

      CenterSmoothScroller(Context context) {
        super(context);
      }

      @Override
      public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Returns the shift that lines up the item's centre with the list's centre. For a box of 0
        // to 1000 and a view at 700 to 900, this gives 500 - 800 = -300. The snap preference is
        // ignored.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
      }
    }
  }

  public class FilterScrollListener extends RecyclerView.OnScrollListener {

    private int scrollDirection;
    private boolean pendingReset;

    @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
    {
      super.onScrollStateChanged(recyclerView, newState);

      // Only a scroll coming to rest counts, including scrolls started by code, and each one also
      // sends a slide event.
      if (newState != RecyclerView.SCROLL_STATE_IDLE) {
        return;
      }

      EventTracker.event(
              position == FilterPosition.CAMERA ? "camera_filter_slide_o" :
              position == FilterPosition.EDIT ? "filter_slide_o" :
              position == FilterPosition.COLLAGE_BASE ? "collage_filter_slide_o" :
              "collage_single_filter_slide_o")
              .send();

      final int firstVisibleItemPosition = contentLayoutManager.findFirstVisibleItemPosition();
      final int lastVisibleItemPosition = contentLayoutManager.findLastVisibleItemPosition();
      int itemCount = contentLayoutManager.getItemCount();

      // pendingReset stays set until a rest with item 0 visible consumes it.
      if (pendingReset && firstVisibleItemPosition == 0) {
        updateSelectedTitle(0);
        pendingReset = false;
        return;
      }
      // For first 2 and last 7 visible: round(5 / 2.0) = 3, so item 5 is treated as the middle and
      // mapped through findTitleIndex.
      int centerIndex = Math.round((lastVisibleItemPosition - firstVisibleItemPosition) / 2.0F);

      int scrollIndex = firstVisibleItemPosition + centerIndex;
      int titleIndex = findTitleIndex(scrollIndex);
      updateSelectedTitle(titleIndex);
    }

    @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
    {
      super.onScrolled(recyclerView, dx, dy);
      scrollDirection = dx > 0 ? 1 : 0;
    }

    public void setPendingReset(boolean b)
    {
      pendingReset = b;
    }
  }

  /**
   * Variant whose smooth scrolls align the target with the start of the list instead of the
   * centre.
   */
  public class SnappingLinearLayoutManager extends LinearLayoutManager {

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

      RecyclerView.SmoothScroller smoothScroller = new SnappingSmoothScroller(recyclerView.getContext());
      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
    }

    protected SnappingLinearLayoutManager() {
      super(null);
    }

    private class SnappingSmoothScroller extends LinearSmoothScroller {
      public SnappingSmoothScroller(Context context) {
        super(context);
      }

      @Override
      public PointF computeScrollVectorForPosition(int targetPosition) {
        // Direction comes from the enclosing layout manager, so the scroller knows which way to
        // travel.
        return SnappingLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
      }

      // Aligns the target item with the start of the list.
      @Override
      protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
      }
    }
  }

  public enum FilterPosition
  {
    CAMERA, EDIT, COLLAGE_BASE, COLLAGE_SINGLE_PICTURE
  }
}
