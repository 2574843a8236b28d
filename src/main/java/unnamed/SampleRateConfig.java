/*
 * Stores two integers in the app component's shared preferences and caches each one in a field,
 * with -1 meaning not loaded yet.
 */
package unnamed;

import android.os.Build;

import java.util.Random;

import com.collect.StringDecoder;

public class SampleRateConfig implements SampleRateStore {
    AppComponent prefs;
    int cachedSampleRate = -1;
    int cachedLevel = -1;

    public SampleRateConfig(AppComponent config) {
        prefs = config;
    }

    @Override
    public int getSampleRate() {
        // Only 1 to 100 counts as a valid cached rate. Anything else forces a read of the stored
        // value.
        if (cachedSampleRate > 100 || cachedSampleRate <= 0) {
            cachedSampleRate = prefs.getSharedPreferences().getInt(StringDecoder.decode("FhwJHjoPGxAKMx4EFxE="), -1);
            if (cachedSampleRate > 100 || cachedSampleRate <= 0) {
                // nextInt(100) yields 0 to 99, so the rate lands in 1 to 100. It is committed at
                // once so the same rate is reused after a restart.
                cachedSampleRate = new Random().nextInt(100) + 1; // 随机采样率. [1-100]
                prefs.getSharedPreferences().edit().putInt(StringDecoder.decode("FhwJHjoPGxAKMx4EFxE="),
                        cachedSampleRate).commit();
            }
        }

        return cachedSampleRate;
    }

    @Override
    public void setSampleRate(int samplerate) {
        // The old value must be read before the write below, otherwise the change check would
        // always compare equal.
        int oldLevel = getStoredLevel();

        // SharedPreferences.Editor.apply exists only from API 9, so older devices fall back to the
        // synchronous commit.
        if (Build.VERSION.SDK_INT >= 9) {
            prefs.getSharedPreferences().edit().putInt(StringDecoder.decode("EAoeGgwAETwODjMRBgcX"), samplerate).apply();
        } else {
            prefs.getSharedPreferences().edit().putInt(StringDecoder.decode("EAoeGgwAETwODjMRBgcX"), samplerate).commit();
        }

        cachedLevel = samplerate;

        UpdateChecker checker = prefs.getUpdateChecker();
        // The update checker is notified only when the value really changed and a checker exists.
        // Setting the same value again triggers nothing.
        if (oldLevel != samplerate && checker != null) {
            checker.notifyStarted();
        }
    }

    @Override
    public int getStoredLevel() {
        // Only a positive cached value is returned directly. A cached 0 or negative value makes
        // each call read preferences again.
        if (cachedLevel > 0) {
            return cachedLevel;
        }

        cachedLevel = prefs.getSharedPreferences().getInt(StringDecoder.decode("EAoeGgwAETwODjMRBgcX"), cachedLevel);
        // When nothing is stored this returns -1.
        return prefs.getSharedPreferences().getInt(StringDecoder.decode("EAoeGgwAETwODjMRBgcX"), -1);
    }
}
