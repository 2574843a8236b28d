/*
 * ViewPager adapter that turns each sticker package into one page according to its type. NO_READY
 * gives a download button, DOWNLOADING gives a progress view tied to the package's download task,
 * and any other type gives a 5-column grid of its stickers. The button and the progress callbacks
 * change the package's type and call notifyDataSetChanged. The overridden notifyDataSetChanged and
 * getItemPosition then make the pager rebuild its pages, so each page matches its new type. Taps
 * on stickers are logged under categoryKey and forwarded to the ItemClickListener.
 */
package com.caltazo.alter.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsania.download.NetworkUtil;
import com.meltador.appliances.DensityUtil;
import com.caltazo.alter.bean.StickerPackageDataBean;
import com.caltazo.alter.bean.StickerResourceInfo;
import com.caltazo.alter.view.StickerDownloadProcessLayout;
import com.caltazo.cameramodule.view.BaseRecyclerView;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.ResDownloader;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.EventTracker;
import unnamed.StickerPackageLoader;

public class StickerPackagePagerAdapter extends PagerAdapter {

    private List<StickerPackageDataBean> packages;
    private ItemClickListener itemClickListener;
    /**
     * Number of getItemPosition calls still due to answer POSITION_NONE. It is reset to the page
     * count on each notifyDataSetChanged.
     */
    private int refreshCount = 0;
    private String categoryKey = "sticker_c";

    public void setPackages(List<StickerPackageDataBean> packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    public StickerPackageDataBean getPackage(int position) {
        // Returns null when there is no list or when the position is negative or past the last
        // index.
        if (packages != null && packages.size() - 1 >= position && position >= 0) {
            return packages.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return packages == null ? 0 : packages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        StickerPackageDataBean packageDataBean = packages.get(position);
        View packageItemView;
        // Any type other than NO_READY or DOWNLOADING, including null, builds the content grid,
        // which reads packageDataBean.source.
        if (packageDataBean.type == StickerPackageDataBean.TYPE.NO_READY) {
            packageItemView = createDownloadButton(container, packageDataBean);
        } else if (packageDataBean.type == StickerPackageDataBean.TYPE.DOWNLOADING) {
            packageItemView = createProgressView(container, packageDataBean);
        } else {
            packageItemView = createPackageContentView(container, packageDataBean, position);
        }
        return packageItemView;
    }

    /**
     * A 124x38dp button is centred in a frame that fills the page. The frame is added to the
     * container and returned, so isViewFromObject matches it and destroyItem removes it.
     */
    private View createDownloadButton(ViewGroup container, final StickerPackageDataBean packageDataBean) {
        final Context context = container.getContext();
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        TextView downloadBtn = new TextView(context);
        downloadBtn.setBackgroundResource(R.drawable.bg_download_btn);
        downloadBtn.setText(R.string.stickers_download);
        downloadBtn.setTextSize(16);
        downloadBtn.setGravity(Gravity.CENTER);
        downloadBtn.setTextColor(Color.WHITE);
        downloadBtn.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dp2px(context, 124f),
                DensityUtil.dp2px(context, 38f), Gravity.CENTER));
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network only a toast is shown and the package keeps its type.
                // Otherwise the download starts, the package is marked DOWNLOADING and selected,
                // and the refresh rebuilds this page as a progress view that receives selected as
                // setUserTriggerDownload.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    ResDownloader.getInstance().download(LocalResManager.ResType.STICKER, packageDataBean.packageId, packageDataBean.summary, null);
                    packageDataBean.type = StickerPackageDataBean.TYPE.DOWNLOADING;
                    packageDataBean.selected = true;
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, R.string.download_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        frameLayout.addView(downloadBtn);
        container.addView(frameLayout);
        return frameLayout;
    }

    private View createProgressView(ViewGroup container, final StickerPackageDataBean packageDataBean) {
        StickerDownloadProcessLayout downloadProcessLayout = new StickerDownloadProcessLayout(container.getContext());
        // The view finds its task by an id derived from packageId with ResDownloader.hashFileName.
        downloadProcessLayout.setTaskId(ResDownloader.hashFileName(packageDataBean.packageId));
        downloadProcessLayout.setUserTriggerDownload(packageDataBean.selected);
        downloadProcessLayout.setDownloadListener(new StickerDownloadProcessLayout.DownloadListener() {
            @Override
            public void onControlClick() {
                // Setting the type back to NO_READY and refreshing rebuilds this page as the
                // download button.
                packageDataBean.type = StickerPackageDataBean.TYPE.NO_READY;
                notifyDataSetChanged();
            }

            @Override
            public void onDownloadComplete() {
                // The loaded package is copied into the existing bean so the list keeps the same
                // object. If the load returns null, nothing changes and the progress page stays.
                StickerPackageDataBean newPackage = StickerPackageLoader.load(packageDataBean.packageId);
                if (newPackage != null) {
                    packageDataBean.copyFrom(newPackage);
                    notifyDataSetChanged();
                }
            }
        });
        container.addView(downloadProcessLayout, new ViewGroup.LayoutParams(-1, -1));
        return downloadProcessLayout;
    }

    private View createPackageContentView(ViewGroup container, final StickerPackageDataBean packageDataBean, int position) {
        BaseRecyclerView recyclerView = new BaseRecyclerView(container.getContext());
        Resources resources = packageDataBean.source.getResources();
        List<StickerResourceInfo> values = new ArrayList<>();
        int index = 0;
        // One StickerResourceInfo is built per version, sharing the source's resources, width,
        // size and label. height receives the running index. Example: versions {3, 7, 9} give
        // three items with version 3, 7, 9 and height 0, 1, 2.
        for (int version : packageDataBean.source.getVersions()) {
            StickerResourceInfo item = new StickerResourceInfo();
            item.resources = resources;
            item.version = version;
            item.width = packageDataBean.source.getWidth();
            item.size = packageDataBean.source.getSize();
            item.label = packageDataBean.source.getLabel();
            item.height = index;
            values.add(item);
            index++;
        }
        final StickerContentAdapter adapter = new StickerContentAdapter(container.getContext(), values);
        recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 5));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // The event carries the package summary and the tapped index. The item passed on
                // is null if the index is past the end, and nothing is forwarded when no listener
                // is set.
                EventTracker.create(categoryKey)
                        .put("eb_key1", packageDataBean.summary)
                        .put("eb_key2", index)
                        .send();
                StickerResourceInfo item = (StickerResourceInfo) adapter.getItemAt(index);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, index, item);
                }
            }
        });
        container.addView(recyclerView, new ViewGroup.LayoutParams(-1, -1));
        return recyclerView;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Example: with 4 pages, the next 4 getItemPosition calls return POSITION_NONE, which
        // makes ViewPager destroy and re-instantiate those pages. Later calls fall through to the
        // default.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    // makes the pager recreate each page once after a data change
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        // PagerAdapter's default answer keeps existing pages, so no rebuild happens once the
        // counter reaches 0.
        return super.getItemPosition(object);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface ItemClickListener {
        /**
         * position is the sticker's index within its package grid, not the page index.
         */
        void onItemClick(View view, int position, StickerResourceInfo resourceInfo);
    }
}
