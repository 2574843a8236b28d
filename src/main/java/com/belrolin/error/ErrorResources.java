/*
 * Holds the string resource id the crash report uses as its email suffix.
 */
package com.belrolin.error;

import faceart.photo.editor.pro.face.camera.R;

/** Resources of the crash report. */
public class ErrorResources {
    public static int emailSuffix = R.string.crash_report_email_suffix;
}
