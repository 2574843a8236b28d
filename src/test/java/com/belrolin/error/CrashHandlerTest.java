package com.belrolin.error;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.crashlytics.android.Crashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtCrashLeavesTheJvmRunningAndAReportedErrorReachesCrashlytics() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ErrorInitializer.init(RuntimeEnvironment.getApplication());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new RuntimeException("crash");
            Crashlytics.lastLogged = null;

            // The ignore rule's thread-name prefix is a hidden string (""), so an uncaught crash is ignored;
            // the process is not killed and nothing is reported.
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertNull(Crashlytics.lastLogged);

            // An error the app reports itself goes the report path (release build: Crashlytics).
            AppConfig.getStorageManager().report(new ErrorEvent(crash));
            assertSame(crash, Crashlytics.lastLogged);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
