package com.caltazo.core.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meltador.basic.BasisActivity;

import faceart.photo.editor.pro.face.camera.R;

/** The home screen (the launcher). */
public class CoreNewActivity extends BasisActivity {

    /** Opens the home, going back to the one already open. */
    public static void start(Context context) {
        context.startActivity(homeIntent(context, CoreNewActivity.class));
    }

    static Intent homeIntent(Context context, Class<?> home) {
        Intent intent = new Intent(context, home);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core_new);
    }

    @Override
    public String getPageName() {
        return "home";
    }
}
