package unnamed;

import android.text.TextUtils;

/**
 * 页面时间追踪器
 * 功能：
 * - 记录页面开始时间并上报页面展示事件
 * - 页面结束时上报停留时长（秒）
 * - 支持设置页面标识
 */
public class PageTimeTracker {
    private String pageId;
    private long startTime;

    /**
     * 构造函数
     * @param pageId 页面标识
     */
    public PageTimeTracker(String pageId) {
        this.pageId = pageId;
    }

    /**
     * 设置页面标识
     * @param pageId 页面标识
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * 页面开始时的回调
     */
    public void onPageStart() {
        startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(pageId)) return;
        EventTracker.newEvent("page_s")
                .put("eb_key1", pageId)
                .send();
    }

    /**
     * 页面结束时的回调
     */
    public void onPageEnd() {
        if (TextUtils.isEmpty(pageId) || startTime == 0) return;
        long endTime = System.currentTimeMillis();
        long time = (endTime - startTime) / 1000;//秒
        EventTracker.newEvent("page_time")
                .put("eb_key1", pageId)
                .put("eb_key2", time)
                .send();
    }
}
