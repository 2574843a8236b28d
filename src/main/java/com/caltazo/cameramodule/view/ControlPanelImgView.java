/*
 * A tinted image button that cycles through a fixed set of animation modes and shows each one
 * through the drawable's image level. Clicks advance to the next mode only after setCallback has
 * installed the click listener, and the ModeInterceptor can refuse the change. Theme changes
 * re-tint it, and rotateTo turns it on a running angle.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.AnimationModes;
import unnamed.TintUtils;

public class ControlPanelImgView extends AppCompatImageView implements View.OnClickListener, ThemeListener
{

  private int colorRes;
  private ModeInterceptor callback;
  private AnimationModes.AnimationMode[] modes;
  private int modeCount;
  private AnimationModes.AnimationMode currentMode;
  private int rotation;
  private int lastRotationInput;

  public ControlPanelImgView(Context context)
  {
    this(context, null);
  }

  public ControlPanelImgView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public ControlPanelImgView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    setClickable(true);
    setScaleType(ScaleType.CENTER_INSIDE);
  }

  public void setModes(@NonNull AnimationModes.AnimationMode... modes) {
    // Starts on the first mode.
    setModes(0, modes);
  }

  public void setModes(int index, @NonNull AnimationModes.AnimationMode... modes)
  {
    this.modes = modes;
    this.modeCount = modes.length;
    // An empty array throws; a start index out of range falls back to 0 in setModeIndex.
    if (modeCount < 1) {
      throw new IllegalArgumentException("array length must > 1");
    }
    setModeIndex(index);
  }

  public void setColor(@ColorRes int colorRes)
  {
    // Skips tinting when the colour is unchanged; colorRes starts at 0, so the first real colour
    // is always applied.
    if (colorRes == this.colorRes) {
      return;
    }
    TintUtils.tintImage(this, getResources().getColor(colorRes));
    this.colorRes = colorRes;
  }

  static
  interface ModeInterceptor {
    boolean allowModeChange(AnimationModes.AnimationMode item);
  }

  public void setCallback(ModeInterceptor callback)
  {
    this.callback = callback;
    setOnClickListener(this);
  }

  private void switchMode()
  {
    if (modes == null) {
      return;
    }
    // Example: with 3 modes and the current one at index 2, (2 + 1) % 3 wraps to 0. With a single
    // mode, index 0 is offered again.
    int nextIndex = 0;
    if (modeCount > 1) {
      // Falls back to the first mode when the current one is not in the list.
      int currentIndex = 0;
      for (int i = 0; i < modeCount; i++) {
        if (modes[i].getLevel() == currentMode.getLevel()) {
          currentIndex = i;
          break;
        }
      }
      nextIndex = (currentIndex + 1) % modeCount;
    }

    // Without an interceptor the change always happens.
    if (callback == null || callback.allowModeChange(modes[nextIndex])) {
      setModeIndex(nextIndex);
    }
  }

  public void setModeIndex(int nextIndex)
  {
    // setModes must have run first, since this reads modes; bad indexes select the first mode.
    if (nextIndex < 0 || nextIndex >= modeCount) {
      nextIndex = 0;
    }
    currentMode = modes[nextIndex];
    setImageLevel(currentMode.getLevel());
  }

  @Override
  public void onClick(View v)
  {
    switchMode();
  }

  @Override
  public void setTheme(int mode)
  {
    setColor(mode == 1 ? R.color.panel_item_dark : R.color.panel_item_light);
  }

  public void rotateTo(int value)  {

    if (lastRotationInput == value) {
      return;
    }
    // rotation is kept as a running angle, not reduced to 0-359, so each change turns by 90
    // degrees. From 0, input 90 gives -90 and input 270 gives +90; then input 0 after 90 returns
    // to 0.
    if(rotation % 360 == 0){
      if (value == 90) {
        rotation = rotation - 90;
      } else if(value == 270){
        rotation = rotation + 90;
      }
    } else {
      if (value == 0) {
        if (lastRotationInput == 90) {
          rotation += 90;
        } else if (lastRotationInput == 270){
          rotation -= 90;
        } else {
          rotation = value;
        }
      } else {
        // Between two non-zero inputs, a larger one turns back 90 degrees, and a smaller one turns
        // forward 90.
        if(value > lastRotationInput){
          rotation -= 90;
        } else {
          rotation += 90;
        }
      }
    }
    lastRotationInput = value;
    // Cancelling first lets the new target replace an animation still in progress.
    animate().cancel();
    animate().rotation(rotation).setDuration(200).start();
  }
}
