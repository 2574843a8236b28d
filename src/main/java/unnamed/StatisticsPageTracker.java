/*
 * Records which page was showing when the app went to the background and sends it as an "app_exit"
 * event. Only activities implementing PageVisibilityAware count. Pausing one stores its page name,
 * marks a report as pending and schedules ExitStatTask to run after 15 seconds. Resuming one
 * cancels that schedule and sends the pending report at once, but only if more than 15 seconds
 * have passed since the superclass's lastTimestamp. The page name and the pending flag are kept in
 * preferences through PrefsUtils, not in fields.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.common.MyApplication;
import com.meltador.appliances.PrefsUtils;

public class StatisticsPageTracker extends ActivityLifecycleListener {

    private static class ExitStatTask implements Runnable {

        /**
         * Both keys are preference names. Apart from them and the context, the task holds no state
         * of its own.
         */
        private String shouldStatKey = "sp_should_statistics_page_exit";
        private String valueKey = "sp_statistics_page_exit_value";
        private Context context;

        ExitStatTask() {
            context = MyApplication.getInstance();
        }

        void saveExitValue(String value){
            PrefsUtils.putString(context, valueKey, value);
        }

        String loadExitValue(){
            return PrefsUtils.getString(context, valueKey);
        }

        void setShouldStat(boolean shouldStat) {
            PrefsUtils.putBoolean(context, shouldStatKey, shouldStat);
        }

        boolean shouldStat() {
            return PrefsUtils.getBoolean(context, shouldStatKey);
        }

        @Override
        public void run() {
            // The flag is cleared first, even when no page name is stored, so a pending report is
            // attempted once.
            setShouldStat(false);
            String lastExitPage = loadExitValue();
            if (TextUtils.isEmpty(lastExitPage)) {
                return;
            }
            // The value is cleared before sending, so a second run, from the handler or flush,
            // finds it empty and sends nothing.
            saveExitValue("");

            EventTracker
                    .event("app_exit")
                    .put("eb_key1", lastExitPage)
                    .send();
        }

        void flush() {
            run();
        }
    }

    private Handler handler;
    private ExitStatTask exitTask;

    public StatisticsPageTracker() {
        super();
        exitTask = new ExitStatTask();
        // A no-argument Handler binds to the looper of the constructing thread, so the delayed
        // task runs on that thread.
        handler = new Handler();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (!(activity instanceof PageVisibilityAware)) {
            return;
        }

        // Returning to a tracked page within the delay cancels the scheduled report, so quick
        // switches between pages send nothing from the handler.
        handler.removeCallbacks(exitTask);

        long limit = 1000 * 15;
        // Example: if lastTimestamp is 20000 ms in the past and a report is pending, 20000 >
        // 15000, so the report is sent now.
        long elapsedTime = System.currentTimeMillis() - lastTimestamp;

        if (elapsedTime > limit && exitTask.shouldStat()) {
            exitTask.flush();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (!(activity instanceof PageVisibilityAware)) {
            return;
        }

        long delay = 1000 * 15;
        // The page name is saved just after scheduling; the task only reads it when it runs 15
        // seconds later.
        handler.postDelayed(exitTask, delay);

        exitTask.saveExitValue(((PageVisibilityAware)activity).getPageName());
        exitTask.setShouldStat(true);
    }
}
