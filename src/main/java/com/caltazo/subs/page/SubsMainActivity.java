/*
 * Hosts a page whose content is built by a SubscribeDialog presenter. start() packs a
 * back-navigation flag and a source code into the intent. onCreate reads them back and passes
 * them, with the content layout, to the presenter. Each later lifecycle step and the back key are
 * forwarded to a matching presenter call.
 */
package com.caltazo.subs.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;

import com.meltador.basic.BasisActivity;

import faceart.photo.editor.pro.face.camera.R;

public class SubsMainActivity extends BasisActivity {

    private ConstraintLayout contentLayout;
    private SubscribeDialog presenter;

    public static void start(Activity context, boolean isGoMain, int isFrom) {
        Intent intent = new Intent(context, SubsMainActivity.class);
        intent.putExtra("is_go_main", isGoMain);
        intent.putExtra("is_from", isFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs_main);

        // Must run before setup below, since it looks up contentLayout and creates the presenter
        // that setup uses.
        onUnlockRequested();

        Intent intent = getIntent();
        boolean isGoMainOnBackPress = intent.getBooleanExtra("is_go_main", false);
        // Defaults of false and 0 apply when the activity was started without start().
        int isFrom = intent.getIntExtra("is_from", 0);


        presenter.setup(this, contentLayout, isGoMainOnBackPress, isFrom);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != presenter) {
            presenter.onReady();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != presenter) {
            presenter.recordShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != presenter) {
            presenter.resumeVideo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != presenter) {
            presenter.clearFirstOpen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.release();
        }
    }

    private void onUnlockRequested() {
        contentLayout = findViewById(R.id.layout_content);
        presenter = new SubscribeDialog();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never runs here, and leaving the page
        // is up to the presenter.
        presenter.onExit();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
