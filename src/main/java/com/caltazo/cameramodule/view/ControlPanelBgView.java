/*
 * Steps the camera background through the modes listed in IndexConstants.INDICES, moving its top
 * bar, panel and window through constraint changes animated by an AutoTransition. The stored mode
 * is updated at once, but the ThemeListener is told only when the transition ends, and it receives
 * the mode stored at that moment. A toast text view can be shown or hidden over the background.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.caltazo.cameramodule.bean.IndexConstants;

import faceart.photo.editor.pro.face.camera.R;

/**
 * Background view of camera view.
 * Resizes its bars through constraints for each mode
 * and reports the mode to the callback once the transition ends.
 * Modes are taken from {@link IndexConstants#INDICES}.
 *
 */
public class ControlPanelBgView extends ConstraintLayout implements
		Transition.TransitionListener {
	private View topBarView, panelView, windowView;
	private TextView toastView;
	private int currentMode;
	private ThemeListener callback;
	/**
	 * The constraints as inflated. Every mode starts from a copy of them.
	 */
	private ConstraintSet baseConstraints = new ConstraintSet();
	/**
	 * One transition instance is shared by all mode changes, with this view as its listener.
	 */
	private AutoTransition transition = new AutoTransition();

	public ControlPanelBgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ControlPanelBgView(Context context) {
		this(context, null);
	}

	public ControlPanelBgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topBarView = findViewById(R.id.camera_bg_top_bar);
		panelView = findViewById(R.id.camera_bg_panel);
		windowView = findViewById(R.id.camera_bg_window);
		toastView = (TextView) findViewById(R.id.camera_bg_toast);

		// The snapshot must be taken before any mode is applied, or it would hold that mode's
		// changes.
		baseConstraints.clone(this);
		transition.addListener(this);

		// In the layout editor the bars only get a grey fill, and no mode is applied.
		if (this.isInEditMode()) {
			topBarView.setBackgroundColor(0xff888888);
			panelView.setBackgroundColor(0xff888888);
			return;
		}

		currentMode = getLastMode();
		setModeIndex(currentMode);
		hideToast();
	}

	public void switchMode() {
		int newIndex = 0;
		int oldIndex = 0;
		int length = IndexConstants.INDICES.length;

		// Finds the current mode's position in INDICES. If it is absent, oldIndex stays 0 and the
		// second entry is chosen. With three modes and the current one at position 2, 2 + 1 equals
		// the length and wraps to 0.
		for (int i = 0; i < length; i++) {
			int indice = IndexConstants.INDICES[i];
			if (indice == currentMode) {
				oldIndex = i;
				break;
			}
		}

		oldIndex = oldIndex + 1;

		newIndex = oldIndex == length ? 0 : oldIndex;
		setModeIndex(IndexConstants.INDICES[newIndex]);
	}

	public void setModeIndex(int mode) {
		// currentMode is set right after the constraints are applied and before the transition
		// ends, so onTransitionEnd reports the new mode.
		applyConstraints(mode);
		currentMode = mode;
	}

	public int getMode() {
		return currentMode;
	}

	// applies the constraints of the given mode with an animated transition
	private void applyConstraints(int mode) {
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(baseConstraints);

		switch (mode) {
			// Mode 2 moves the top bar above the parent and the panel below it. Mode 0 gives the
			// window a 3:4 ratio and moves only the top bar. Any other mode keeps the base
			// constraints.
			case 2:
				constraintSet.connect(R.id.camera_bg_top_bar, ConstraintSet.BOTTOM,
						ConstraintSet.PARENT_ID, ConstraintSet.TOP);
				constraintSet.connect(R.id.camera_bg_panel, ConstraintSet.TOP,
						ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
				break;
			case 0:
				constraintSet.setDimensionRatio(R.id.camera_bg_window, "3:4");
				constraintSet.connect(R.id.camera_bg_top_bar, ConstraintSet.BOTTOM,
						ConstraintSet.PARENT_ID, ConstraintSet.TOP);
				break;
		}

		// This must come before applyTo, so the constraint change is captured and animated.
		TransitionManager.beginDelayedTransition(this, transition);

		constraintSet.applyTo(this);
	}

	public void setCallback(ThemeListener callback) {
		this.callback = callback;
	}

	public void showToast(String toast) {
		toastView.setText(toast);
		toastView.setVisibility(VISIBLE);
	}

	public void hideToast() {
		toastView.setVisibility(GONE);
	}

	/**
	 * Returns the first available mode.
	 */
	private int getLastMode() {
		// Always the first entry of INDICES, so each inflation starts in that mode.
		return IndexConstants.INDICES[0];
	}

	@Override
	public void onTransitionStart(Transition transition) {
		// do nothing
	}

	@Override
	public void onTransitionEnd(Transition transition) {
		if (callback != null) {
			// Reports the mode stored when the animation finishes.
			callback.setTheme(currentMode);
		}
	}

	@Override
	public void onTransitionCancel(Transition transition) {
		// do nothing
	}

	@Override
	public void onTransitionPause(Transition transition) {
		// do nothing
	}

	@Override
	public void onTransitionResume(Transition transition) {
		// do nothing
	}
}
