/*
 * Shows five image adjustments (brightness, contrast, saturation, sharpness and a vignette
 * labelled faint) in a one-row grid, and uses one shared seek bar to edit whichever adjustment is
 * selected. Five int fields cache the current values. bindFilter or setAdjustFilter fills them
 * from the filter group's defaults. onProgress writes each moved value into both the cache and the
 * filter, then asks the GPU view to redraw, and onTrackingStop hands the filter to the listener
 * when a drag ends. Clicking another entry first stores the outgoing entry's value and then loads
 * the new entry's cached value into the seek bar.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.library.gpuimage.GPUImageView;
import com.caltazo.alter.adapter.SelectableListAdapter;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.alter.view.base.BaseSeekBarView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.EventTracker;
import unnamed.ImageAdjustFilterGroup;
import unnamed.ItemViewHolder;
import unnamed.StatTracker;

public class AdjustBarView extends BaseSeekBarView implements BaseRecyclerAdapter.ItemClickListener {
    private SelectableListAdapter adapter;

    /**
     * One cached value per adjustment, matched to item ids 0 to 4 in every switch below; the seek
     * bar is restored from these when an entry is selected again.
     */
    private int brightness;
    private int contrast;
    private int saturation;
    private int sharpness;
    private int faint;

    private OnAdjustChangedListener listener;
    private GPUImageView imageView;
    private ImageAdjustFilterGroup filter;

    /**
     * Ids 0 to 4 are the keys that onProgress, onItemClick, updateItem and both adapter switches
     * match on, so a renumbered or added item must be handled in all of them.
     */
    private SelectableListAdapter.SelectableItem[] items =
            new SelectableListAdapter.SelectableItem[]{
                    new SelectableListAdapter.SelectableItem(0, R.drawable.icon_adjust_brightness, R.string.adjust_brightness),
                    new SelectableListAdapter.SelectableItem(1, R.drawable.icon_adjust_contrast, R.string.adjust_contrast),
                    new SelectableListAdapter.SelectableItem(2, R.drawable.icon_adjust_saturation, R.string.adjust_saturation),
                    new SelectableListAdapter.SelectableItem(3, R.drawable.icon_adjust_sharpness, R.string.adjust_sharpness),
                    new SelectableListAdapter.SelectableItem(4, R.drawable.icon_adjust_faint, R.string.adjust_faint)
            };

    public AdjustBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public AdjustBarView(Context context) {
        this(context, null);
    }

    public AdjustBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor no adapter is created, which is the state the null-adapter guards
        // in onProgress, resetToDefault and onItemClick return early on.
        if (isInEditMode()) return;

        RecyclerView rv = (RecyclerView) findViewById(R.id.adjust_bar_rv);

        // The span count equals the item count, so all five entries fit on a single row.
        rv.setLayoutManager(new GridLayoutManager(getContext(), items.length));

        // Position 0 (brightness) starts selected, which is why bindFilter and setAdjustFilter put
        // the brightness value on the seek bar.
        adapter = new AdjustAdapter(getContext(), R.layout.item_rv_adjust_bar, new ArrayList(Arrays.asList(items)), 0);
        adapter.setOnItemClickListener(this);

        rv.setAdapter(adapter);
    }

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.adjust_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{R.id.adjust_bar_rv};
    }

    /**
     * onProgress writes to filter, so this or setAdjustFilter must run before the seek bar moves.
     * All five cached values are reset to the group's defaults, discarding earlier edits.
     */
    public void bindFilter(@NonNull GPUImageView view, @NonNull ImageAdjustFilterGroup filter) {
        this.imageView = view;
        this.filter = filter;

        brightness = this.filter.getBrightnessDefault();
        contrast = this.filter.getContrastDefault();
        saturation = this.filter.getSaturationDefault();
        sharpness = this.filter.getSharpnessDefault();
        faint = this.filter.getVignetteDefault();

        seekController.setProgress(brightness);
    }

    public void setAdjustFilter(@NonNull ImageAdjustFilterGroup filterGroup) {
        // Setting the same group again keeps the user's current values; only a different group
        // resets them to its defaults. Unlike bindFilter, this leaves the GPU view unchanged.
        if (this.filter == filterGroup) return;
        this.filter = filterGroup;

        brightness = this.filter.getBrightnessDefault();
        contrast = this.filter.getContrastDefault();
        saturation = this.filter.getSaturationDefault();
        sharpness = this.filter.getSharpnessDefault();
        faint = this.filter.getVignetteDefault();

        seekController.setProgress(brightness);
    }

    @Override
    public void onProgress(SeekBar seekBar, int progress, boolean fromUserAction) {
        if (adapter == null) return;

        // The selected entry decides which cache field and which filter setter get the value; e.g.
        // with contrast selected, dragging to 70 sets contrast to 70 and calls
        // filter.setContrast(70).
        switch (adapter.getSelectedItem().itemId) {
            case 0:
                brightness = progress;
                filter.setBrightness(brightness);
                break;
            case 1:
                contrast = progress;
                filter.setContrast(contrast);
                break;
            case 2:
                saturation = progress;
                filter.setSaturation(saturation);
                break;
            case 3:
                sharpness = progress;
                filter.setSharpness(sharpness);
                break;
            case 4:
                faint = progress;
                filter.setVignette(faint);
                break;
            default:
        }

        // Rebinding every row refreshes the value label of the entry being dragged, and
        // requestRender redraws the image with the updated filter.
        adapter.notifyDataSetChanged();
        if (imageView != null) imageView.requestRender();
    }

    @Override
    public void onTrackingStop(SeekBar seekBar) {
        // The listener hears once per finished drag, not once per progress step.
        if (listener != null) {
            listener.onAdjustChanged(filter);
        }
    }

    @Override
    public void resetToDefault() {
        // Only the selection returns to brightness; the cached values and the filter keep their
        // current settings.
        if (adapter != null)
            adapter.resetAndSelect(0);
    }

    @Override
    protected int getGuideFrom() {
        if (barType == BaseBarView.BarType.EDIT)
            return 5;
        return -1;
    }

    @Override
    public void onItemClick(View v, int position) {
        if (adapter == null) return;

        // The popup seek bar opens at the top of this bar on the first click and stays open for
        // later clicks.
        if (!seekController.isShowing()) {
            seekController.showAtTop(this);
        }

        // updateItem must run before the switch: it saves the outgoing entry's value into its item
        // and then moves the selection, so getItemAt below reads the newly clicked entry.
        updateItem(position);
        // Each case restores the seek bar from its cache and records which adjustment was opened,
        // through StatTracker for the edit bar type and as a collage event otherwise.
        switch (adapter.getItemAt(position).itemId) {
            case 0:
                seekController.setProgress(brightness);
                if (barType == BaseBarView.BarType.EDIT) {
                    StatTracker.openAdjust("brightness");
                } else {
                    EventTracker.createEvent("collage_adjust_c")
                            .addParam("eb_key1", "brightness")
                            .report();
                }
                break;
            case 1:
                seekController.setProgress(contrast);
                if (barType == BaseBarView.BarType.EDIT) {
                    StatTracker.openAdjust("contrast");
                } else {
                    EventTracker.createEvent("collage_adjust_c")
                            .addParam("eb_key1", "contrast")
                            .report();
                }
                break;
            case 2:
                seekController.setProgress(saturation);
                if (barType == BaseBarView.BarType.EDIT) {
                    StatTracker.openAdjust("saturation");
                } else {
                    EventTracker.createEvent("collage_adjust_c")
                            .addParam("eb_key1", "saturation")
                            .report();
                }
                break;
            case 3:
                seekController.setProgress(sharpness);
                if (barType == BaseBarView.BarType.EDIT) {
                    StatTracker.openAdjust("sharpness");
                } else {
                    EventTracker.createEvent("collage_adjust_c")
                            .addParam("eb_key1", "sharpness")
                            .report();
                }
                break;
            case 4:
                seekController.setProgress(faint);
                if (barType == BaseBarView.BarType.EDIT) {
                    StatTracker.openAdjust("faint");
                } else {
                    EventTracker.createEvent("collage_adjust_c")
                            .addParam("eb_key1", "faint")
                            .report();
                }
                break;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the bar also dismisses the seek popup so it does not stay on screen over other
        // panels.
        if (seekController != null && visibility != VISIBLE)
            seekController.dismissPopup(AdjustBarView.this);
    }

    /**
     * Here item.position holds an adjustment value, not a list index; bindItem prints it and
     * compares it with the defaults.
     */
    private void updateItem(int position) {
        SelectableListAdapter.SelectableItem selectedItem = adapter.getSelectedItem();

        switch (selectedItem.itemId) {
            case 0:
                selectedItem.position = brightness;
                break;
            case 1:
                selectedItem.position = contrast;
                break;
            case 2:
                selectedItem.position = saturation;
                break;
            case 3:
                selectedItem.position = sharpness;
                break;
            case 4:
                selectedItem.position = faint;
                break;
        }

        // The selection moves only after the outgoing item is updated, because getSelectedItem
        // above must still return the old entry.
        adapter.setSelectedPosition(position);
    }

    /**
     * With brightness 60 and the rest at 0 this returns
     * "brightness#60,contrast#0,saturation#0,sharpness#0,faint#0".
     */
    public String getStatisticsValue() {
        return "brightness#" + brightness
                + ",contrast#" + contrast
                + ",saturation#" + saturation
                + ",sharpness#" + sharpness
                + ",faint#" + faint;
    }

    public void setOnAdjustChangedListener(OnAdjustChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getEditFun() {
        return R.id.adjust_bar;
    }

    /**
     * Before each row is drawn, the adapter copies the live cached value into that row's item, so
     * a rebind always shows the current value.
     */
    class AdjustAdapter extends SelectableListAdapter {
        public AdjustAdapter(Context context, int layoutResId, List<SelectableItem> data, int defaultPosition) {
            super(context, layoutResId, data, defaultPosition);
        }

        @Override
        public void bindItem(ItemViewHolder helper, int position, SelectableItem item) {
            super.bindItem(helper, position, item);
            switch (item.itemId) {
                case 0:
                    item.position = brightness;
                    break;
                case 1:
                    item.position = contrast;
                    break;
                case 2:
                    item.position = saturation;
                    break;
                case 3:
                    item.position = sharpness;
                    break;
                case 4:
                    item.position = faint;
                    break;
            }

            // The label shows the value just copied from the cache.
            TextView tvValue = helper.getView(R.id.item_value);
            tvValue.setText(String.valueOf(item.position));
            updateValueVisibility(tvValue, item);
        }

        // The value label is hidden while it equals the filter's default value.
        private void updateValueVisibility(TextView value, SelectableItem item) {
            // Without a filter the defaults are unknown, so the label's visibility is left as it
            // was.
            if (value == null || item == null || filter == null) return;
            // A position of -1 always hides the label, before any comparison with the defaults.
            if (item.position == -1) {
                value.setVisibility(View.INVISIBLE);
                return;
            }

            // An id outside 0 to 4 keeps isDefault true, so its label stays hidden.
            boolean isDefault = true;
            switch (item.itemId) {
                case 0:
                    isDefault = item.position == filter.getBrightnessDefault();
                    break;
                case 1:
                    isDefault = item.position == filter.getContrastDefault();
                    break;
                case 2:
                    isDefault = item.position == filter.getSaturationDefault();
                    break;
                case 3:
                    isDefault = item.position == filter.getSharpnessDefault();
                    break;
                case 4:
                    isDefault = item.position == filter.getVignetteDefault();
                    break;
            }

            value.setVisibility(isDefault ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Receives the edited filter group each time a seek drag ends.
     */
    public interface OnAdjustChangedListener {
        void onAdjustChanged(ImageAdjustFilterGroup filterGroup);
    }
}
