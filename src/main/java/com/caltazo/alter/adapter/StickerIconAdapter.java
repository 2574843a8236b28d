/*
 * RecyclerView adapter for the row of sticker package icons. Position 0 uses its own first layout
 * and every other position uses the normal icon layout. Each icon shows its resource or drawable,
 * a download indicator while its state is NO_READY, and a position indicator while it is selected.
 * While attached to a RecyclerView, the adapter listens to ResDownloader. When a task finishes,
 * every icon whose iconName equals the task id is marked READY and the list is redrawn.
 */
package com.caltazo.alter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velsania.download.DownloadListener;
import com.caltazo.shopmodule.ResDownloader;
import com.util.R;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.DownloadTaskInfo;
import unnamed.ItemViewHolder;

public class StickerIconAdapter<T extends StickerIconAdapter.IconBean> extends BaseRecyclerAdapter<T> {

    /**
     * TextUtils.equals also treats two nulls as equal. All matching beans are updated before a
     * single full refresh.
     */
    private DownloadListener.Callback downloadListener = new DownloadListener.Callback() {
        @Override
        public void onTaskComplete(DownloadTaskInfo taskInfo) {
            for (IconBean bean : dataList) {
                if (TextUtils.equals(bean.iconName, taskInfo.getTaskId())) {
                    bean.state = IconBean.TYPE.READY;
                }
            }
            notifyDataSetChanged();
        }
    };

    public StickerIconAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // View type 2 maps to the normal layout. Any other type, meaning the 1 given to position
        // 0, maps to the first-item layout.
        if (viewType == 2) {
            return faceart.photo.editor.pro.face.camera.R.layout.item_rv_sticker_icon;
        }
        return faceart.photo.editor.pro.face.camera.R.layout.item_rv_sticker_icon_first;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public void bindData(ItemViewHolder holder, int position, T item) {
        // The bean is read through getItem rather than from the item parameter.
        IconBean bean = (IconBean) getItem(position);
        ImageView imageView = (ImageView) holder.getView(R.id.icon);
        if (bean.iconRes != 0) {
            imageView.setImageResource(bean.iconRes);
        }
        // The drawable is applied after the resource, so it wins when both are set.
        if (bean.iconDrawable != null) {
            imageView.setImageDrawable(bean.iconDrawable);
        }
        ImageView downloadIndicator = (ImageView) holder.getView(faceart.photo.editor.pro.face.camera.R.id.download_indicator);
        View positionIndicator = holder.getView(faceart.photo.editor.pro.face.camera.R.id.position_indicator);
        // A null state counts as not NO_READY, which hides the indicator. INVISIBLE keeps the
        // indicator's space in the layout.
        if (bean.state == IconBean.TYPE.NO_READY) {
            downloadIndicator.setVisibility(View.VISIBLE);
        } else {
            downloadIndicator.setVisibility(View.INVISIBLE);
        }
        if (bean.selected) {
            positionIndicator.setVisibility(View.VISIBLE);
        } else {
            positionIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every bean is rewritten. A position outside the list leaves nothing selected.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < dataList.size(); i++) {
            IconBean bean = dataList.get(i);
            if (i == position) {
                bean.selected = true;
            } else {
                bean.selected = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration follows the attach lifecycle and is undone in onDetachedFromRecyclerView,
        // so the listener is only held while a RecyclerView uses this adapter.
        ResDownloader.getInstance().addListener(downloadListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        ResDownloader.getInstance().removeListener(downloadListener);
    }

    public static class IconBean {
        public int iconRes;
        public Drawable iconDrawable;
        public String iconName;
        public TYPE state;
        public boolean selected;

        public enum TYPE {
            NO_READY,
            READY
        }
    }
}
