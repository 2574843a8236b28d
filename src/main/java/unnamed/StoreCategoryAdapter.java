/*
 * Binds one store row per category from a filtered copy of the given list. Banner rows fill a
 * pager, template rows a two-column grid of TemplateAdapter, and sticker or filter rows a
 * two-column grid of the inner ResAdapter. The tag given at construction is passed on to every
 * adapter, button and detail screen. showMore controls a link on every row to the store's home.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.activity.FilterParticularsActivity;
import com.caltazo.shopmodule.activity.InnActivity;
import com.caltazo.shopmodule.activity.StickerParticularsActivity;
import com.caltazo.shopmodule.bean.BaseItemBean;
import com.caltazo.shopmodule.bean.CategoryBean;
import com.caltazo.shopmodule.bean.FilterItemBean;
import com.caltazo.shopmodule.bean.ItemBean;
import com.caltazo.shopmodule.bean.StickerItemBean;
import com.caltazo.shopmodule.view.StoreDownloadButton;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a store tab, one per category: banners in a pager (BannerPagerAdapter), templates
 * (TemplateAdapter) and stickers or filters in a grid, each with its download/apply button.
 * Camera stickers are left to the camera's own panel.
 */
public class StoreCategoryAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    /**
     * The adapter's own list, filled once in the constructor, so later changes to the caller's
     * list are not shown.
     */
    private final List<CategoryBean> categories = new ArrayList<>();
    private final String tag;
    private boolean showMore;

    public StoreCategoryAdapter(Context context, List<CategoryBean> categories, String tag) {
        this.context = context;
        this.tag = tag;
        for (CategoryBean category : categories) {
            // Dynamic-sticker categories are dropped here, so positions count only the rows that
            // are kept.
            if (category.type != CategoryBean.CategoryType.DYNAMIC_STICKER) {
                this.categories.add(category);
            }
        }
    }

    /** Each row then links to the whole store (the home's store block). */
    public void enableShowMore() {
        // Only sets the flag; rows already bound show the link after their next bind.
        showMore = true;
    }

    /** No ads are placed among the rows here, so this only redraws them. */
    public void refreshAdItems() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        CategoryBean category = categories.get(position);
        holder.getTextView(R.id.category_title).setText(category.title);
        View more = holder.getView(R.id.category_more);
        // Rows are recycled, so the visibility and click listener are set on every bind, both on
        // and off.
        more.setVisibility(showMore ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InnActivity.start(context, InnActivity.EnterStoreType.HOME, 0);
            }
        });
        ViewPager banner = holder.getView(R.id.category_banner);
        RecyclerView list = holder.getView(R.id.category_list);
        boolean isBanner = category.type == CategoryBean.CategoryType.BANNER;
        banner.setVisibility(isBanner ? View.VISIBLE : View.GONE);
        // Only one of the pager and the grid is visible per row, chosen by the category type.
        list.setVisibility(isBanner ? View.GONE : View.VISIBLE);
        if (isBanner) {
            BannerPagerAdapter adapter = new BannerPagerAdapter(category.items);
            adapter.setEntrySource(tag);
            banner.setAdapter(adapter);
            // Banner rows stop here, so the hidden grid keeps whatever adapter a recycled row had.
            return;
        }
        // A new layout manager and a new adapter are built on every bind.
        list.setLayoutManager(new GridLayoutManager(context, 2));
        if (category.type == CategoryBean.CategoryType.TEMPLATE) {
            list.setAdapter(new TemplateAdapter(context, category.items, tag));
        } else {
            // The category type's name must also name a ResType constant, or valueOf throws
            // IllegalArgumentException.
            list.setAdapter(new ResAdapter(LocalResManager.ResType.valueOf(category.type.name()), category.items));
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /** Sticker and filter packages: picture (opens the detail screen), title and button. */
    private class ResAdapter extends BaseRecyclerAdapter<BaseItemBean> {
        private final LocalResManager.ResType type;

        ResAdapter(LocalResManager.ResType type, List<BaseItemBean> items) {
            super(StoreCategoryAdapter.this.context, items);
            this.type = type;
        }

        @Override
        protected int getItemLayout(int viewType) {
            return R.layout.item_view_template;
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position, BaseItemBean bean) {
            // Every item in these categories must be an ItemBean, or the cast throws
            // ClassCastException.
            final ItemBean item = (ItemBean) bean;
            ImageView picture = holder.getImageView(R.id.banner);
            // The default photo shows while Glide loads the store image, which is cropped to fill
            // the view.
            Glide.with(context).load(item.storeImageUrl).placeholder(R.drawable.icon_photo_default).centerCrop().into(picture);
            holder.getTextView(R.id.title).setText(item.title);
            StoreDownloadButton button = holder.getView(R.id.download_btn);
            // The button is configured again on every bind, because recycled rows reuse it.
            button.setButtonStyle(3);
            button.bindResource(type, item.downloadUrl, item.packageName, item.pluginVersion);
            button.setStaticsPageName(tag);
            button.setVipInfo(item.needReward, item.storeImageUrl);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sticker items open the sticker detail screen. Every other item is cast to
                    // FilterItemBean, so an item of any other type throws ClassCastException on
                    // click.
                    if (item instanceof StickerItemBean) {
                        StickerParticularsActivity.start(context, (StickerItemBean) item, false, tag);
                    } else {
                        FilterParticularsActivity.startWithBean(context, (FilterItemBean) item, false, tag);
                    }
                }
            });
        }
    }
}
