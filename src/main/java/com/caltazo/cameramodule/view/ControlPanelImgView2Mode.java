/*
 * Icon view for the camera control panel that recolors itself with one of only two colors,
 * whatever theme position it is given; the constructors just pass through to the parent view.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.util.AttributeSet;

import faceart.photo.editor.pro.face.camera.R;

public class ControlPanelImgView2Mode extends ControlPanelImgView {
  public ControlPanelImgView2Mode(Context context) {
    super(context);
  }

  public ControlPanelImgView2Mode(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ControlPanelImgView2Mode(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Example: setTheme(2) picks panel_item_light, while setTheme(0), setTheme(1) or any other value
   * picks panel_item_dark.
   */
  @Override public void setTheme(int pos) {
    switch (pos) {
      case 2:
        setColor(R.color.panel_item_light);
        break;
      default:
        setColor(R.color.panel_item_dark);
        break;
    }
  }
}
