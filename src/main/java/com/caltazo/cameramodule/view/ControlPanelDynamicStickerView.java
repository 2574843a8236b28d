/*
 * Shows downloadable dynamic stickers as tabbed pages and turns each pick into either a ready
 * local sticker or a download. The sticker tree comes from the StickerManager singleton, either
 * from its cache or later through onSuccess or onError. It is flattened into groups that feed the
 * pager adapter, and taps come back here through the adapter's selection callbacks. A valid
 * locally stored sticker goes straight to the change listener; otherwise a download starts, and
 * the matching store event on EventBus later finishes the pick. selectByPkgName may run before any
 * data exists, in which case the request is parked in the pending fields and replayed once groups
 * are applied.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velsania.download.DLDownLoadManager;
import com.velsania.download.NetworkUtils;
import com.meltador.appliances.DensityUtil;
import com.caltazo.cameramodule.bean.ImageDynamicStickerBean;
import com.caltazo.cameramodule.bean.StickerGroup;
import com.caltazo.dbmodule.DynamicStickerEntity;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.OnStoreResEvent;
import com.caltazo.shopmodule.ResDownloader;
import com.caltazo.shopmodule.view.TabPageIndicator;

import faceart.photo.editor.pro.face.camera.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiRequest;
import unnamed.DownloadTaskInfo;
import unnamed.DynamicStickerHelper;
import unnamed.StickerFilterLoader;
import unnamed.StickerManager;
import unnamed.StickerPagerAdapter;
import unnamed.TextHolder;
import unnamed.TreeNode;

/**
 * 贴纸面板
 */

public class ControlPanelDynamicStickerView extends LinearLayout implements ApiRequest.ResultListener<TreeNode>, StickerPagerAdapter.StickerSelectionListener {

    /**
     * Callbacks fired by this panel: onStickerSelected when a download is started,
     * onStickerResolved when a usable local sticker is ready, and onStickerCleared when no sticker
     * is active.
     */
    public interface OnDynamicStickerChangeListener {
        void onStickerSelected(ImageDynamicStickerBean sticker);
        void onStickerResolved(StickerFilterLoader loader);
        void onStickerCleared();
    }

    /**
     * Sticker tree root; once it is non-null, later onSuccess and onError calls are ignored.
     */
    private TreeNode dataSource;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private View loadingView;
    private StickerPagerAdapter pagerAdapter;
    private OnDynamicStickerChangeListener changeListener;
    /**
     * Groups built from the tree; null or empty means data is not ready, which makes
     * selectByPkgName defer its request.
     */
    private List<StickerGroup> stickerGroups;
    /**
     * The sticker last chosen; onEvent compares its key against finished downloads, so it is set
     * before any download starts.
     */
    private ImageDynamicStickerBean currentSticker;
    private boolean isSpecialMode = false;

    /**
     * Holds a selectByPkgName request made before stickerGroups was filled; applyStickerData
     * replays it right after setData.
     */
    private boolean pendingSelect = false;
    private String pendingPkgName = null;

    public ControlPanelDynamicStickerView(Context context) {
        this(context, null);
    }

    public ControlPanelDynamicStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Shows the loading view and registers with StickerManager before loadDataSource, so a load
     * started there can answer through onSuccess or onError.
     */
    public ControlPanelDynamicStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_camera_panel_dynamic_sticker_view, this);

        loadingView = findViewById(R.id.dynamic_loading_animation);
        tabIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
        updateIndicatorStyle();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        loadingView.setVisibility(View.VISIBLE);
        StickerManager.getInstance().registerListener(this);
        loadDataSource();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StickerManager.getInstance().unregisterListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StickerManager.getInstance().registerListener(this);
        // EventBus registration is what delivers OnStoreResEvent to onEvent, so finished downloads
        // are only seen while the view is attached.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a fresh adapter on each call and gives it this view as its selection callback, so
     * taps reach onStickerSelected and onStickerCleared.
     */
    private void setData(List<StickerGroup> groups) {
        pagerAdapter = new StickerPagerAdapter();
        pagerAdapter.setCallback(this);
        pagerAdapter.setStickers(groups);

        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        //分组不超过一个时隐藏指示器
        if (groups == null || groups.size() <= 1) {
            tabIndicator.setVisibility(GONE);
        } else {
            tabIndicator.setVisibility(VISIBLE);
        }
    }

    /**
     * With no cached root, the loading view stays visible and the manager is asked to load; the
     * result comes back through onSuccess or onError.
     */
    private void loadDataSource() {
        dataSource = StickerManager.getInstance().getRoot();
        if (dataSource == null) {
            if (loadingView != null) {
                loadingView.setVisibility(VISIBLE);
            }
            StickerManager.getInstance().loadData();
        } else {
            applyStickerData(dataSource);
        }
    }

    /**
     * Builds the groups from the tree, passing true to the helper, and hides the loading view. If
     * no groups come back, the pager is left as it was and a pending selection stays pending.
     */
    private void applyStickerData(TreeNode data) {
        stickerGroups = DynamicStickerHelper.buildStickerList(data, true);
        if (loadingView != null)
            loadingView.setVisibility(GONE);

        if (stickerGroups != null && stickerGroups.size() > 0) {
            setData(stickerGroups);
            if (pendingSelect) {
                selectByPkgName(pendingPkgName);
            }
        }
    }

    /**
     * Applies a 12sp text size and fixed colours, then refreshes the indicator; it does nothing
     * before tabIndicator has been found.
     */
    private void updateIndicatorStyle() {
        if (tabIndicator == null)
            return;
        tabIndicator.setTextSize(DensityUtil.sp2px(getContext(), 12.0F));
        tabIndicator.setBackgroundColor(Color.parseColor("#00ffffff"));
        tabIndicator.setDividerPadding(12);
        tabIndicator.setIndicatorColor(Color.parseColor("#ffffff"));
        tabIndicator.setTextColorSelected(Color.parseColor("#ffffff"));
        tabIndicator.setTextColor(Color.parseColor("#b2ffffff"));
        tabIndicator.notifyDataSetChanged();
    }

    /**
     * Mode 2 sets isSpecialMode and any other value clears it; the indicator is restyled either
     * way.
     */
    public void setLayoutMode(int mode) {
        if (mode == 2) {
            isSpecialMode = true;
        } else {
            isSpecialMode = false;
        }
        updateIndicatorStyle();
    }

    @Override
    public void onSuccess(TreeNode node, boolean fromServer) {
        if (dataSource != null)
            return;
        dataSource = StickerManager.getInstance().getRoot();
        applyStickerData(dataSource);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        if (dataSource != null)
            return;
        applyStickerData(dataSource);
    }

    public OnDynamicStickerChangeListener getOnDynamicStickerChangeListenter() {
        return changeListener;
    }

    public void setOnDynamicStickerChangeListenter(OnDynamicStickerChangeListener listener) {
        this.changeListener = listener;
    }

    public ImageDynamicStickerBean getCurrentImageDynamicStickerBean() {
        return currentSticker;
    }

    @Override
    public void onStickerCleared() {
        currentSticker = null;
        if (changeListener != null) {
            changeListener.onStickerCleared();
            EventBus.getDefault().post(new TextHolder("pkg_name_for_unused"));
        }
    }

    @Override
    public void onStickerSelected(ImageDynamicStickerBean selectBean) {
        if (selectBean == null) {
            return;
        }

        currentSticker = selectBean;
        DynamicStickerEntity sticker = LocalResManager.getInstance().getDynamicSticker(selectBean.key);

        if (sticker != null) {
            applyLocalSticker(selectBean, sticker);
        } else {
            downloadSticker(selectBean);
        }
    }

    @Override
    public String getSelectedPkgName() {
        return currentSticker != null ? currentSticker.key : null;
    }


    /**
     * Without a network, a short failure toast is shown and nothing else changes. The task key is
     * the hashed thumbUrl; if a task under that key is already loading, the call does nothing, so
     * repeated taps neither re-notify the listener nor start a second download. Otherwise the
     * listener hears onStickerSelected, and ResDownloader fetches thumbUrl under the sticker key;
     * its completion arrives in onEvent.
     */
    private void downloadSticker(ImageDynamicStickerBean selectBean) {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            String key = ResDownloader.hashFileName(selectBean.thumbUrl);
            DownloadTaskInfo info = DLDownLoadManager.getInstance().getTaskInfo(key);
            boolean isDownLoading = info != null && info.isLoading();
            if (!isDownLoading) {
                if (changeListener != null) {
                    changeListener.onStickerSelected(selectBean);
                }
                ResDownloader.getInstance()
                        .download(LocalResManager.ResType.DYNAMIC_STICKER, selectBean.thumbUrl, selectBean.key, null);
            }
        } else {
            Toast.makeText(getContext(), R.string.download_fail, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * An entity whose loader reports invalid is deleted and downloaded again. A valid one is
     * resolved into a StickerFilterLoader on its path and announced with a TextHolder carrying the
     * bean key; both steps need a listener.
     */
    private void applyLocalSticker(ImageDynamicStickerBean selectBean, DynamicStickerEntity sticker) {
        if (!sticker.getLoader().isValid()) {
            LocalResManager.getInstance().deleteDynamicSticker(sticker);
            downloadSticker(selectBean);
        } else {
            if (changeListener != null) {
                changeListener.onStickerResolved(new StickerFilterLoader(sticker.getPath()));
                EventBus.getDefault().post(new TextHolder(selectBean.key));
            }
        }
    }


    /**
     * Runs on the main thread. Only ADD events for dynamic stickers whose resource id equals the
     * current sticker's key finish a pick, so downloads for stickers the user has since left are
     * ignored. The posted TextHolder carries the entity's package name, not the bean key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnStoreResEvent event) {
        if (event == null || event.getResType() != LocalResManager.ResType.DYNAMIC_STICKER) {
            return;
        }

        if (event.getType() == OnStoreResEvent.EventType.ADD) {

            //执行下载完成事件
            if (currentSticker != null && !TextUtils.isEmpty(currentSticker.key)
                    && currentSticker.key.equals(event.getResId())) {

                DynamicStickerEntity sticker = LocalResManager.getInstance().getDynamicSticker(event.getResId());
                if (sticker != null) {
                    if (changeListener != null) {
                        changeListener.onStickerResolved(new StickerFilterLoader(sticker.getPath()));
                        //发布事件
                        EventBus.getDefault().post(new TextHolder(sticker.getPackageName()));
                    }
                }
            }
        }
    }

    //选中包名
    public synchronized void selectByPkgName(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = "pkg_name_for_unused";
        }

        if (stickerGroups == null || stickerGroups.size() == 0) {
            pendingSelect = true;
            pendingPkgName = pkgName;
            return;
        }

        // The pending state is reset before any branch, so a later applyStickerData does not
        // replay a request that has already been handled.
        pendingSelect = false;
        pendingPkgName = null;

        //选择不使用贴纸
        if ("pkg_name_for_unused".equals(pkgName)) {
            currentSticker = null;
            if (changeListener != null) {
                changeListener.onStickerCleared();
                //发布事件
                EventBus.getDefault().post(new TextHolder(pkgName));
            }
            return;
        }

        //直接获取本地资源，如果已经下载过
        DynamicStickerEntity sticker = LocalResManager.getInstance().getDynamicSticker(pkgName);
        if (sticker != null) {
            //检测一下本地资源是否是完好的，否则删除
            if (!sticker.getLoader().isValid()) {
                LocalResManager.getInstance().deleteDynamicSticker(sticker);
            } else {
                currentSticker = new ImageDynamicStickerBean(new StickerFilterLoader(sticker.getPath()), null);
                // The entity passed here is already known to be valid, so applyLocalSticker takes
                // its resolve branch.
                applyLocalSticker(currentSticker, sticker);
                return;
            }
        }

        //未下载的需要去stickerGroup里面进行查找并下载
        if (sticker == null && stickerGroups != null && stickerGroups.size() > 0) {
            // Groups are searched in order, and the first one whose stickerMap holds the name
            // wins.
            for (StickerGroup group : stickerGroups) {
                ImageDynamicStickerBean bean = group.stickerMap.get(pkgName);
                if (bean != null) {
                    currentSticker = bean;
                    downloadSticker(bean);
                    return;
                }
            }
        }

        //如果没有进入downloadSticker，则执行清除贴纸操作
        currentSticker = null;
        if (changeListener != null) {
            changeListener.onStickerCleared();
            //发布事件
            EventBus.getDefault().post(new TextHolder("pkg_name_for_unused"));
        }
    }

}
