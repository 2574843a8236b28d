/*
 * Receives a theme code; the buttons in this package treat 2 as light and any other value as dark.
 */
package com.caltazo.cameramodule.view;

public interface ThemeListener {
    void setTheme(int currentTheme);
}
