/*
 * Shows the rating dialog either right away or after a delay, through one shared RateHandler. A
 * forced call builds GpRateDialog directly and skips both the delay and the handler's checks. An
 * unforced call replaces any pending request, so only the newest source and activity are kept.
 */
package com.caltazo.score

import android.app.Activity
import com.utils.sdk.SdkLog

/**
 * 引导评论弹窗展示帮助类
 *
 */
object RateDialogHelper {

    private var handler: RateHandler = RateHandler()

    // 延时弹窗消息的what值
    private val rateMessageId = GpRateDialog::javaClass.hashCode()

    internal fun getHandler(): RateHandler {
        return handler
    }

    internal fun getRateMessageId() = rateMessageId

    /**
     * 延时展示引导评论
     * @param activity 当前activity
     * @param rateFrom 引导评论来源
     */
    @JvmStatic
    fun showRateDelayed(activity: Activity, rateFrom: String, delay: Long) {
        // Unforced, so the dialog appears only if RateHandler.canShow passes when the delay ends.
        showRate(activity, rateFrom, delay, false)
    }

    /**
     * 展示引导评论，force为true时直接强制弹窗
     * @param activity 当前activity
     * @param rateFrom 引导评论来源
     */
    @JvmStatic
    fun showRate(activity: Activity, rateFrom: String, delay: Long, force: Boolean) {
        if (activity.isFinishing) return
        if (force) {
            val rate = GpRateDialog(activity)
            rate.show(rateFrom)
            SdkLog.warn("GpReview", "强制弹窗")
        } else {
            SdkLog.warn("GpReview", "交互")
            // Cancelling first collapses repeated requests: two calls one second apart with delay
            // 3000 leave a single message, which fires three seconds after the second call.
            if (handler.hasMessages(rateMessageId)) {
                handler.removeMessages(rateMessageId);
            }
            handler.setRateFrom(rateFrom)
            handler.setActivity(activity)
            handler.sendEmptyMessageDelayed(rateMessageId, delay)
        }
    }
}
