package unnamed;

import com.collect.AnalyticsTracker;
import com.collect.StringDecoder;
import com.utils.sdk.SdkLog;

/**
 * 重试退避定时器
 * 功能：
 * 1. 连续失败达到阈值后按倍数增加重试间隔
 * 2. 成功后减小重试间隔
 * 3. 间隔限制在最小值与最大值之间
 */
public class RetryBackoffTimer implements LimiterConfig {

    /**
     * 最大延迟时间：2小时
     */
    private long maxDelay = (2 * 60 * 60 * 1000);

    /**
     * 当前延迟时间
     */
    private long currentDelay = 0;

    /**
     * 连续失败次数
     */
    private int failureCount = 0;

    /**
     * 最小延迟时间：20秒
     */
    private long minDelay = (20 * 1000);

    private void scheduleNext() {
    }

    private void recordAttempt() {
    }

    public RetryBackoffTimer(AppComponent announcementsComponent) {
    }

    /**
     * 记录失败操作
     * 增加失败计数，当达到阈值时开始指数退避
     */
    @Override
    public void onFailure() {
        this.failureCount++;
        recordAttempt();

        // 如果失败次数少于3次，不进行延迟
        if (this.failureCount < 3) {
            return;
        }

        // 指数退避：延迟时间翻倍
        this.currentDelay = this.currentDelay * 2;
        this.currentDelay = Math.min(this.currentDelay, this.maxDelay);
        this.currentDelay = Math.max(this.currentDelay, this.minDelay);

        SdkLog.debugWithPrefix(AnalyticsTracker.TAG,
                StringDecoder.decode(""),
                this.currentDelay + StringDecoder.decode(""));
        scheduleNext();
    }

    /**
     * 重置失败计数和延迟时间
     */
    @Override
    public void reset() {
        this.failureCount = 0;
        this.currentDelay = 0;
    }

    /**
     * 获取当前延迟时间
     * @return 当前的重试延迟时间（毫秒）
     */
    @Override
    public long getDelay() {
        return this.currentDelay;
    }

    /**
     * 记录成功操作
     * 重置失败计数并降低延迟时间
     */
    @Override
    public void onSuccess() {
        this.failureCount = 0;
        recordAttempt();

        // 如果当前没有延迟，无需处理
        if (this.currentDelay == 0) {
            return;
        }

        // 成功操作后，延迟时间降为四分之一，低于最小值时清零
        this.currentDelay = currentDelay / 4;
        if (currentDelay < minDelay) {
            this.currentDelay = 0;
        }

        SdkLog.debugWithPrefix(AnalyticsTracker.TAG,
                StringDecoder.decode(""),
                this.currentDelay + StringDecoder.decode(""));
    }
}
