package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build.VERSION_CODES;

import com.collect.AnalyticsTracker;
import com.collect.StringDecoder;
import com.utils.sdk.SdkLog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
class ActivityLifecycleTracker extends BaseLifecycleCallbacks {
    private int activityCount = 0;
    private boolean configChanging = false;
    private boolean sessionPending = false;
    private boolean inForeground = false;
    private int lastDay = ServiceLocator.getAppContext().getPreferences()
            .getInt(StringDecoder.decode(""), 0);

    ActivityLifecycleTracker(AnalyticsTracker tracker, TrackerConfig config) {
        super(tracker, config);
    }

    private void checkDayChange() {
        String tz = StringDecoder.decode("");
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(tz));
        cal.setTimeInMillis(System.currentTimeMillis());
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day != lastDay) {
            ServiceLocator.getService(511, StringDecoder.decode("")).notifyDayChanged();
            lastDay = day;
            ServiceLocator.getAppContext().getPreferences().edit().putInt(StringDecoder.decode(""), day).commit();
        }
    }

    private SessionController getSessionManager() {
        return ServiceLocator.getSessionService(511, StringDecoder.decode("")).getController();
    }

    @Override
    public void onSetup() {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ServiceLocator.getActivityTracker().onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ServiceLocator.getActivityTracker().onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (this.sessionPending && this.shouldTrack(activity)) {
            this.inForeground = true;
            SdkLog.info(AnalyticsTracker.TAG, StringDecoder.decode(""));
            this.getSessionManager().onResume();
            EventDispatcher.dispatch(213);
            this.checkDayChange();
        }

        if (this.inForeground) {
            this.sessionPending = false;
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.activityCount == 0 || !this.inForeground) {
            this.sessionPending = true;
        }

        // A restart caused by a configuration change is not counted again
        if (this.configChanging) {
            this.configChanging = false;
        } else {
            if (this.activityCount < 0) {
                this.activityCount = 0;
            }
            ++this.activityCount;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.isChangingConfigurations()) {
            this.configChanging = true;
        } else {
            --this.activityCount;
            if (this.activityCount == 0) {
                this.inForeground = false;
                this.getSessionManager().onPause();
                SdkLog.info(AnalyticsTracker.TAG, StringDecoder.decode("") + this.getSessionManager().getSessionDuration() + StringDecoder.decode(""));
                EventDispatcher.dispatch(213, this);
            }

        }
    }
}
