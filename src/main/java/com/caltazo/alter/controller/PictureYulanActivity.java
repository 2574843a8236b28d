/*
 * Previews one photo passed in the launch intent and routes its buttons. Back closes; delete
 * removes the photo and closes; edit opens the editor on the photo; share hands its uri to a
 * chooser. Camera closes the preview, first starting a new camera when the newCamera extra is set.
 * Every action except back records a statistic first.
 */
package com.caltazo.alter.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltazo.alter.bean.MediaBean;
import com.caltazo.cameramodule.controller.CameraYulanActivity;
import com.meltador.basic.BasisActivity;

import faceart.photo.editor.pro.face.camera.R;

import unnamed.MediaUtils;
import unnamed.StatTracker;

/**
 * The preview of a photo (the camera's last shot): delete it, edit it, share it, or go to the
 * camera. newCamera: the camera button opens a camera rather than going back to the one below.
 */
public class PictureYulanActivity extends BasisActivity implements View.OnClickListener {
    private static final String EXTRA_MEDIA = "media_bean";
    private static final String EXTRA_NEW_CAMERA = "new_camera";
    private MediaBean bean;

    /**
     * The bean travels as a Parcelable extra; newCamera is read only when the camera button is
     * pressed.
     */
    public static void start(Context context, MediaBean bean, boolean newCamera) {
        Intent intent = new Intent(context, PictureYulanActivity.class).putExtra(EXTRA_MEDIA, bean)
                .putExtra(EXTRA_NEW_CAMERA, newCamera);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = getIntent().getParcelableExtra(EXTRA_MEDIA);
        // Without a bean there is nothing to show, so the screen closes before inflating its
        // layout.
        if (bean == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_picture_yulan);
        // Glide shows the default icon until the image has loaded.
        Glide.with(this).load(bean.mediaUri).placeholder(R.drawable.icon_photo_default).into((ImageView) findViewById(R.id.preview_image));
        for (int id : new int[]{R.id.preview_back, R.id.preview_delete, R.id.preview_edit, R.id.preview_share, R.id.preview_camera}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview_back) {
            finish();
        } else if (id == R.id.preview_delete) {
            StatTracker.openPhotoDelete();
            MediaUtils.deleteMediaBean(this, bean);
            finish();
        } else if (id == R.id.preview_edit) {
            StatTracker.openPhotoEdit();
            // Unlike delete and camera, this branch does not finish the preview.
            PictureAlertActivity.startEditor(this, bean);
        } else if (id == R.id.preview_share) {
            StatTracker.openPhotoShare();
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, bean.mediaUri);
            startActivity(Intent.createChooser(send, getString(R.string.photo_share)));
        } else if (id == R.id.preview_camera) {
            StatTracker.openPhotoCamera();
            // Only when opened with newCamera true; otherwise finishing alone returns to the
            // screen below.
            if (getIntent().getBooleanExtra(EXTRA_NEW_CAMERA, false)) {
                CameraYulanActivity.start(this, false);
            }
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "photo";
    }
}
