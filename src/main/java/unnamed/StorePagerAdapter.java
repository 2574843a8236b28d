package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.shopmodule.view.StorePageContentView;

import java.util.List;

public class StorePagerAdapter extends PagerAdapter {

    private List<CategoryGroupBean> items;

    public void setItems(List<CategoryGroupBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        StorePageContentView tempContentView = new StorePageContentView(container.getContext(), this.items.get(position));
        tempContentView.setFocusableInTouchMode(true);
        tempContentView.setFocusable(true);
        tempContentView.setBackgroundColor(0xFFF6F6F6);
        container.addView(tempContentView, -1, -1);
        return tempContentView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((View) object));
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (items==null || items.size() < position+1) return "";
        return this.items.get(position).title;
    }
}
