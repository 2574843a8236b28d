/*
 * Robolectric tests of crash handling. They check that ErrorInitializer installs CrashHandler as
 * the default uncaught handler, that an uncaught crash leaves nothing logged, and that an error
 * the app reports itself reaches Crashlytics. They also check that a pending report file is handed
 * to a mail intent in silent mode.
 */
package com.belrolin.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtCrashLeavesTheJvmRunningAndAReportedErrorReachesCrashlytics() {
        // The JVM-wide default handler is saved here and restored in finally, so the handler that
        // init installs does not carry over into other tests in the same run.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ErrorInitializer.init(RuntimeEnvironment.getApplication());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new RuntimeException("crash");
            // Cleared first, so the assertions below see only what this test logged.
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

    @Test
    public void aPendingReportIsMailedInSilentMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashHandler handler = new CrashHandler();
        // The handler is built directly rather than through init, so its context field is set by
        // reflection.
        ReflectionHelpers.setField(handler, "context", app);
        handler.setInteractionMode(ReportingInteractionMode.SILENT);
        // saved as saveReport does, under the external cache dir (its folder name is hidden: "")
        File report = new File(app.getExternalCacheDir(), "report-1");
        // createNewFile returns false if the file already exists, so a stale report left over from
        // another run fails the test here.
        assertTrue(report.createNewFile());

        handler.sendPendingReports();
        Intent mail = null;
        // Polls up to 100 times at 20 ms, about two seconds in all, because the mail intent may
        // appear only after a delay.
        for (int i = 0; i < 100 && mail == null; i++) {
            Thread.sleep(20);
            mail = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(mail);
        // the extras' keys are hidden (all ""), so the attachment is the one left under ""
        assertEquals(report.getAbsolutePath(), new File(((Uri) mail.getParcelableExtra("")).getPath()).getAbsolutePath());
    }
}
