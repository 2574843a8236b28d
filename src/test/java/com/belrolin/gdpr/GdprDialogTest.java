/*
 * Robolectric tests of GdprDialog's answers. Yes records consent with CCPA and opt-out on. No
 * closes the dialog and opens a ConfirmDialog, and a second No there records consent with both
 * off.
 */
package com.belrolin.gdpr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.utils.sdk.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import faceart.photo.editor.pro.face.camera.R;

@RunWith(RobolectricTestRunner.class)
public class GdprDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        // GdprConsentManager.initialize stops at its config, whose resource name is hidden (ConfigLoader gets ""),
        // before it reads its preferences: hand it a store of its own (its keys are hidden too, all "", and would
        // clash with the other services' keys in the default store).
        ReflectionHelpers.setField(GdprConsentManager.getInstance(), "prefs", new PreferenceHelper(RuntimeEnvironment.getApplication(), "gdpr_test"));
        // Resets consent to not given, so each test starts in the prompt state whatever an earlier
        // test saved.
        GdprConsentManager.saveConsent(false);
        // A plain Activity, brought up to resumed by setup, serves as the dialog's window owner.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void yesGivesConsentWithCcpaAndOptOut() {
        new GdprDialog(activity).show();
        // The shown dialog is reached through ShadowDialog, since the test keeps no reference to
        // it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(GdprConsentManager.isConsentGiven());
        assertTrue(GdprConsentManager.isCcpaEnabled());
        assertTrue(GdprConsentManager.isOptOutEnabled());
    }

    @Test
    public void noAsksAgainAndItsNoSavesConsentWithoutCcpaAndOptOut() {
        GdprDialog dialog = new GdprDialog(activity);
        dialog.show();
        // The first dialog's own view is used, because the warning dialog becomes the latest one
        // as soon as it opens.
        dialog.findViewById(R.id.btn_no).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof ConfirmDialog);
        assertFalse(dialog.isShowing());
        // After the first No nothing is saved yet; only the answer in the confirmation decides.
        assertFalse(GdprConsentManager.isConsentGiven());

        warning.findViewById(R.id.btn_no).performClick();
        // A second No still counts as an answer, so consent is recorded as given, only without
        // CCPA and opt-out.
        assertTrue(GdprConsentManager.isConsentGiven());
        assertFalse(GdprConsentManager.isCcpaEnabled());
        assertFalse(GdprConsentManager.isOptOutEnabled());
    }
}
