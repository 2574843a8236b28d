/*
 * Horizontal strip of art items that keeps one item selected and reports taps to a listener.
 * setData replaces the list and resets the selection. onItemClick moves the isSelected flag
 * between items and rebinds both rows, so each ArtImageView redraws its mask. The inner adapter
 * binds each item's thumbnail, title and pro badge, and scrolling that comes to rest sends a slide
 * event.
 */
package com.caltazo.art.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.EventReporter;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArtItem;
import unnamed.BaseRecyclerAdapter;
import unnamed.ItemViewHolder;

public class ControlPanelArtView extends LinearLayout implements BaseRecyclerAdapter.ItemClickListener {
    private RecyclerView artRecyclerView;
    private List<ArtItem> artList;
    /**
     * Position of the selected item; setData resets it to 0.
     */
    private int selectedIndex;
    /**
     * Item last tapped, so setData can clear its flag when the list is replaced.
     */
    private ArtItem selectedBean;
    private OnArtSelectListener listener;
    private ArtAdapter adapter;

    public ControlPanelArtView(Context context) {
        super(context);
        initView();
    }

    public ControlPanelArtView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlPanelArtView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_camera_panel_art_view, this);

        artRecyclerView = (RecyclerView) findViewById(R.id.rv_art_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        artRecyclerView.setLayoutManager(layoutManager);
        artList = new ArrayList<>();
        artRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the transition to idle is reported, once each time scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventReporter.reportArtSlide();
                }
            }
        });

    }

    public void setData(List<ArtItem> list) {
        selectedIndex = 0;
        if (selectedBean != null) {
            selectedBean.isSelected = false;
        }
        // Items replace the previous entries while selectedIndex
        // returns to 0.
        artList.clear();
        artList.addAll(list);
        // One adapter is built on the first call and reused; setting it again on the RecyclerView
        // rebinds every row.
        if (adapter == null) {
            adapter = new ArtAdapter(getContext(), artList);
            adapter.setOnItemClickListener(this);
        }

        artRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (artList == null) return;
        // Clears the previous row's flag and rebinds that row before marking the new one. Tapping
        // item 5 with item 2 selected redraws both rows, and tapping the selected item clears and
        // then sets the same flag.
        ArtItem bean = artList.get(position);
        ArtItem lastBean = artList.get(selectedIndex);
        if (selectedIndex >= 0) {
            lastBean.isSelected = false;
            adapter.notifyItemChanged(selectedIndex);
        }
        bean.isSelected = true;
        adapter.notifyItemChanged(position);
        selectedIndex = position;
        selectedBean = bean;
        // The listener gets the item after the selection state is updated.
        if (listener != null) {
            listener.onArtSelect(bean);
        }
    }

    public void setCallBack(OnArtSelectListener listener) {
        this.listener = listener;
    }

    public interface OnArtSelectListener {
        void onArtSelect(ArtItem bean);
    }

    public class ArtAdapter extends BaseRecyclerAdapter<ArtItem> {
        private int textColor;

        /**
         * The title color is read once per adapter and used for every row.
         */
        public ArtAdapter(Context context, List<ArtItem> list) {
            super(context, list);
            textColor = getContext().getResources().getColor(R.color.filter_title_normal);
        }

        @Override
        public void onBindItem(ItemViewHolder holder, int position, ArtItem bean) {
            // Only the first row shows the divider.
            holder.getView(R.id.item_art_divider).setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            ArtImageView imageView = (ArtImageView) holder.getArtImageView(R.id.item_art_img);
            // showOriginal is always true here, so position 0 is drawn as the original tile.
            imageView.bindBean(bean, position, true);
            imageView.setImageResource(bean.imageResId);

            TextView title = holder.getView(R.id.item_art_txt);
            title.setTextColor(textColor);
            title.setText(bean.name);
            // The pro badge marks locked items.
            holder.getProView(R.id.img_pro).setVisibility(bean.isLocked ? View.VISIBLE : View.GONE);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_rv_art;
        }
    }
}
