/*
 * Keeps the stored outcome of the rating flow in one process-wide instance: whether the review and
 * the lock dialog succeeded, how many times the user refused, and when the last refusal was.
 * Preferences are read once, in the constructor. Each mutator then updates both the field and its
 * preference key, so the getters never read storage.
 */
package com.caltazo.score;

import com.common.MyApplication;
import com.utils.sdk.PrefsManager;
import com.utils.sdk.PreferenceHelper;

public class GpRateState {
    /**
     * The holder class is initialised on the first getInstance call, so the preferences load
     * lazily and JVM class initialisation creates exactly one instance.
     */
    private static class InstanceHolder {
        private static final GpRateState instance = new GpRateState();
    }

    private PreferenceHelper preferences;
    private boolean reviewSucceeded = false;
    private boolean lockSucceeded = false;
    private int refusedTimes;
    private long refusedLast;

    private GpRateState() {
        preferences = PrefsManager.getInstance(MyApplication.getInstance());
        loadState();
    }

    public static GpRateState getInstance() {
        return InstanceHolder.instance;
    }

    private void loadState() {
        reviewSucceeded = preferences.getBoolean("key_gp_reviews_suc", false);
        lockSucceeded = preferences.getBoolean("key_gp_lock_suc", false);
        refusedTimes = preferences.getInt("key_gp_refused_times", 0);
        refusedLast = preferences.getLong("key_gp_refused_last", 0);
    }

    public boolean isReviewSucceeded() {
        return reviewSucceeded;
    }

    public boolean isLockSucceeded() {
        return lockSucceeded;
    }

    public void markReviewSucceeded() {
        this.reviewSucceeded = true;
        preferences.putBoolean("key_gp_reviews_suc", true);
    }

    public void markLockSucceeded() {
        this.lockSucceeded = true;
        preferences.putBoolean("key_gp_lock_suc", true);
    }

    public int getRefusedTimes() {
        return refusedTimes;
    }

    /**
     * Increments the count and stamps the wall-clock time in milliseconds, then writes both keys.
     * For example, a second refusal stores 2 together with the new time.
     */
    public void recordRefused() {
        refusedTimes++;
        refusedLast = System.currentTimeMillis();
        preferences.putInt("key_gp_refused_times", refusedTimes);
        preferences.putLong("key_gp_refused_last", refusedLast);
    }

    public long getRefusedLast() {
        return refusedLast;
    }
}
