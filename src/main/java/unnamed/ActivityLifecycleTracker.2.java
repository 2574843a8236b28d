package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.collect.AnalyticsTracker;
import com.collect.StringDecoder;
import com.utils.sdk.SdkLog;

@TargetApi(14)
class ActivityLifecycleTracker extends BaseLifecycleCallbacks {
   private int startedCount = 0;
   private boolean skipNextStart = false;
   private boolean shouldCheckResume = false;
   private boolean wasResumed = false;
   private PermissionCallback filter;
   private long lastStopTime = 0L;
   private int minResumeInterval;

   public ActivityLifecycleTracker(AnalyticsTracker tracker, TrackerConfig config) {
      super(tracker, config);
   }

   private PermissionCallback getFilter() {
      if(this.filter == null) {
         this.filter = ServiceLocator.getPermissionManager().getPermissionCallback();
      }

      if(this.filter == null) {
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

   boolean isFilteredActivity(Activity activity) {
      return this.getFilter().shouldShowRationale(activity);
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle bundle) {
      if(this.getFilter().isPermissionGranted(activity)) {
         ServiceLocator.logEvent(511, StringDecoder.decode("")).send();
      }

   }

   @Override
   public void onActivityResumed(Activity activity) {
      if(this.isFilteredActivity(activity)) {
         if(this.shouldCheckResume && this.isSessionActive((Context)activity)) {
            this.wasResumed = true;
            SdkLog.info(AnalyticsTracker.TAG, StringDecoder.decode(""));
            SessionController session = this.getSession();
            session.start();
            Scheduler.cancel(657);
            ServiceLocator.getEventTracker().resume();
            ServiceLocator.logEvent(511, StringDecoder.decode("")).send();
            long stopTime = this.lastStopTime;
            long now = System.currentTimeMillis();
            if(Math.abs(now - stopTime) >= (long)this.minResumeInterval) {
               ServiceLocator.logEvent(511, StringDecoder.decode("")).send();
            }
         }

         if(this.wasResumed) {
            this.shouldCheckResume = false;
         }
      }

   }

   @Override
   public void onActivityStarted(Activity activity) {
      if(this.isFilteredActivity(activity)) {
         if(this.startedCount == 0 || !this.wasResumed) {
            this.shouldCheckResume = true;
         }

         // A restart after a configuration change is not counted again.
         if(this.skipNextStart) {
            this.skipNextStart = false;
         } else {
            if(this.startedCount < 0) {
               this.startedCount = 0;
            }

            this.startedCount++;
         }
      }

   }

   @Override
   public void onActivityStopped(Activity activity) {
      if(this.isFilteredActivity(activity)) {
         if(activity.isChangingConfigurations()) {
            this.skipNextStart = true;
         } else {
            this.startedCount--;
            if(this.startedCount == 0) {
               this.wasResumed = false;
               SessionController session = this.getSession();
               session.stop();
               StringBuilder message = new StringBuilder();
               String prefix = StringDecoder.decode("");
               SdkLog.info(AnalyticsTracker.TAG, message.append(prefix).append(this.getSession().getSessionId()).append(StringDecoder.decode("")).toString());
               Scheduler.schedule(657, this);
               ServiceLocator.getEventTracker().pause();
               this.lastStopTime = System.currentTimeMillis();
            }
         }
      }

   }
}
