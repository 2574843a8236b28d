package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caltazo.alter.bean.MediaBean;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.galleries.view.GalleryFragment;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

public class GalleryPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<GalleryFragment> fragments;
    private long lastNotifyTime;

    public GalleryPagerAdapter(FragmentManager fm, Context context, List<GalleryFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (GalleriesActivity.tabTypes[position]) {
            case 0:
                return context.getString(R.string.gallery_top_title_photo);
            case 1:
                return context.getString(R.string.gallery_top_title_albums);
        }
        return "";
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastNotifyTime < 1000) {
            return;
        }

        lastNotifyTime = currentTime;
        if (fragments == null) {
            return;
        }

        for (GalleryFragment fragment : fragments) {
            fragment.notifyChanged();
        }
    }

    public void notifyMediaChanged(MediaBean bean) {
        if (fragments == null) {
            return;
        }

        for (GalleryFragment fragment : fragments) {
            fragment.onMediaChanged(bean);
        }
    }
}
