/*
 * Exercises the subscription page from opening to its outcomes. open builds a host activity, lets
 * SubsMainActivity.start record its intent, builds the page from that intent and drains the main
 * looper. The first test follows a failed purchase through the close offer to the feedback screen,
 * which ends by moving to CoreNewActivity. The second gives BillingClient an owned purchase and
 * checks that VipManager then reports VIP. After each test, noPurchase clears the owned purchase
 * and queries again, so the next test starts with no purchase.
 */
package com.caltazo.subs.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.RPizPgw;
import com.caltazo.core.controller.CoreNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import faceart.photo.editor.pro.face.camera.R;
import unnamed.SubsPayManager;
import unnamed.VipManager;

@RunWith(RobolectricTestRunner.class)
public class SubsMainActivityTest {

    @After
    public void noPurchase() {
        BillingClient.setOwnedPurchase(null);
        SubsPayManager.getInstance().queryPurchases();
        // The query's result arrives through the main looper, so it takes effect only after idle.
        idle();
    }

    private static SubsMainActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SubsMainActivity.start(host, true, 2);
        // start records its intent on the host, and the page is built from that recorded intent.
        SubsMainActivity page = Robolectric.buildActivity(SubsMainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs the page's posted start-up work, such as loading prices, before the caller reads
        // its views.
        idle();
        return page;
    }

    private static void idle() {
        // Runs only the tasks already due and does not move the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void subscribeEndsUnpaidAndTheCloseOfferLeadsToFeedback() {
        SubsMainActivity page = open();
        View content = page.findViewById(R.id.layout_content);
        // The store knows no product, so the code's default products and prices stay.
        assertEquals("USD 15.99 / month", text(content, R.id.tv_price_tip1));
        assertEquals("USD 94.99 / year", text(content, R.id.tv_price_tip2));

        content.findViewById(R.id.btn_submit).performClick();
        // The purchase attempt ends through the main looper, so the toast and VIP state are read
        // after idle.
        idle();
        assertEquals(page.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(VipManager.getInstance().isVip());

        // Back does not close the page while an offer is open; it shows the offer dialog first.
        content.findViewById(R.id.img_back).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.img_dialog_back).performClick();
        // The switch to the feedback fragment happens through the looper, so it is looked up by
        // its "feedback" tag after idle.
        idle();
        // After the failed purchase, closing the offer asks why.
        View feedback = page.getSupportFragmentManager().findFragmentByTag("feedback").getView();
        // Submitting with no reason chosen only shows feedback_hint; the page stays open.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(page.getString(R.string.feedback_hint), ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.layout_feedback_reason1).performClick();
        // With the first reason chosen, submitting thanks the user, starts CoreNewActivity and
        // finishes the page.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(page.getString(R.string.feedback_thank), ShadowToast.getTextOfLatestToast());
        assertEquals(CoreNewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anOwnedPurchaseSetByTheTestMakesTheUserVip() {
        // Only a test's own call gives the billing stand-in a purchase. (Bought through the page, the paid branch
        // stops earlier, at PrefsHelper's hidden preference key in SubsPayManager.trackStartTrial.)
        BillingClient.setOwnedPurchase(new RPizPgw("fc_year_9599_try3_exp7", "GPA.0001"));
        // The purchase is only read when queryPurchases runs, and idle lets its result reach
        // VipManager.
        SubsPayManager.getInstance().queryPurchases();
        idle();
        assertTrue(VipManager.getInstance().isVip());
    }
}
