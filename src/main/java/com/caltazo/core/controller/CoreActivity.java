package com.caltazo.core.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meltador.basic.BasisActivity;

import faceart.photo.editor.pro.face.camera.R;

/** The home screen of the older layout. */
public class CoreActivity extends BasisActivity {

    /** Opens the home, going back to the one already open. */
    public static void start(Context context) {
        context.startActivity(CoreNewActivity.homeIntent(context, CoreActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core);
    }

    @Override
    public String getPageName() {
        return "home";
    }
}
