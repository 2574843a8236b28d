/*
 * Shows a list of store items as swipeable banner pages, one ImageView per item. instantiateItem
 * picks an image URL by the item's concrete type and shows a default icon until Glide delivers the
 * bitmap. For sticker, filter and template items it also attaches a click that opens the matching
 * detail screen and sends a tracking event. The page view itself is the key object the pager
 * keeps, which is why destroyItem just removes it and isViewFromObject compares by identity. The
 * listener reads fromSearch and entrySource only when it fires, so they may be set after pages
 * exist.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.caltazo.shopmodule.activity.FilterParticularsActivity;
import com.caltazo.shopmodule.activity.StickerParticularsActivity;
import com.caltazo.shopmodule.activity.TemplateParticularsActivity;
import com.caltazo.shopmodule.bean.BaseItemBean;
import com.caltazo.shopmodule.bean.FilterItemBean;
import com.caltazo.shopmodule.bean.ItemBean;
import com.caltazo.shopmodule.bean.StickerItemBean;
import com.caltazo.shopmodule.bean.TemplateItemBean;
import com.caltazo.shopmodule.bean.UrlBean;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Backing list; null gives a count of zero, so no page is requested and instantiateItem never
     * indexes a null list.
     */
    private List<BaseItemBean> items;
    private boolean fromSearch;
    private String entrySource;

    public BannerPagerAdapter(List<BaseItemBean> items) {
        this.items = items;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    public void setEntrySource(String source) {
        entrySource = source;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {
        final BaseItemBean item = items.get(position);
        String imageUrl = null;
        boolean isSticker = item instanceof StickerItemBean;
        if (isSticker) {
            // A missing or empty preview list throws here; the exception is swallowed and the URL
            // stays null, so the default icon remains, as it does for any type not matched below.
            try {
                imageUrl = ((StickerItemBean) item).previewUrlList.get(0);
            } catch (Exception e) {
            }
        } else if (item instanceof FilterItemBean) {
            imageUrl = ((FilterItemBean) item).storeImageUrl;
        } else if (item instanceof UrlBean) {
            imageUrl = ((UrlBean) item).url;//获取远程图片的地址
        } else if (item instanceof TemplateItemBean) {
            imageUrl = ((TemplateItemBean) item).storeBannerUrl;
        }

        final ImageView iv = new ImageView(container.getContext());
        // CENTER keeps the default icon at its own size; the callback switches to CENTER_CROP only
        // when a real bitmap arrives, so the photo fills the page.
        iv.setScaleType(ImageView.ScaleType.CENTER);
        iv.setImageResource(R.drawable.icon_photo_default);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Glide.with(container.getContext())
                .load(imageUrl)
                .asBitmap()
                .placeholder(R.drawable.icon_photo_default)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv.setImageBitmap(resource);
                    }
                });

        // Only these three types get a click; UrlBean pages and any other type are display-only.
        if (isSticker
                || item instanceof FilterItemBean
                || item instanceof TemplateItemBean) {
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof StickerItemBean) {
                        StickerParticularsActivity.start(container.getContext(), (StickerItemBean) item, fromSearch, entrySource);
                    } else if (item instanceof FilterItemBean) {
                        FilterParticularsActivity.startWithBean(container.getContext(), (FilterItemBean) item, fromSearch, entrySource);
                    } else {
                        TemplateParticularsActivity.start(container.getContext(), (TemplateItemBean) item, fromSearch, entrySource);
                    }
                    // Sent after the screen is started; entrySource is null here if setEntrySource
                    // was never called, and the package name is read through the ItemBean cast.
                    StatTracker.event("shop_banner_c")//点击了
                            .put("eb_key1", entrySource)//参数1
                            .put("eb_key2", ((ItemBean) item).packageName)//包名
                            .send();
                }
            });
        }

        container.addView(iv, lp);//添加图片的容器
        return iv;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
