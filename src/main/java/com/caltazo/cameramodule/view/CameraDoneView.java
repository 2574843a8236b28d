/*
 * Shows a captured photo with close, edit and save buttons, and passes each button press to a
 * Listener together with the stored bitmap. showResult posts its work to the UI thread. That work
 * stores and shows the bitmap, tints the buttons, lays out the bars for the current camera mode,
 * makes the view visible and starts a page time tracker. hideResult hides the view and ends the
 * tracking. Layouts are built from constraints captured at inflation, so onFinishInflate must have
 * run before a result is shown.
 */
package com.caltazo.cameramodule.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.View;

import com.meltador.photoimageview.PhotoView;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.CameraConfig;
import unnamed.PageTimeTracker;

/**
 * Shows the photo that has been taken, with close, edit and
 * save buttons.
 *
 */
public class CameraDoneView extends ConstraintLayout implements View.OnClickListener,
		ThemeListener {
	private PhotoView photoView;
	private ControlPanelImgView closeButton, saveButton;
	private View editButton;
	private Listener callback;
	/**
	 * A snapshot of the inflated constraints. Every layout change starts from a copy of it, so
	 * changes from earlier modes do not build up.
	 */
	private ConstraintSet baseConstraints = new ConstraintSet();
	private Bitmap bitmap;
	private PageTimeTracker statsTracker;

	public CameraDoneView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CameraDoneView(Context context) {
		this(context, null);
	}

	public CameraDoneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor no children are bound, so the other methods need a real inflation.
		if (isInEditMode()) {
			return;
		}
		closeButton = (ControlPanelImgView) findViewById(R.id.ibtn_close);
		saveButton = (ControlPanelImgView) findViewById(R.id.ibtn_save);
		photoView = (PhotoView) findViewById(R.id.photo_view);
		editButton = findViewById(R.id.ibtn_edit);

		closeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		editButton.setOnClickListener(this);

		baseConstraints.clone(this);
	}

	/**
	 * Display a bitmap, make this view visible.
	 *
	 * @param bitmap photo taken
	 * @param rotation rotation of the photo in degrees
	 */
	public void showResult(final Bitmap bitmap, final int rotation) {
		// Posted so that callers off the UI thread never touch the views directly.
		post(new Runnable() {
			@Override
			public void run() {
				CameraDoneView.this.bitmap = bitmap;
				photoView.setImageBitmap(bitmap);
				setTheme(CameraConfig.getCameraMode());
				// This runs after setTheme and overrides its tint. For theme 2, a photo rotated 90
				// or 270 degrees gets the dark tint instead.
				applyColorForRotation(CameraConfig.getCameraMode(), rotation);
				setVisibility(VISIBLE);
				// Each showResult creates a new tracker. notifyShown and notifyDismissed restart
				// and end its timing while it exists.
				statsTracker = new PageTimeTracker("finish");
				statsTracker.onPageStart();
			}
		});
	}

	/**
	 * Hides this view and ends the page time tracking.
	 */
	public void hideResult() {
		setVisibility(GONE);
		onHidden();
		if (statsTracker != null) {
			statsTracker.onPageEnd();
			// Cleared so later notify calls do nothing until the next showResult.
			statsTracker = null;
		}
	}

	public void notifyShown() {
		if (statsTracker != null) {
			statsTracker.onPageStart();
		}
	}

	public void notifyDismissed() {
		if (statsTracker != null) {
			statsTracker.onPageEnd();
		}
	}

	@Override
	public void setTheme(int theme) {
		// Theme 2 uses the light item colour, and every other theme uses the dark one.
		int colorTint = theme == 2 ? R.color.panel_item_light : R.color.panel_item_dark;
		closeButton.setColor(colorTint);
		saveButton.setColor(colorTint);
		applyLayout(theme);
	}

	public void applyColorForRotation(int theme, int rotation) {
		// For example, theme 2 with rotation 0 gives light, theme 2 with rotation 90 gives dark,
		// and theme 0 gives dark for any rotation.
		int colorTint = theme == 2 && rotation != 90
				&& rotation != 270 ? R.color.panel_item_light : R.color.panel_item_dark;
		closeButton.setColor(colorTint);
		saveButton.setColor(colorTint);
		applyLayout(theme);
	}

	private void applyLayout(int theme) {
		ConstraintSet constraintSet = new ConstraintSet();
		constraintSet.clone(baseConstraints);

		// Theme 2 clears the window's constraints and moves the top bar above and the panel below
		// the parent's edges. Theme 0 gives the window a 3:4 ratio and moves only the top bar.
		// Other themes keep the base layout.
		switch (theme) {
			case 2:
				constraintSet.clear(R.id.camera_bg_window);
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

		constraintSet.applyTo(this);
	}

	public void setCallback(Listener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (this.callback == null) {
			return;
		}
		// Buttons are matched by identity against the views bound in onFinishInflate.
		if (v == closeButton) {
			callback.onClose(this);
		} else if (v == editButton) {
			callback.onEdit(this.bitmap);
		} else if (v == saveButton) {
			callback.onSave(this.bitmap);
			// Only save hides the view here. Close and edit leave hiding to the listener.
			hideResult();
		}
	}

	public boolean handleBack() {
		// isShown also requires every ancestor to be visible, so a view hidden through its parent
		// does not consume back.
		if (isShown()) {
			callback.onClose(this);
			return true;
		}
		return false;
	}

	/**
	 * called after the result view has been hidden
	 */
	private void onHidden() {
		// do nothing now
	}

	public interface Listener {
		public void onClose(CameraDoneView view);

		public void onSave(Bitmap bitmap);

		public void onEdit(Bitmap bitmap);
	}
}
