package com.caltazo.core.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import faceart.photo.editor.pro.face.camera.R;
import start.Start;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheHome() {
        Intent intent = Start.launchIntent();
        assertEquals(CoreNewActivity.class.getName(), intent.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(CoreNewActivity.class, intent).setup().get();
        assertEquals("Face Art", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
    }
}
