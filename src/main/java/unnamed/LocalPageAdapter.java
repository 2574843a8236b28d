package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.caltazo.shopmodule.bean.NamedItemListBean;
import com.caltazo.shopmodule.view.LocalPageContentView;

import java.util.List;

public class LocalPageAdapter extends PagerAdapter {

    private List<NamedItemListBean> pageItems;
    private boolean clickable;

    public LocalPageAdapter(boolean clickable) {
        this.clickable = clickable;
    }

    public void setItems(List<NamedItemListBean> items) {
        this.pageItems = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LocalPageContentView contentView = new LocalPageContentView(container.getContext(), pageItems.get(position), clickable);
        contentView.setFocusableInTouchMode(true);
        contentView.setFocusable(true);
        contentView.setBackgroundColor(0xFFF6F6F6);
        container.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return contentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageItems == null ? 0 : pageItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return (pageItems != null && pageItems.size() >= (position + 1)) ? pageItems.get(position).name : "";
    }
}
