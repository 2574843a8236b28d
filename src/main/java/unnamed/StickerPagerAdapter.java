package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltazo.cameramodule.bean.ImageDynamicStickerBean;
import com.caltazo.cameramodule.bean.StickerGroup;
import com.caltazo.cameramodule.view.DynamicStickerPageContentView;

import java.util.List;

/**
 * 动态贴纸
 */

public class StickerPagerAdapter extends PagerAdapter implements DynamicStickerPageContentView.StickerSelectListener{

    public interface StickerSelectionListener {
        void onStickerSelected(ImageDynamicStickerBean sticker);

        void onStickerCleared();

        String getSelectedPkgName();
    }

    private StickerSelectionListener callback;

    private List<StickerGroup> stickers;

    public void setStickers(List<StickerGroup> items) {
        this.stickers = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        DynamicStickerPageContentView contentView = new DynamicStickerPageContentView(container.getContext(), stickers.get(position));
        contentView.setCallback(this);
        contentView.setFocusableInTouchMode(true);
        contentView.setFocusable(true);
        contentView.setBackgroundColor(0x00FFFFFF);
        container.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return contentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return stickers == null ? 0 : stickers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return (stickers != null && stickers.size() >= (position + 1)) ? stickers.get(position).title : "";
    }

    @Override
    public void onStickerSelected(ImageDynamicStickerBean sticker) {
        if (sticker != null && callback != null) {
            if (sticker.style == ImageDynamicStickerBean.STYLE.NORMAL) {
                callback.onStickerSelected(sticker);
            }else if(sticker.style == ImageDynamicStickerBean.STYLE.NOT_USE){
                callback.onStickerCleared();
            }
        }
    }

    @Override
    public String getPkgName() {
        return callback!=null ? callback.getSelectedPkgName():null;
    }

    public void setCallback(StickerSelectionListener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
