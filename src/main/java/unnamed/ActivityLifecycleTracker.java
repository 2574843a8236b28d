package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;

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
    private PermissionCallback filter;
    private long lastStopTime = 0L;
    private int minResumeInterval;

    public ActivityLifecycleTracker(AnalyticsTracker tracker, TrackerConfig config) {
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

    private PermissionCallback getFilter() {
        if (this.filter == null) {
            this.filter = ServiceLocator.getPermissionManager().getPermissionCallback();
        }

        if (this.filter == null) {
            this.filter = new PermissionCallback() {
                @Override
                public boolean shouldShowRationale(Activity activity) {
                    return true;
                }

                @Override
                public boolean isPermissionGranted(Activity activity) {
                    return false;
                }
            };
        }

        return this.filter;
    }

    private SessionController getSession() {
        return ServiceLocator.getSessionRegistry(511, StringDecoder.decode("")).getSessionController();
    }

    @Override
    public void resetSession() {
        this.getSession().reset();
    }

    // Only the activities the filter lets through are counted.
    boolean isFilteredActivity(Activity activity) {
        return this.getFilter().shouldShowRationale(activity);
    }

    @Override
    public void onSetup() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (this.getFilter().isPermissionGranted(activity)) {
            ServiceLocator.logEvent(511, StringDecoder.decode("")).send();
        }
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
        if (!this.isFilteredActivity(activity)) {
            return;
        }
        if (this.sessionPending && this.shouldTrack(activity) && this.isSessionActive((Context) activity)) {
            this.inForeground = true;
            SdkLog.info(AnalyticsTracker.TAG, StringDecoder.decode(""));
            this.getSessionManager().onResume();
            Scheduler.cancel(657);
            ServiceLocator.getEventTracker().resume();
            ServiceLocator.logEvent(511, StringDecoder.decode("")).send();
            long stopTime = this.lastStopTime;
            long now = System.currentTimeMillis();
            if (Math.abs(now - stopTime) >= (long) this.minResumeInterval) {
                ServiceLocator.logEvent(511, StringDecoder.decode("")).send();
            }
            EventDispatcher.dispatch(213);
            this.checkDayChange();
        }

        if (this.inForeground) {
            this.sessionPending = false;
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!this.isFilteredActivity(activity)) {
            return;
        }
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
        if (!this.isFilteredActivity(activity)) {
            return;
        }
        if (activity.isChangingConfigurations()) {
            this.configChanging = true;
        } else {
            --this.activityCount;
            if (this.activityCount == 0) {
                this.inForeground = false;
                this.getSessionManager().onPause();
                SdkLog.info(AnalyticsTracker.TAG, StringDecoder.decode("") + this.getSessionManager().getSessionDuration() + StringDecoder.decode(""));
                EventDispatcher.dispatch(213, this);
                Scheduler.schedule(657, this);
                ServiceLocator.getEventTracker().pause();
                this.lastStopTime = System.currentTimeMillis();
            }

        }
    }
}
