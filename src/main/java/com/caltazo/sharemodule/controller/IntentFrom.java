/*
 * Two constants, NORMAL and CAMERA_PREVIEW_EDIT, with no fields or behavior.
 */
package com.caltazo.sharemodule.controller;

public enum IntentFrom {
    NORMAL,
    CAMERA_PREVIEW_EDIT,
}
