/*
 * Bottom bar for styling a text overlay. Two tab buttons switch one horizontal RecyclerView
 * between a font list and a color list, and tapping an item writes that font or color into the
 * TextAdditiveBean held by the attached TextAdditiveView, then redraws it. The buttons' selected
 * flags hold the tab state, and onItemClick reads them to decide whether a tap means font or
 * color. setBarType must be called before setTextAdditiveView, because the latter picks analytics
 * event names from barType. When the text view reports an edit, the bar goes back to the first
 * font, the first color and the font tab.
 */
package com.caltazo.alter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.common.MyApplication;
import com.caltazo.alter.adapter.SelectableListAdapter;
import com.caltazo.alter.view.base.BaseBarView;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.EventTracker;
import unnamed.ItemViewHolder;
import unnamed.TextAdditiveBean;

/**
 * 文本编辑条
 */
public class TextChooseBarView extends BaseBarView implements BaseRecyclerAdapter.ItemClickListener, View.OnClickListener {

    private AppCompatImageView fontButton;
    private AppCompatImageView colorButton;
    private TextView fontIndicator, colorIndicator;

    private RecyclerView recyclerView;
    /**
     * Item 0 is the built-in sans-serif face, and every other entry names an asset file that the
     * FontItem constructor loads, so each new bar reads these fonts from assets. The array index
     * is also the id and the position sent in analytics.
     */
    private FontItem[] fontItems = new FontItem[] {
            new FontItem(0, "sans-serif"),
            new FontItem(1, "f/r.ttf"),
            new FontItem(2, "f/fs.ttf"),
            new FontItem(3, "f/u.ttf"),
            new FontItem(4, "f/c.ttf"),
            new FontItem(5, "f/m.ttf")};

    /**
     * Last font and color positions applied to a text bean; they change only when a bean is
     * present, and resetToDefault sets them back to 0.
     */
    private int fontPos = 0;
    private int colorPos = 0;
    /**
     * Color entries whose itemId holds the color int itself, built in the constructor so they
     * exist before onFinishInflate calls initAdapters.
     */
    private List<SelectableListAdapter.SelectableItem> colors;
    private FontAdapter fontAdapter;
    private ColorAdapter colorAdapter;
    /**
     * Whichever adapter the RecyclerView is showing; onItemClick marks the tapped position on it.
     */
    private SelectableListAdapter currentAdapter;

    private TextAdditiveView textAdditiveView;

    public TextChooseBarView(Context context) {
        this(context, null);
    }

    public TextChooseBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextChooseBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        colors = initController();
    }

    /**
     * Private, so it runs in addition to BaseBarView's own private initController rather than
     * replacing it. Copies every entry of text_color_array, using 0 for unreadable entries, and
     * recycles the TypedArray afterwards.
     */
    private List<SelectableListAdapter.SelectableItem> initController() {
        // 初始化控制数据
        TypedArray colorArray = getResources().obtainTypedArray(R.array.text_color_array);
        List<SelectableListAdapter.SelectableItem> list = new ArrayList<>(colorArray.length());
        for (int i = 0; i < colorArray.length(); i++) {
            SelectableListAdapter.SelectableItem item = new SelectableListAdapter.SelectableItem();
            item.itemId = colorArray.getColor(i, 0);
            list.add(item);
        }
        colorArray.recycle();
        return list;
    }

    /**
     * Returns the first color of the same array the color list is built from, which is the color
     * selected at position 0 after a reset; falls back to transparent if that entry can't be read.
     */
    public static int getDefaultColor(Context context) {
        TypedArray colorArray = context.getResources().obtainTypedArray(R.array.text_color_array);
        int color = colorArray.getColor(0, Color.TRANSPARENT);
        colorArray.recycle();
        return color;
    }

    @Override protected int getEditFun() {
        // Passed as resId to EditFinishListener when this bar is confirmed or cancelled.
        return R.id.text_choose_bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        fontButton = (AppCompatImageView) findViewById(R.id.text_font);
        colorButton = (AppCompatImageView) findViewById(R.id.text_color);
        fontIndicator = (TextView) findViewById(R.id.text_font_indicator);
        colorIndicator = (TextView) findViewById(R.id.text_color_indicator);

        recyclerView = (RecyclerView) findViewById(R.id.text_bar_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapters must exist before onClick(fontButton), because selectTab installs
        // fontAdapter on the RecyclerView.
        initAdapters();

        fontButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        // Selects the font tab through the same path a user tap takes; if the font button were
        // already selected, selectTab would do nothing, and the next two lines still install
        // fontAdapter.
        onClick(fontButton);

        currentAdapter = fontAdapter;
        recyclerView.setAdapter(currentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Logs one event each time a scroll settles, tagged with the list that was
                // showing. Only COLLAGE gets the collage prefix here, so EDIT, TEMPLATE and an
                // unset barType all log text_slide_o.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventTracker.event(barType == BarType.COLLAGE ? "collage_text_slide_o":"text_slide_o")
                            .put("eb_key1",recyclerView.getAdapter() instanceof FontAdapter?"style":"color")
                            .send();
                }
            }
        });
    }

    @Override protected String getBarTitle() {
        return getResources().getString(R.string.text_label);
    }

    @Override public int[] getTransitionExcludeId() {
        // Only the RecyclerView's id is reported for exclusion.
        return new int[] {R.id.text_bar_rv};
    }

    private void initAdapters() {
        // Both lists start with position 0 selected, matching the reset state and the color from
        // getDefaultColor.
        colorAdapter = new ColorAdapter(getContext(), R.layout.item_rv_text_color, colors, 0);
        colorAdapter.setOnItemClickListener(this);

        fontAdapter = new FontAdapter(getContext(), R.layout.item_rv_text_text, Arrays.asList(fontItems), 0);
        fontAdapter.setOnItemClickListener(this);
    }

    public void setTextAdditiveView(TextAdditiveView textAdditiveView) {
        this.textAdditiveView = textAdditiveView;
        // barType must already be set: every value except EDIT, including null, selects the
        // collage event names.
        textAdditiveView.setFucStaticsEventName(barType == BarType.EDIT?"textbox_c":"collage_textbox_c");
        textAdditiveView.setShowEditDialogEventName(barType==BarType.EDIT?"textbox_edit_s":"collage_textbox_edit_s");
        textAdditiveView.setEditDialogEventName(barType==BarType.EDIT?"textbox_edit_c":"collage_textbox_edit_c");
        // After each edit of the text, this listener returns the bar to its default state.
        textAdditiveView.addEditListener(new TextAdditiveView.EditListener() {
            @Override
            public void onEdited() {
                // 编辑完毕回到首项状态
                resetToDefault();
            }
        });
    }

    @Override
    public void onClick(View v) {
        selectTab(v);
    }

    private void selectTab(View v) {
        // Does nothing if v is already the selected tab or is neither button, so repeated taps
        // don't reinstall the adapter. The indicator labels follow their buttons' selected state.
        if (v == fontButton && !fontButton.isSelected()) {
            fontButton.setSelected(true);
            fontIndicator.setSelected(true);
            colorButton.setSelected(false);
            colorIndicator.setSelected(false);

            // 切换到字体
            currentAdapter = fontAdapter;
            recyclerView.setAdapter(currentAdapter);
        } else if (v == colorButton && !colorButton.isSelected()){
            fontButton.setSelected(false);
            fontIndicator.setSelected(false);
            colorButton.setSelected(true);
            colorIndicator.setSelected(true);

            currentAdapter = colorAdapter;
            recyclerView.setAdapter(currentAdapter);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (currentAdapter == null) return;
        // The position is marked selected even when there is no text bean, so the list can show a
        // choice before any text exists.
        currentAdapter.setSelectedPosition(position);
        if (textAdditiveView == null || textAdditiveView.getTextAdditiveBean() == null) return;

        TextAdditiveBean bean = textAdditiveView.getTextAdditiveBean();
        if (fontButton.isSelected()) {
            fontPos = position;
            // Width before the typeface change. The new width divided by this is passed to
            // rescaleBean; for example, 200 before and 240 after gives 1.2.
            float realScale = bean.getWidth();
            bean.setTypeface(fontAdapter.getItemAt(position).typeface);

            float rescale = 1;
            try {
                rescale = bean.getWidth()/realScale;
            } catch (Exception ignored) {
            }
            textAdditiveView.rescaleBean(rescale);
            // The event carries the tapped position as a string; any bar type other than EDIT uses
            // the collage event name.
            if(barType==BarType.EDIT){
                EventTracker.event("text_style_c")
                        .put("eb_key1",String.valueOf(position))
                        .send();
            }else{
                EventTracker.event("collage_text_style_c")
                        .put("eb_key1",String.valueOf(position))
                        .send();
            }

        } else if (colorButton.isSelected()){
            colorPos = position;
            // The color entry's itemId is the color int, so it is applied to the bean directly.
            bean.setTextColor(colorAdapter.getItemAt(position).itemId);
            if(barType == BarType.EDIT){
                EventTracker.event("text_color_c")
                        .put("eb_key1",String.valueOf(position))
                        .send();
            }else{
                EventTracker.event("collage_text_color_c")
                        .put("eb_key1",String.valueOf(position))
                        .send();
            }
        }
        // Redraws after either tab's change so the new font or color shows at once.
        textAdditiveView.invalidate();
    }

    @Override
    public void resetToDefault() {
        if (colorAdapter != null) {
            colorAdapter.resetAndSelect(0);
        }
        if (fontAdapter != null) {
            fontAdapter.resetAndSelect(0);
        }
        fontPos = 0;
        colorPos = 0;
        selectTab(fontButton);
    }

    /**
     * Positions of the last applied color and font; both are 0 after a reset.
     */
    public int getColorPos() {
        return colorPos;
    }
    public int getFontPos() {
        return fontPos;
    }

    /**************************  ADAPTERS    *****************************/

    static class ColorAdapter extends SelectableListAdapter {

        ColorAdapter(Context context, int itemLayoutRes, List<SelectableItem> list, int defaultSelectedPosition) {
            super(context, itemLayoutRes, list, defaultSelectedPosition);
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, SelectableItem item) {
            super.bindItem(holder, position, item);
            // itemId is the color int, so it fills the circle view unchanged.
            CircleColorView colorView = (CircleColorView) holder.findView(R.id.item_color_view);
            colorView.setColor(item.itemId);
        }
    }

    static class FontAdapter extends SelectableListAdapter<FontItem> {

        public FontAdapter(Context context, int itemLayoutRes, List<FontItem> list, int defaultSelectedPosition) {
            super(context, itemLayoutRes, list, defaultSelectedPosition);
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, FontItem item) {
            super.bindItem(holder, position, item);
            TextView textView = holder.getView(R.id.item_text_view);
            // Id 0 is the sans-serif entry; FontItem already stores Typeface.SANS_SERIF for it, so
            // both branches give that entry the same face.
            if (item.itemId == 0) {
                textView.setTypeface(Typeface.SANS_SERIF);
            } else {
                textView.setTypeface(item.typeface);
            }
        }
    }

    static class FontItem extends SelectableListAdapter.SelectableItem{

        public Typeface typeface;

        /**
         * Any id other than 0 loads its typeface from the application's assets through
         * MyApplication's instance, during bar construction. A missing asset makes createFromAsset
         * throw at this point.
         */
        FontItem(int id, String asset) {
            super();
            this.itemId = id;
            if (id == 0) {
                typeface = Typeface.SANS_SERIF;
            } else {
                typeface = Typeface.createFromAsset(MyApplication.getInstance().getAssets(), asset);
            }
        }

    }
}
