/*
 * Hosts a rotation editor in a dialog. The bar view drives a RotationView, and when the bar
 * reports that editing is finished, a save passes the final angle and both flip states to a
 * RotateFinishListener. The dialog dismisses on save or cancel. setRotationImage must come after
 * onCreate, since the views are looked up there.
 */
package com.caltazo.pasteup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.caltazo.alter.view.EditFinishListener;
import com.caltazo.alter.view.RotationView;
import com.caltazo.alter.view.base.BaseBarView;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.EventTracker;

public class CollageRotateDialog extends BaseDialog implements EditFinishListener {

    private CollageRotateBarView rotateBarView;
    private RotationView rotationView;
    private RotateFinishListener rotateListener;


    public CollageRotateDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_picture_rotate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rotateBarView = (CollageRotateBarView) findViewById(R.id.collage_rotation_bar);
        rotationView = (RotationView) findViewById(R.id.collage_rotation_view);

        rotateBarView.setBarType(BaseBarView.BarType.EDIT);
        // The bar is given the rotation view so its controls act on the same image whose angle and
        // flips are read back on save.
        rotateBarView.setRotationView(rotationView);

    }


    /**
     * Clears any earlier rotation or flips before showing the new bitmap, so reopening the dialog
     * starts from zero. The finish listener is attached here rather than in onCreate.
     */
    public void setRotationImage(Bitmap bitmap) {
        rotationView.reset();
        rotationView.setImageBitmap(bitmap);

        rotateBarView.setOnEditFinishListener(this);
    }


    @Override
    public void onEditFinish(boolean isCanceled, int faceLocatedStatus) {
        if (!isCanceled){
            EventTracker.newEvent("collage_single_rotate_save_c")
                    .send();

            float viewRotate = rotationView.getViewRotate();
            if (null != rotateListener) {
                rotateListener.onRotateFinish(viewRotate, rotationView.isHorizontallyFlipped(), rotationView.isVerticallyFlipped());
            }
        }

        dismiss();
    }

    public void setRotateFinishListener(RotateFinishListener listener){
        this.rotateListener = listener;
    }

    public static interface RotateFinishListener{
        void onRotateFinish(float rotateValue, boolean horizontal, boolean vertical);
    }

}
