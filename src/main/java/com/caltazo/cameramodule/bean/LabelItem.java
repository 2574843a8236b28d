/*
 * Pairs a display label with a camera size value; toString returns only the label, so printing the
 * item shows that text.
 */
package com.caltazo.cameramodule.bean;

import com.caltazo.cameramodule.controller.CameraController;

public class LabelItem {
    public CameraController.CameraSize filterCallback;
    public String label;

    public LabelItem(String label,CameraController.CameraSize filterCallback) {
        this.filterCallback = filterCallback;
        this.label = label;
    }

    @Override public String toString() {
        return label;
    }
}
