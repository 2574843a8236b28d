/*
 * Shows one sticker group as a five-column grid and reports taps on stickers to a registered
 * listener. The constructor builds the RecyclerView first; setPageData then creates a fresh
 * DynamicStickerAdapter for the group's stickers and title and attaches it, so it relies on
 * initRecyclerView having run. This view is handed to the adapter both as its item click listener
 * and as its selection provider. The provider answers with the listener's package name, or a fixed
 * fallback string when there is none. Each time the window becomes visible, the adapter is told to
 * rebind every item.
 */
package com.caltazo.cameramodule.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.meltador.appliances.DensityUtil;
import com.caltazo.cameramodule.bean.ImageDynamicStickerBean;
import com.caltazo.cameramodule.bean.StickerGroup;

import unnamed.BaseRecyclerAdapter;
import unnamed.DynamicStickerAdapter;

/**
 * The only constructor takes the page data, so the view cannot be inflated from XML, and the lint
 * warning about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class DynamicStickerPageContentView extends LinearLayout implements BaseRecyclerAdapter.ItemClickListener, DynamicStickerAdapter.SelectionProvider {
    private BaseRecyclerView recyclerView;
    private DynamicStickerAdapter adapter;
    private StickerSelectListener listener;
    private StickerGroup stickerPage;

    public DynamicStickerPageContentView(Context context, StickerGroup pageData) {
        super(context);
        initRecyclerView();
        setPageData(pageData);
    }

    private void initRecyclerView() {
        recyclerView = new BaseRecyclerView(getContext());
        // Five columns; BottomSpaceDecoration hard-codes the same count of 5, so the two must
        // change together.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.addItemDecoration(new BottomSpaceDecoration());
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setPageData(StickerGroup pageData) {
        this.stickerPage = pageData;
        // A new adapter replaces any earlier one on every call; stickerPage.stickers must be
        // non-null and is the same list that onItemClick indexes into.
        adapter = new DynamicStickerAdapter(getContext(), stickerPage.stickers, stickerPage.title,this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    // Adds bottom space below the items of the last grid row.
    class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getAdapter() == null) {
                return;
            }

            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            // With a single row of up to five items, every item gets 72dp of bottom space.
            if (itemCount <= 5) {
                outRect.bottom = DensityUtil.dpToPx(view.getContext(), 72);
            } else {
                // Example: 12 items leave 2 in the last row, so positions 10 and 11 get the space;
                // with 10 items, left is 0 and positions 5 to 9 get it.
                int left = itemCount % 5;
                if (left == 0) {
                    if (position >= itemCount - 5) {
                        outRect.bottom = DensityUtil.dpToPx(view.getContext(), 72);
                    }
                } else {
                    if (position >= itemCount - left) {
                        outRect.bottom = DensityUtil.dpToPx(view.getContext(), 72);
                    }
                }
            }


        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (listener != null) {
            // The adapter position maps directly into the page's sticker list.
            listener.onStickerSelected(stickerPage.stickers.get(position));
        }
    }

    public void setCallback(StickerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && adapter != null) {
            // Rebinding makes the items read getSelectedPkgName again, picking up any change in
            // the listener's package name.
            adapter.notifyDataSetChanged();
        }
    }

    public interface StickerSelectListener {
        void onStickerSelected(ImageDynamicStickerBean bean);

        /**
         * Supplies the value that getSelectedPkgName passes on to the adapter.
         */
        String getPkgName();
    }

    @Override
    public String getSelectedPkgName() {
        String pkgName = listener != null ? listener.getPkgName() : null;
        // A missing listener and a null name both fall back to the placeholder string, so the
        // adapter never receives null.
        if (pkgName == null) {
            return "pkg_name_for_unused";
        }
        return pkgName;
    }
}
