/*
 * Shows a crash report file named by the launching intent and, on the send button, mails it on a
 * background thread before closing. Every click closes the screen, and the report path is carried
 * from onCreate to onClick in reportPath.
 */
package com.belrolin.error;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.utils.sdk.FileUtils;

import faceart.photo.editor.pro.face.camera.R;

/**
 * Opened from the crash notification (debug builds): shows the saved report and offers to mail it
 * through the crash handler.
 */
public class CrashReportDialog extends Activity implements View.OnClickListener {
    private String reportPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_report);
        // The extra holds a file path; without it the text view gets null and sending is skipped.
        reportPath = getIntent().getStringExtra(CrashHandler.customDataExtraKey);
        String report = reportPath == null ? null : FileUtils.readString(reportPath);
        ((TextView) findViewById(R.id.crash_report_text)).setText(report);
        findViewById(R.id.crash_report_send).setOnClickListener(this);
        findViewById(R.id.crash_report_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crash_report_send && reportPath != null) {
            // EmailSenderThread is an inner class of CrashHandler, so it is built on the handler's
            // singleton instance.
            CrashHandler.EmailSenderThread sender = CrashHandler.getInstance().new EmailSenderThread();
            sender.setFilePath(reportPath);
            sender.start();
        }
        finish();
    }
}
