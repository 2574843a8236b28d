/*
 * RecyclerView adapter for the stickers in one package grid. Each cell loads the sticker image
 * through StickerImageLoader from the item's resources and version, requested as a 48dp square
 * converted to pixels for the device density.
 */
package com.caltazo.alter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.meltador.appliances.DensityUtil;
import com.caltazo.alter.bean.StickerResourceInfo;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.ItemViewHolder;
import unnamed.StickerImageLoader;

public class StickerContentAdapter<T extends StickerResourceInfo> extends BaseRecyclerAdapter {

    public StickerContentAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_vp_sticker_package_content;
    }

    @Override
    public void bindData(ItemViewHolder holder, int position, Object item) {
        bindItem(holder, position, (T) item);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The image is taken from the item looked up by position, not from the item argument passed
     * in.
     */
    public void bindItem(ItemViewHolder holder, int position, T item) {
        ImageView imageView = (ImageView) holder.findView(R.id.image_view);
        T info = getItemAt(position);
        int size = DensityUtil.dp2px(context, 48f);
        StickerImageLoader.load(imageView, info.resources, info.version, size, size);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Returns null when the list is empty or the position is at or past the end. The list itself
     * is assumed non-null.
     */
    public T getItemAt(int position) {
        if (dataList.size() > 0 && position < dataList.size()) {
            return (T) dataList.get(position);
        }
        return null;
    }

}
