/*
 * Bottom bar for picking stickers: a horizontal icon strip and a ViewPager of sticker packages
 * stay in step, so tapping an icon or swiping a page selects the same index in both.
 * initController uses the views found in onFinishInflate, so it must run after inflation; it
 * builds the package list, both adapters and their listeners. setBarType and
 * setStickerAdditiveView then adjust the styling and route pager item clicks to the target view. A
 * package that is not READY is queued with ResDownloader when it is chosen, and a download
 * listener registered while attached marks matching packages DOWNLOADING. Two title tabs swap
 * between the AI sticker page and the decoration page.
 */
package com.caltazo.alter.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.MyApplication;
import com.velsania.download.DownloadListener;
import com.meltador.appliances.DensityUtil;
import com.caltazo.alter.adapter.StickerIconAdapter;
import com.caltazo.alter.adapter.StickerPackagePagerAdapter;
import com.caltazo.alter.bean.StickerPackageDataBean;
import com.caltazo.alter.view.base.BaseBarView;
import com.caltazo.cameramodule.bean.ImageDynamicStickerBean;
import com.caltazo.cameramodule.view.BaseRecyclerView;
import com.caltazo.cameramodule.view.ControlPanelDynamicStickerView;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.ResDownloader;
import com.caltazo.shopmodule.activity.InnActivity;
import com.utils.sdk.NetworkUtils;

import faceart.photo.editor.pro.face.camera.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.DownloadTaskInfo;
import unnamed.EventTracker;
import unnamed.StatTracker;
import unnamed.StickerFilterLoader;
import unnamed.StickerPackageProvider;

/**
 * 贴纸模式选择界面
 */

public class StickerChooseBarView extends BaseBarView  implements View.OnClickListener, EditBottomBarTwoTitleView.OnTwoTitleSelectedListener,
                                                         ControlPanelDynamicStickerView.OnDynamicStickerChangeListener {
    private ViewPager viewPager;
    private BaseRecyclerView recyclerView;
    private List<StickerPackageDataBean> packages;
    private StickerPackagePagerAdapter pagerAdapter;
    private StickerIconAdapter iconAdapter;
    private ImageView expandBtn;
    /**
     * Time of the last accepted expand-button tap; onClick ignores taps within 300 ms of it.
     */
    private long lastClickTime;
    private StickerAdditiveView additiveView;
    /**
     * Starts at -1 so the first onTitleSelected call, with index 0 or 1, is never skipped as a
     * repeat.
     */
    private  int selectedTab = -1;
    private View decorationPage;
    /**
     * Assigned only in setBarType when the bar type is EDIT.
     */
    private FrameLayout aiStickerPage;
    /**
     * onTitleSelected reads this as "not from scrolling or initial setup" and resets it to false
     * on every call.
     */
    private boolean userTriggeredSwitch;
    private InnActivity.TabSelectListener storeEnterListener;
    private View stickerContent;
    /**
     * Cleared by onStickerCleared; getCurrentUsingAIStickerPkgName derives its result from this
     * path.
     */
    private String aiStickerPkgPath;

    @Override
    protected String getBarTitle() {
        return getResources().getString(R.string.stickers_label);
    }

    @Override
    public int[] getTransitionExcludeId() {
        return new int[]{ R.id.icon_list };
    }

    public StickerChooseBarView(@NonNull Context context) {
        super(context);
    }

    public StickerChooseBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerChooseBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Finds the first package whose summary equals data, counting its index in the same loop. For
     * example, if the third package matches, position is 2 and the pager moves to page 2. Returns
     * early when initController has not yet run or when nothing matches.
     */
    @Override
    public void setEnterFuncData(String data) {
        super.setEnterFuncData(data);
        if (pagerAdapter == null || packages == null)
            return;
        StickerPackageDataBean target = null;
        int position = 0;
        for (StickerPackageDataBean packageDataBean : packages) {
            if (TextUtils.equals(packageDataBean.summary, data)) {
                target = packageDataBean;
                break;
            }
            position++;
        }
        if (target == null)
            return;
        // Guards against the adapter reporting fewer pages than the package list holds.
        if (position >= 0 && position < pagerAdapter.getCount())
            viewPager.setCurrentItem(position);
        // Unlike icon taps and swipes, which need Wi-Fi, any connection is enough here.
        if (target.type != StickerPackageDataBean.TYPE.READY && NetworkUtils.isConnected(getContext())) {
            target.selected = true;
            ResDownloader.getInstance().download(LocalResManager.ResType.STICKER,
                    target.packageId, target.summary, null);
        }
    }

    /**
     * Only the pager is reset; the icon strip follows through the page-change listener when the
     * page actually changes.
     */
    @Override
    public void resetToDefault() {
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        viewPager = findViewById(R.id.view_pager);
        recyclerView = findViewById(R.id.icon_list);
        expandBtn = findViewById(R.id.expand_btn);
        stickerContent = findViewById(R.id.sticker_content);
        decorationPage = findViewById(R.id.decoration_sticker_page);

        expandBtn.setOnClickListener(this);
    }

    @Override
    public void setBarType(BarType barType) {
        super.setBarType(barType);
        // Edit mode shows the decoration page, hides the AI page and makes the strip, content and
        // pager transparent so the photo shows through.
        if (this.barType == BarType.EDIT) {
            decorationPage.setVisibility(VISIBLE);
            aiStickerPage = findViewById(R.id.ai_sticker_page);
            aiStickerPage.setVisibility(GONE);

            recyclerView.setBackgroundColor(Color.TRANSPARENT);
            stickerContent.setBackgroundColor(Color.TRANSPARENT);
            decorationPage.setBackgroundColor(0x66000000);
            viewPager.setBackgroundColor(Color.TRANSPARENT);

            View splitLine = findViewById(R.id.icon_split_line);
            splitLine.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks Glide to trim its memory caches each time the bar is attached.
        Glide.with(getContext())
                .onLowMemory();
        // Paired with removeListener in onDetachedFromWindow, so package states only change from
        // download events while the bar is attached.
        ResDownloader.getInstance().addListener(downloadListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ResDownloader.getInstance().removeListener(downloadListener);
    }

    /**
     * Matches each package's packageId against the task's base URL and marks every match
     * DOWNLOADING, refreshing the pager once per match.
     */
    private DownloadListener.Adapter downloadListener = new DownloadListener.Adapter() {
        @Override
        public void onDownloadStart(DownloadTaskInfo ta) {
            super.onDownloadStart(ta);
            for (StickerPackageDataBean bean : packages) {
                if (TextUtils.equals(bean.packageId, ta.getBaseUrl())) {
                    bean.type = StickerPackageDataBean.TYPE.DOWNLOADING;
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDownloadProgress(DownloadTaskInfo ta) {
            // Progress events reuse the start handling. A download started before this view
            // attached never reaches onDownloadStart here, but it is still marked DOWNLOADING once
            // progress arrives.
            onDownloadStart(ta);
        }
    };
    /**
     * A null view is ignored. A touch-down on the target view slides the sticker content away, and
     * returning false lets the target view still handle the touch. The pager's item clicks are
     * routed to it only if initController has already built the adapter; otherwise initController
     * routes them later.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setStickerAdditiveView(StickerAdditiveView additiveView) {
        if (additiveView == null)
            return;
        this.additiveView = additiveView;
        this.additiveView.setFucStaticsEventName(barType == BarType.EDIT ? "stcikerbox_c" : "collage_stcikerbox_c");
        this.additiveView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    hideStickerContent();
                }
                return false;
            }
        });
        if (pagerAdapter != null) {
            pagerAdapter.setItemClickListener(additiveView);
        }

        showStickerContent();
        needsRefresh = false;
    }

    private boolean needsRefresh;

    /**
     * Loads the packages, then builds one icon per package in the same order, so an icon index and
     * a page index always name the same package.
     */
    public void initController() {
        StickerPackageProvider provider = new StickerPackageProvider();
        packages = provider.loadPackages();
        pagerAdapter = new StickerPackagePagerAdapter();
        pagerAdapter.setCategoryKey(barType == BarType.EDIT ? "sticker_c" : "collage_sticker_c");
        pagerAdapter.setPackages(packages);

        List<StickerIconAdapter.IconBean> icons = new ArrayList<>();
        for (StickerPackageDataBean bean : packages) {
            StickerIconAdapter.IconBean  iconBean = new StickerIconAdapter.IconBean();
            iconBean.iconRes = bean.iconResId;
            // Any failure loading the source's drawable leaves iconDrawable unset; iconRes is set
            // either way.
            if (bean.source != null) {
                try {
                    iconBean.iconDrawable = bean.source.getResources().getDrawable(
                            bean.source.getIconResId());
                } catch (Exception e) {
                }
            }
            if (bean.type == StickerPackageDataBean.TYPE.READY) {
                iconBean.state = StickerIconAdapter.IconBean.TYPE.READY;
            } else {
                iconBean.state = StickerIconAdapter.IconBean.TYPE.NO_READY;
                // Non-ready icons carry the hashed file name of their packageId.
                iconBean.iconName = ResDownloader.hashFileName(bean.packageId);
            }
            icons.add(iconBean);
        }
        iconAdapter = new StickerIconAdapter(getContext(), icons);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(iconAdapter);
        // Puts 2 dp of space to the right of every icon.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = DensityUtil.dp2px(getContext(), 2.0F);
            }
        });

        // The first icon is selected only when there is at least one package.
        if (icons.size() > 0)
            iconAdapter.setSelectedPosition(0);
        iconAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                iconAdapter.setSelectedPosition(position);
                viewPager.setCurrentItem(position);

                // The selection is synced before the Wi-Fi check, so off Wi-Fi the tap still
                // switches pages but starts no download.
                if (!NetworkUtils.isWifi(MyApplication.getInstance()))
                    return;
                StickerPackageDataBean bean = pagerAdapter.getPackage(position);
                if (bean == null)
                    return;
                if (bean.type != StickerPackageDataBean.TYPE.READY) {
                    bean.selected = true;
                    ResDownloader.getInstance().download(LocalResManager.ResType.STICKER,
                                                         bean.packageId, bean.summary, null);
                }
            }
        });

        // additiveView may still be null here; setStickerAdditiveView sets the listener again once
        // the view is supplied.
        pagerAdapter.setItemClickListener(additiveView);
        viewPager.setAdapter(pagerAdapter);
        // ViewPager does not call onPageSelected for the initial page, so the first package's name
        // is logged here.
        if (packages != null && packages.size() > 0) {
            StatTracker.openStickerName(pagerAdapter.getPackage(0).name);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                StatTracker.openStickerName(pagerAdapter.getPackage(position).name);
                // Scrolls the strip so the matching icon is visible when the page is changed by
                // swiping.
                recyclerView.scrollToPosition(position);
                iconAdapter.setSelectedPosition(position);
                if (!NetworkUtils.isWifi(MyApplication.getInstance()))
                    return;
                StickerPackageDataBean bean = pagerAdapter.getPackage(position);
                if (bean == null)
                    return;
                if (bean.type != StickerPackageDataBean.TYPE.READY) {
                    bean.selected = true;
                    // Refreshes the pager so the page shows its package as selected before the
                    // download starts.
                    pagerAdapter.notifyDataSetChanged();
                    ResDownloader.getInstance().download(LocalResManager.ResType.STICKER,
                                                         bean.packageId, bean.summary, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Debounces taps. For example, a second tap 150 ms after an accepted one is dropped without
     * updating lastClickTime, so the window is always measured from the last accepted tap. Tab 1
     * is then passed to the store listener if one is set.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < 300)
            return;
        lastClickTime = System.currentTimeMillis();
        if (barType == BarType.EDIT) {
            EventTracker.event("sticker_shop_c").send();
        } else if (barType == BarType.COLLAGE) {
            EventTracker.event("collage_sticker_shop_c").send();
        }
        if (storeEnterListener != null) {
            storeEnterListener.onTabSelected(1);
        }
    }

    @Override
    public void onTitleSelected(int index) {
        // The content is slid back in even when the same tab is chosen again.
        showStickerContent();
        // The flag is read and reset before the early return, so a user-triggered mark applies to
        // exactly one call.
        boolean isExecuteByScrollOrInitial = !userTriggeredSwitch;
        userTriggeredSwitch = false;
        if (selectedTab == index || additiveView == null)
            return;
        if (index == 0) {
            if (isExecuteByScrollOrInitial && barType == BarType.EDIT) {
                EventTracker.event("sticker_c")
                        .param("eb_key1", "aieffects")
                        .send();
            }
            // Switching to the AI tab resets the target view's matrix and removes the selected
            // sticker before the AI page is shown.
            if (additiveView.getAttacher() != null) {
                additiveView.getAttacher().resetMatrix();
            }
            additiveView.deleteSelectedSticker();
            aiStickerPage.setVisibility(View.VISIBLE);
            decorationPage.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            if (isExecuteByScrollOrInitial && barType == BarType.EDIT) {
                EventTracker.event("sticker_c")
                        .param("eb_key1", "decoration")
                        .send();
            }

            aiStickerPage.setVisibility(View.INVISIBLE);
            decorationPage.setVisibility(View.VISIBLE);
        }
        selectedTab = index;
    }

    /**
     * Slides the content back to its resting position over 200 ms.
     */
    private void showStickerContent() {
        stickerContent.animate().translationY(0).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
    }

    private void hideStickerContent() {
        // Slides the content down by its own height over 200 ms, moving it fully below its resting
        // position.
        stickerContent.animate().translationY(stickerContent.getHeight()).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
    }

    public void setStoreEnterClickListenter(InnActivity.TabSelectListener listener) {
        this.storeEnterListener = listener;
    }

    /**
     * Drops the AI package path and restores the target view's source bitmap.
     */
    @Override
    public void onStickerCleared() {
        aiStickerPkgPath = null;
        additiveView.setImageBitmap(additiveView.getSrcBitmap());
    }

    /**
     * Returns "ai-" plus the text after the last dot, only when at least two characters follow it.
     * For "a.b.xy" the dot is at 3, the length is 6, 3 < 4, so the result is "ai-xy". For "a.x", 1
     * < 1 fails and the result is null.
     */
    public String getCurrentUsingAIStickerPkgName() {
        if (aiStickerPkgPath != null) {
            int index = aiStickerPkgPath.lastIndexOf(".");
            if (index != -1 && index < aiStickerPkgPath.length() - 2) {
                return "ai-" + aiStickerPkgPath.substring(index + 1);
            }
        }
        return null;
    }

    @Override
    public void onStickerSelected(ImageDynamicStickerBean bean) {
        // The sticker key is logged only in edit mode.
        if (barType == BarType.EDIT) {
            EventTracker.event("aisticker_download_c")
                    .param("eb_key1", "edit")
                    .param("eb_key2", bean.key)
                    .send();
        }
    }

    @Override
    public void onStickerResolved(StickerFilterLoader loader) {
    }

    @Override
    protected int getEditFun() {
        return R.id.sticker_choose_bar;
    }
}
