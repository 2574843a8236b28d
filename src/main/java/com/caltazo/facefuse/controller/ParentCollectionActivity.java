/*
 * Collects a father photo and a mother photo and hands both to ChooseBabyActivity. The photos
 * arrive through the static setters. onResume shows whichever are set, hides the matching camera
 * icon and shows the submit button only when both exist. Tapping a parent's picture opens
 * CameraYulanActivity with 5 for the father or 6 for the mother. The screen listens on EventBus
 * from onCreate to onDestroy and finishes when an event names it, and onDestroy also resets all
 * static photo state.
 */
package com.caltazo.facefuse.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.common.EventReporter;
import com.meltador.basic.BasisActivity;
import com.caltazo.cameramodule.controller.CameraYulanActivity;
import com.caltazo.facefuse.bean.ClassNamesEvent;
import com.caltazo.facefuse.view.CircleImageView;

import faceart.photo.editor.pro.face.camera.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 合成宝宝收集父母亲照片界面
 */

public class ParentCollectionActivity extends BasisActivity implements View.OnClickListener {

    private static Bitmap fatherBitmap;
    private static Bitmap motherBitmap;

    private CircleImageView fatherBackground, motherBackground;
    private CircleImageView fatherImageView, motherImageView;
    private ImageView fatherCameraIcon, motherCameraIcon;
    private Button submitButton;
    private ImageView backButton;

    /**
     * Flags given along with each photo; they are only read when the submit event is reported.
     */
    private static boolean motherFlag = false;
    private static boolean fatherFlag = false;

    /**
     * CLEAR_TOP together with SINGLE_TOP brings an existing instance back to the front instead of
     * creating another, so photos set in the meantime appear in its onResume.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ParentCollectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void setFatherPhoto(Bitmap photo, boolean flag)
    {
        fatherBitmap = photo;
        fatherFlag = flag;
    }

    public static void setMotherPhoto(Bitmap photo, boolean flag)
    {
        motherBitmap = photo;
        motherFlag = flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter.showBabyP();
        setContentView(R.layout.activity_parent_collection);
        EventBus.getDefault().register(this);
        onUnlockRequested();
    }

    private void onUnlockRequested() {
        fatherBackground = (CircleImageView)findViewById(R.id.bg_collection_father);
        motherBackground = (CircleImageView) findViewById(R.id.bg_collection_mother);
        fatherImageView = (CircleImageView)findViewById(R.id.img_collection_father);
        motherImageView = (CircleImageView)findViewById(R.id.img_collection_mother);
        fatherCameraIcon = (ImageView)findViewById(R.id.img_collection_father_camera);
        motherCameraIcon = (ImageView)findViewById(R.id.img_collection_mother_camera);
        submitButton = (Button)findViewById(R.id.btn_collection_submit);
        backButton = (ImageView) findViewById(R.id.img_back);

        fatherBackground.setOnClickListener(this);
        motherBackground.setOnClickListener(this);
        fatherImageView.setOnClickListener(this);
        motherImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fatherImageView != null && fatherBitmap != null)
        {
            fatherImageView.setImageBitmap(fatherBitmap);
            fatherCameraIcon.setVisibility(View.GONE);
        }
        if (motherImageView != null && motherBitmap != null)
        {
            motherImageView.setImageBitmap(motherBitmap);
            motherCameraIcon.setVisibility(View.GONE);
        }
        if (submitButton != null) {
            // With only the father photo set, for example, the father picture replaces its camera
            // icon while submit stays hidden.
            submitButton.setVisibility((fatherBitmap == null || motherBitmap == null) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the statics here means a later new instance starts with no photos and both
        // flags false.
        fatherBitmap = null;
        motherBitmap = null;
        fatherFlag = false;
        motherFlag = false;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_collection_father:
            case R.id.bg_collection_father:
                EventReporter.reportBabyP2Click();
                CameraYulanActivity.startFromWhere(this, 5, false, 1);
                break;
            case R.id.img_collection_mother:
            case R.id.bg_collection_mother:
                EventReporter.reportBabyP1Click();
                CameraYulanActivity.startFromWhere(this, 6, false, 1);
                break;
            case R.id.btn_collection_submit:
                EventReporter.reportBabyPermissionOk(motherFlag, fatherFlag);
                // Both bitmaps go to ChooseBabyActivity through a static setter before the start
                // call, the same way this screen receives its photos.
                ChooseBabyActivity.setImages(fatherBitmap, motherBitmap);
                ChooseBabyActivity.start(this);
                break;
            case R.id.img_back:
                // Counts the photos already given, from 0 to 2; with only the mother photo set it
                // reports 1.
                int count = 0;
                if(motherBitmap != null) count++;
                if(fatherBitmap != null) count++;
                EventReporter.reportBabyPBack(count);
                finish();
                break;
        }
    }

    /**
     * 事件接收：
     */
    @Subscribe
    public void onEvent(ClassNamesEvent event) {
        // A null event or a null name collection is ignored; otherwise the screen finishes only if
        // its simple class name is among the names.
        if (event == null || event.classNames == null) return;
        if (event.classNames.contains(ParentCollectionActivity.class.getSimpleName()))
            finish();
    }
}
