/*
 * Starts WXPayEntryActivity under Robolectric with no intent extras. It checks that the latest
 * dialog is a pay progress dialog already in its failure state. It then checks that the activity
 * closes itself with RESULT_CANCELED once main-thread work queued for the next three seconds has
 * run.
 */
package com.zenlavex.homemate.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void orderStaysUnpaid() {
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // getLatestDialog returns the most recently shown dialog, so any other dialog shown after
        // this one would make the cast fail.
        OrderPayProgressDialog dialog = (OrderPayProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ivPayResult).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressBar).getVisibility());
        assertEquals(pay.getString(R.string.pay_fail), ((TextView) dialog.findViewById(R.id.Control_MyTotali_Text)).getText().toString());
        // Advances the paused main looper's clock by three seconds and runs whatever falls due; a
        // finish delayed longer than that would leave the asserts below failing.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
