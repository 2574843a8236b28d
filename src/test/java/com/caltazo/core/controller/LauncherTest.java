/*
 * Starts the app the way the launcher does and checks the screen it lands on. The launch intent
 * must target CoreNewActivity. The home must show its title, a seven-row hot list and its centre
 * button. After five seconds of main-looper time, the launch view must hold a loaded animation and
 * be hidden.
 */
package com.caltazo.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import faceart.photo.editor.pro.face.camera.R;
import start.Start;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheHomeWithItsParts() {
        Intent intent = Start.launchIntent();
        assertEquals(CoreNewActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so every view read below is already inflated.
        Activity home = Robolectric.buildActivity(CoreNewActivity.class, intent).setup().get();
        assertEquals("Face Art", ((TextView) home.findViewById(R.id.home_title)).getText().toString());
        // The hot list: the free trial card and the six face functions.
        RecyclerView hot = home.findViewById(R.id.rv_main_face_fun);
        assertEquals(7, hot.getAdapter().getItemCount());
        assertTrue(home.findViewById(R.id.main_bottom_center_btn).isShown());
        // From the launcher, the launch animation (its Lottie files) plays over the home, then goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ViewGroup launch = home.findViewById(R.id.home_launch_view);
        // A non-null composition means the Lottie file of the launch view's first child was
        // loaded.
        assertNotNull(((LottieAnimationView) launch.getChildAt(0)).getComposition());
        // GONE is what is checked, so a launch view that was only made invisible would fail here.
        assertEquals(View.GONE, launch.getVisibility());
    }
}
