/*
 * Runs on the main looper and decides, when the delayed message arrives, whether to show the
 * rating dialog. handleMessage resolves the weakly held activity, then canShow runs its checks in
 * order and returns at the first failure. show then builds GpRateDialog with the AB bean fetched
 * again. setRateFrom and setActivity must be called before the message fires, because
 * handleMessage reads these stored values and not the message.
 */
package com.caltazo.score

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.utils.sdk.NetworkUtils
import com.utils.sdk.SdkLog
import java.lang.ref.WeakReference
import kotlin.math.abs
import unnamed.ABManager
import unnamed.UserInfo

internal class RateHandler : Handler(Looper.getMainLooper()) {

    /**
     * Set true by GpRateDialog.show and false by its dismiss, so a second dialog is not stacked on
     * a visible one.
     */
    private var showing = false

    /**
     * Weak so a pending message does not keep a closed activity alive; if the activity has been
     * collected, the message is dropped without any check.
     */
    private var activityRef: WeakReference<Activity>? = null

    private var rateFrom: String = ""

    private var abTestId = 1064;//AB测试的ID

    fun setShowing(showing: Boolean) {
        this.showing = showing
    }

    fun setRateFrom(from: String) {
        rateFrom = from
    }

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if (msg == null) return
        if (msg.what == RateDialogHelper.getRateMessageId()) {
            activityRef?.get()?.let {
                tryShow(it)
            }
        }
    }

    fun setActivity(context: Activity) {
        activityRef = WeakReference(context)
    }

    private fun tryShow(activity: Activity): Boolean {
        // Returns false without retrying; another attempt needs a new showRate call.
        if (!canShow(activity, rateFrom)) return false
        show(activity, rateFrom);
        return true
    }

    fun canShow(context: Activity, rateFrom: String): Boolean {
        SdkLog.warn("GpReview", "开始检测")
        // 没有网络
        if (!NetworkUtils.isConnected(context)) {
            SdkLog.warn("GpReview", "no net")
            return false
        }

        //隐私弹窗是否已展示
        if (!UserInfo.getInstance().isPrivacyShown()) {
            SdkLog.warn("GpReview", "隐私弹窗还没展示")
            return false
        }
        val dataManger = GpRateState.getInstance()

        //判断是否已经评论
        if (dataManger.isReviewSucceeded()) {
            SdkLog.warn("GpReview", "has Reviewed")
            return false
        }

        //判断AB开关
        val rateBean: RateBean? =
            ABManager.getInstance().getItem(abTestId, RateBean::class.java)
        if (rateBean == null) {
            SdkLog.warn("GpReview", "AB bean = null")
            ABManager.getInstance().clearItem(abTestId)
            return false
        }
        if (rateBean.getAdSwitch() != 1) {
            SdkLog.warn("GpReview", "funSwitch != 1")
            return false
        }

        // 安装时间不满足
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        if (packageInfo != null) {
            val installTime = packageInfo.firstInstallTime
            val time = System.currentTimeMillis()
            // A getRateTimes of 1 admits only the photo source and 2 only edit; any other value
            // allows every source.
            if (rateBean.getRateTimes() == 1 && "photo" != rateFrom
                || rateBean.getRateTimes() == 2 && "edit" != rateFrom) {
                SdkLog.warn("GpReview", "类型不匹配")
                return false
            }

            // getRateTime is in seconds: 86400 becomes 86,400,000 ms, so the app must have been
            // installed for a full day. abs makes a clock that was set back still count as elapsed
            // time.
            if (abs(time - installTime) < rateBean.getRateTime() * 1000) {
                SdkLog.warn("GpReview", "Length of installation is not enough " + rateBean.getRateTime())
                return false
            }
            // getRateAgain is in minutes: a value of 30 requires 1,800,000 ms since the last
            // recorded refusal.
            if (abs(time - dataManger.getRefusedLast())
                < rateBean.getRateAgain() * 60 * 1000
            ) {
                SdkLog.warn("GpReview", "previous show  is not enough " + rateBean.getRateAgain())
                return false
            }
            //用户拒绝次数达到上限
            if (dataManger.getRefusedTimes() >= rateBean.getRateTop()) {
                SdkLog.warn(
                    "GpReview",
                    "showTimes [" + dataManger.getRefusedTimes() + "] is over  " + rateBean.getRateTop()
                )
                return false
            }

            // Also catches an activity that started finishing during the delay, which showRate
            // checked only when scheduling.
            if (context.isFinishing || showing) {
                SdkLog.warn("GpReview", "showing or activity is finish")
                return false
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Does not call canShow itself, so the caller decides eligibility; the bean is looked up again
     * rather than reused from canShow.
     */
    fun show(context: Activity, rateFrom: String) {
        val dialog = GpRateDialog(context)
        val rateBean: RateBean =
            ABManager.getInstance().getItem(abTestId, RateBean::class.java)
        dialog.setRateBean(rateBean)
        dialog.show(rateFrom)
    }

}
