/*
 * Shows a tabbed store of resource categories and decides what happens once the user obtains a
 * resource. onCreate parses the category data ShopDataManager has cached, builds the pager and tab
 * indicator in initViews, then asks the manager to refresh; onSuccess and onError switch the empty
 * view between loading, error and content, and may rebuild the views. EventBus delivers ResInfo
 * events on the main thread, and the entry mode read from the launch intent picks the response:
 * open an editor, finish, confirm an export, or check the template's picture count in
 * handleTemplateResult. A PageTimeTracker follows the visible tab, restarting on page changes and
 * pausing with the activity lifecycle.
 */
package com.caltazo.shopmodule.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.velsania.download.NetworkUtil;
import com.meltador.appliances.DisplayUtils;
import com.meltador.appliances.SpanUtils;
import com.meltador.basic.BasisActivity;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.alter.controller.PictureAlertActivity;
import com.caltazo.cameramodule.view.LongTimeLoadingView;
import com.caltazo.dbmodule.Template;
import com.caltazo.galleries.controller.GalleriesActivity;
import com.caltazo.photoframe.activity.PhotoframeActivity;
import com.caltazo.score.RateEvent;
import com.caltazo.shopmodule.LocalResManager;
import com.caltazo.shopmodule.bean.CategoryGroupBean;
import com.caltazo.shopmodule.ShopDataManager;
import com.caltazo.shopmodule.view.StoreEmptyContentView;
import com.caltazo.shopmodule.view.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import faceart.photo.editor.pro.face.camera.R;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityTracker;
import unnamed.ApiRequest;
import unnamed.ClickCallback;
import unnamed.DensityUtil;
import unnamed.EmptyMarker;
import unnamed.EventTracker;
import unnamed.MessageDialog;
import unnamed.PageTimeTracker;
import unnamed.ResInfo;
import unnamed.StatTracker;
import unnamed.StorePagerAdapter;
import unnamed.TextHelper;
import unnamed.TreeNode;

public class InnActivity extends BasisActivity implements ApiRequest.ResultListener<TreeNode>, StoreEmptyContentView.TryAgainListener {
    private static final String TAG = "com.caltazo.shopmodule.activity.InnActivity";
    /**
     * Count of live store instances: incremented in onCreate, decremented and clamped at zero in
     * onDestroy. The HOME branch of onEvent reads it together with activityPaused.
     */
    private static int instNum = 0;
    private boolean activityPaused;
    /**
     * Filled in place by ShopDataParser.parseCategories and handed to each new adapter. Its size
     * decides whether the empty view shows loading or content and caps the initial tab index.
     */
    private List<CategoryGroupBean> mCategories = new ArrayList<>();
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Ordinal of EnterStoreType from the launch intent; HOME when the extra is absent.
     */
    private int enterType;
    private MessageDialog noticeDialog;
    private MessageDialog confirmDialog;
    private LongTimeLoadingView loadingView;
    private int enterTabType;
    private View topBar;
    private StoreEmptyContentView emptyView;
    /**
     * Holds "shop" until a page is logged, then "shop_" plus the page title; it is the analytics
     * parameter and the getPageName result.
     */
    private String currentPageKey = "shop";
    /**
     * Media picked before entering the store; an exported image is put at index 0, and its size is
     * compared with the template's required picture count.
     */
    private ArrayList<MediaBean> selectPathList = new ArrayList<>();
    /**
     * Timer for the page currently shown; a new one is created per counted page change.
     */
    private PageTimeTracker pageTracker2;
    private long lastPageChangedMillis;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Selections within 200 ms of the last counted one are dropped entirely: last counted
            // at 1000 ms and next at 1150 ms gives 150, so no key update, event or tracker change.
            // The field starts at 0, so the first selection always counts.
            if (System.currentTimeMillis() - lastPageChangedMillis > 200 && viewPager.getAdapter() != null) {
                CharSequence pageTitle = viewPager.getAdapter().getPageTitle(position);
                String pageTitleS = "shop_" + (pageTitle == null ? "unknown" : pageTitle.toString());
                currentPageKey = pageTitleS;
                StatTracker.event("shop_show_s")
                        .putParam("eb_key1", pageTitle == null ? "unknown" : pageTitle.toString())
                        .send();
                lastPageChangedMillis = System.currentTimeMillis();

                // Only swaps the tracker when one exists, which initViews guarantees once the
                // adapter had pages.
                if (pageTracker2 != null) {
                    pageTracker2.onPageEnd();
                    pageTracker2 = new PageTimeTracker(currentPageKey);
                    pageTracker2.onPageStart();
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Counted before the null intent check; finishing from onCreate still reaches onDestroy,
        // which decrements it and unregisters from EventBus.
        instNum++;
        setContentView(R.layout.activity_store);
        EventBus.getDefault().register(this);

        if (getIntent() == null) {
            finish();
            return;
        }

        // start omits this extra when given a null type, so that launch falls back to HOME here.
        enterType = getIntent().getIntExtra("EnterStoreType", EnterStoreType.HOME.ordinal());
        enterTabType = getIntent().getIntExtra("EnterTabType", 0);
        // The default empty list is kept when the extra is missing, so later size checks see zero.
        ArrayList<MediaBean> paths = getIntent().getParcelableArrayListExtra("select_path_list");
        if (paths != null) {
            selectPathList = paths;
        }

        // Cached data is parsed first so the tabs can render immediately. The refresh below may
        // then call onSuccess with fresher data.
        ShopDataParser.parseCategories(mCategories, ShopDataManager.getInstance().getCachedData());
        initViews();

        ShopDataManager.getInstance().refresh();

        // Results arrive through onSuccess and onError; the listener is removed again in
        // onDestroy.
        ShopDataManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instNum--;
        if (instNum < 0) {
            instNum = 0;
        }
        // Dialog cleanup sits in its own try, so a failing dismiss cannot skip removing the data
        // listener and the EventBus registration below.
        try {
            if (noticeDialog != null && noticeDialog.isShowing()) {
                noticeDialog.dismiss();
            }
            noticeDialog = null;
            if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
                this.confirmDialog.dismiss();
            }
            this.confirmDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        ShopDataManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(ResInfo resInfo) {
        // Events with resourceId 2 are ignored in every entry mode.
        if (resInfo.resourceId == 2) {
            return;
        }
        if (enterType == EnterStoreType.HOME.ordinal()) {
            // A paused store ignores the event while more than one store instance is alive.
            if (activityPaused && instNum > 1) {
                return;
            }
            // Stickers and filters open a router URL naming the target bar and the resource;
            // templates launch directly and return. The try below keeps a failed parse or launch,
            // such as no activity handling the URL, from escaping the event handler.
            String schemeUrl = null;
            if (resInfo.resType == LocalResManager.ResType.STICKER) {
                schemeUrl = GalleriesActivity.buildRouterUrl(R.id.sticker_choose_bar, resInfo.resName);
            } else if (resInfo.resType == LocalResManager.ResType.FILTER) {
                schemeUrl = GalleriesActivity.buildRouterUrl(R.id.filter_bar, resInfo.resName);
            } else if (resInfo.resType == LocalResManager.ResType.TEMPLATE) {
                GalleriesActivity.startTemplate(this, resInfo.resName, null);
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
                startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (enterType == EnterStoreType.EDIT.ordinal()) {
            finish();
        } else if (enterType == EnterStoreType.EDIT_FROM_NORMAL.ordinal()) {
            if (resInfo.resType == LocalResManager.ResType.TEMPLATE) {
                // When PictureAlertActivity reports an unlock request, the user confirms an image
                // export first; otherwise the template is handled at once.
                if (PictureAlertActivity.onUnlockRequested()) {

                    // Only one confirmation dialog exists at a time; an open one is dismissed and
                    // replaced.
                    if (this.confirmDialog != null && this.confirmDialog.isShowing()) {
                        this.confirmDialog.dismiss();
                        this.confirmDialog = null;
                    }

                    // The dialog attaches to the top activity only when it exists, is not
                    // finishing and resourceId is 1; otherwise this activity owns it.
                    Activity topActivity = ActivityTracker.getTopActivity();
                    if (topActivity == null || topActivity.isFinishing() || resInfo.resourceId != 1) {
                        this.confirmDialog = new MessageDialog(this);
                    } else {
                        this.confirmDialog = new MessageDialog(topActivity);
                    }

                    this.confirmDialog.setLeftButton(R.string.dialog_btn_no, new ClickCallback() {
                        @Override
                        public Object invoke(Object o) {
                            return onClick((View) o);
                        }

                        public Unit onClick(View view) {
                            EventTracker.event("template_photo_cancel_c").send();
                            confirmDialog.dismiss();
                            return null;
                        }
                    });
                    this.confirmDialog.setRightButton(R.string.dialog_btn_yes, new ClickCallback() {
                        @Override
                        public Object invoke(Object o) {
                            return onClick((View) o);
                        }

                        public Unit onClick(View view) {
                            EventTracker.event("template_photo_ok_c").send();
                            // While exporting, the loading view is visible and, being clickable
                            // and focusable, takes touches. On success an EmptyMarker is posted,
                            // the exported image becomes the first selected picture, and the
                            // template is checked without closing the caller; on failure a toast
                            // is shown.
                            PictureAlertActivity.exportImage(new PictureAlertActivity.ExportCallback() {
                                @Override
                                public void onExportStart() {
                                    loadingView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onExportSuccess(MediaBean bean) {
                                    EventBus.getDefault().post(new EmptyMarker());
                                    loadingView.setVisibility(View.INVISIBLE);
                                    if (selectPathList == null) {
                                        selectPathList = new ArrayList<>();
                                    }
                                    selectPathList.add(0, bean);
                                    handleTemplateResult(resInfo, false);
                                }

                                @Override
                                public void onExportFailed() {
                                    loadingView.setVisibility(View.INVISIBLE);
                                    Toast.makeText(InnActivity.this, R.string.global_tips_fail, Toast.LENGTH_SHORT).show();
                                }
                            });

                            return null;
                        }
                    });
                    this.confirmDialog.setDescText(R.string.template_dialog_msg_3);
                    // Showing and the impression event happen only if the dialog is not already
                    // visible.
                    if (!this.confirmDialog.isShowing()) {
                        this.confirmDialog.show();
                        EventTracker.event("template_photo_s").send();
                    }
                } else {
                    handleTemplateResult(resInfo, false);
                }
            } else {
                finish();
            }
        } else if (enterType == EnterStoreType.EDIT_FROM_COLLAGE.ordinal()) {
            if (resInfo.resType == LocalResManager.ResType.TEMPLATE) {
                handleTemplateResult(resInfo, false);
            } else {
                finish();
            }
        } else if (enterType == EnterStoreType.EDIT_FROM_TEMPLATE.ordinal()) {
            if (resInfo.resType == LocalResManager.ResType.TEMPLATE) {
                handleTemplateResult(resInfo, true);
            } else {
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onEvent(RateEvent event) {
        if (tabIndicator != null) {
            // A rating may unlock resources, so the tabs are rebuilt.
            tabIndicator.notifyDataSetChanged();
        }
    }

    /**
     * With no selected media the template flow opens with no pictures. Otherwise the template must
     * exist and its resolver be ready, or nothing happens. A count matching getScale either
     * finishes (closing a TemplateParticularsActivity on top) or opens PhotoframeActivity with the
     * list and finishes; a mismatch shows a notice with the required count.
     */
    private void handleTemplateResult(ResInfo resInfo, boolean finishThis) {
        if (selectPathList != null && selectPathList.size() > 0) {
            Template template = LocalResManager.getInstance().getTemplate(resInfo.resName);
            if (template != null && template.getResolver().isReady()) {
                int needPics = template.getResolver().getScale();
                if (needPics == selectPathList.size()) {
                    if (finishThis) {
                        Activity topActivity = ActivityTracker.getTopActivity();
                        if (topActivity != null
                                && topActivity instanceof TemplateParticularsActivity) {
                            topActivity.finish();
                        }
                        finish();
                    } else {
                        PhotoframeActivity.start(this, selectPathList, resInfo.resName);
                        finish();
                    }

                } else {
                    // A finishing activity shows no notice and just drops the dialog reference.
                    if (isFinishing()) {
                        noticeDialog = null;
                        return;
                    }
                    if (noticeDialog != null && noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                        noticeDialog = null;
                    }

                    // Same owner rule as the confirmation dialog: top activity only when alive and
                    // resourceId is 1.
                    Activity topActivity = ActivityTracker.getTopActivity();
                    if (topActivity == null || topActivity.isFinishing() || resInfo.resourceId != 1) {
                        noticeDialog = new MessageDialog(this);
                    } else {
                        noticeDialog = new MessageDialog(topActivity);
                    }

                    noticeDialog.setLeftButton(R.string.template_dialog_btn_title_1, new ClickCallback() {
                        @Override
                        public Object invoke(Object o) {
                            return onClick((View) o);
                        }

                        public Unit onClick(View view) {
                            EventTracker.event("template_notice_cancel_c").send();
                            noticeDialog.dismiss();
                            return null;
                        }
                    });
                    noticeDialog.setRightButton(R.string.template_dialog_btn_title_2, new ClickCallback() {
                        @Override
                        public Object invoke(Object o) {
                            return onClick((View) o);
                        }

                        public Unit onClick(View view) {
                            EventTracker.event("template_notice_ok_c").send();
                            // Continues into the template flow with the current selection so the
                            // user can change the pictures.
                            GalleriesActivity.startTemplateAndMaybeFinish(InnActivity.this, resInfo.resName, selectPathList, true);
                            noticeDialog.dismiss();
                            return null;
                        }
                    });
                    // The message reads first text, the required count padded with spaces in a 16
                    // dp accent colour matching the tab indicator, a line break, then the second
                    // text; a template needing 4 pictures shows " 4 " emphasised.
                    SpanUtils spanUtils = new SpanUtils()
                            .append(getString(R.string.template_dialog_msg_1))
                            .setForegroundColor(Color.parseColor("#333333"))
                            .append(" " + String.valueOf(needPics) + " ")
                            .setForegroundColor(Color.parseColor("#ff6671"))
                            .setFontSize(DensityUtil.dpToPx(16.0F))
                            .append(TextHelper.getLineBreak())
                            .append(getString(R.string.template_dialog_msg_2))
                            .setForegroundColor(Color.parseColor("#333333"));
                    noticeDialog.setDescText(spanUtils.create());
                    if (!noticeDialog.isShowing()) {
                        noticeDialog.show();
                        EventTracker.event("template_notice_s").send();
                    }
                }
            }
        } else {
            GalleriesActivity.startTemplateAndMaybeFinish(this, resInfo.resName, null, true);
        }
    }

    /**
     * This runs again on every fresh onSuccess, so it must stay idempotent. It sets up a new
     * adapter and re-attaches the page listener, and removing the listener first avoids
     * duplicates.
     */
    private void initViews() {
        // Clickable and focusable so that while visible it absorbs touches meant for the tabs;
        // hidden until an export starts.
        loadingView = findViewById(R.id.loading_animation);
        loadingView.setClickable(true);
        loadingView.setFocusable(true);
        loadingView.setVisibility(View.INVISIBLE);

        tabIndicator = (TabPageIndicator) findViewById(R.id.page_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        topBar = findViewById(R.id.top_bar);

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.local_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.event("shop_manage_c").putParam("eb_key1", currentPageKey).send();
                LocalResourceManagerActivity.start(InnActivity.this, null, enterType == EnterStoreType.HOME.ordinal());
            }
        });
        // The local resource manager button exists only in HOME mode, and the launch passes
        // whether the store was opened from home.
        findViewById(R.id.local_img).setVisibility(enterType == EnterStoreType.HOME.ordinal() ? View.VISIBLE : View.GONE);
        emptyView = findViewById(R.id.empty_content_view);
        emptyView.setOnTryAgainClickListener(this);
        StorePagerAdapter adapter = new StorePagerAdapter();
        adapter.setItems(mCategories);
        // With no categories the empty view shows loading and the top bar is pinned; otherwise
        // content shows and the bar may scroll away.
        if (mCategories.size() == 0) {
            emptyView.showLoading();
            setAppBarScrollable(false);
        } else {
            emptyView.hideContent();
            setAppBarScrollable(true);
        }
        viewPager.setAdapter(adapter);
        // The first page is logged and timed here, because the page listener is only attached
        // below and the debounce would not cover it.
        if (adapter.getCount() > 0) {
            CharSequence pageTitle = adapter.getPageTitle(0);
            String pageTitleS = "shop_" + (pageTitle == null ? "unknown" : pageTitle.toString());
            currentPageKey = pageTitleS;
            StatTracker.event("shop_show_s")
                    .putParam("eb_key1", pageTitle == null ? "unknown" : pageTitle.toString())
                    .send();
            pageTracker2 = new PageTimeTracker(currentPageKey);
            pageTracker2.onPageStart();
        }
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Bound after the new adapter is set, so the indicator reads the current page titles.
        tabIndicator.setViewPager(viewPager);

        styleTabIndicator();

        // Runs last, once the pager has its pages.
        selectInitialTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityPaused = false;
        // Resume restarts the current page's timer and pause ends it, so background time is not
        // counted for the page.
        if (pageTracker2 != null) {
            pageTracker2.onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityPaused = true;
        if (pageTracker2 != null) {
            pageTracker2.onPageEnd();
        }
    }

    /**
     * True sets SCROLL plus ENTER_ALWAYS, letting the bar scroll off and come back on any upward
     * scroll; false clears the flags and pins it. topBar's layout params must be
     * AppBarLayout.LayoutParams for the cast to hold.
     */
    private void setAppBarScrollable(boolean scrollable) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) topBar.getLayoutParams();
        params.setScrollFlags(scrollable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : 0);
        topBar.setLayoutParams(params);
    }

    private void styleTabIndicator() {
        tabIndicator.setDividerColor(Color.parseColor("#ffffff"));
        tabIndicator.setDividerPadding(10);
        tabIndicator.setIndicatorColor(Color.parseColor("#ff6671"));
        tabIndicator.setTextColorSelected(Color.parseColor("#ff6671"));
        tabIndicator.setTextColor(Color.parseColor("#666666"));
        tabIndicator.setTextSize(DisplayUtils.spToPx(this, 15.0F));
    }

    /**
     * Tab types 0 and 1 go to page 0, 2 to page 1, 3 to page 2, anything else to page 0. A target
     * past the category list falls back to 0: type 3 with two categories gives 2 ≥ 2, so page 0.
     */
    private void selectInitialTab() {
        if (viewPager == null || mCategories == null) {
            return;
        }
        int targetPosition;
        // maps the requested tab type to the page index
        switch (enterTabType) {
            case 0:
            case 1:
                targetPosition = 0;
                break;
            case 2:
                targetPosition = 1;
                break;
            case 3:
                targetPosition = 2;
                break;
            default:
                targetPosition = 0;
                break;
        }

        if (targetPosition >= mCategories.size()) {
            targetPosition = 0;
        }
        viewPager.setCurrentItem(targetPosition, true);
    }

    @Override
    public void onSuccess(TreeNode tree, boolean cache) {
        // A cached result while categories are already shown only hides the empty view. Otherwise
        // the categories are re-parsed from the manager's cached data and the views are rebuilt.
        if (mCategories != null && mCategories.size() > 0 && cache) {
            emptyView.hideContent();
            return;
        }
        ShopDataParser.parseCategories(mCategories, ShopDataManager.getInstance().getCachedData());
        initViews();

        emptyView.hideContent();
    }

    @Override
    public void onError(int code, String msg) {
        // Errors only change the screen when nothing is loaded; existing tabs stay as they are.
        if (mCategories == null || mCategories.size() == 0) {    //no categories loaded, display empty error page
            emptyView.showEmptyTips();
            setAppBarScrollable(false);
        }


    }

    @Override
    public void onTryAgainClick() {
        // Without a network only a toast appears; with one a refresh starts and the loading state
        // waits for onSuccess or onError.
        if (NetworkUtil.isNetworkConnected(this)) {
            ShopDataManager.getInstance().refresh();
            emptyView.showLoading();
            setAppBarScrollable(false);
        } else {
            Toast.makeText(this, R.string.store_loading_msg_2, Toast.LENGTH_SHORT).show();
        }
    }

    public static void start(Context context, EnterStoreType enterType, int enterTabType) {
        start(context, enterType, enterTabType, null);
    }

    /**
     * A null enterType leaves the extra out, which onCreate reads as HOME; paths are only attached
     * when given.
     */
    public static void start(Context context, EnterStoreType enterType, int enterTabType, ArrayList<MediaBean> paths) {
        Intent intent = new Intent(context, InnActivity.class);
        if (enterType != null) {
            intent.putExtra("EnterStoreType", enterType.ordinal());
        }
        intent.putExtra("EnterTabType", enterTabType);
        if (paths != null) {
            intent.putParcelableArrayListExtra("select_path_list", paths);
        }
        context.startActivity(intent);
    }

    /**
     * Identical to the four-argument start.
     */
    public static void startWithMedia(Context context, EnterStoreType enterType, int enterTabType, ArrayList<MediaBean> paths) {
        start(context, enterType, enterTabType, paths);
    }

    @Override
    public String getPageName() {
        return currentPageKey;
    }

    /**
     * Only the ordinal crosses the intent, so reordering these constants changes how existing
     * launch extras are read.
     */
    public enum EnterStoreType {
        HOME,
        EDIT,
        EDIT_FROM_NORMAL,
        EDIT_FROM_COLLAGE,
        EDIT_FROM_TEMPLATE
    }

    public interface TabSelectListener {
        void onTabSelected(int position);
    }


}
