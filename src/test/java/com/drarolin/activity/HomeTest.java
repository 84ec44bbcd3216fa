/*
 * Checks Home's entry points and its refusals against the running service. The covered cases are
 * the launcher, the dial and browser intents, the disclaimer's choice, the OTP path to the
 * complaints list, a short number, a wrong OTP, no network and a service that never answers. The
 * helpers inherited from AppTest perform each tap and wait for each dialog or toast, letting
 * Volley's replies be delivered on the main looper.
 */
package com.drarolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import java.net.InetAddress;
import java.net.ServerSocket;

import com.drarolin.R;
import com.drarolin.constants.Cons;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void launcherStartsHomeWithItsTitleAndFourEntries() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent must resolve to Home itself, not just any activity in the package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.drarolin");
        assertEquals(Home.class.getName(), launch.getComponent().getClassName());
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();
        assertEquals("वन मित्र", home.getTitle().toString());
        // The four ids are the report, the complaints list, the toll-free number and the privacy
        // policy.
        for (int id : new int[] {R.id.felling_cat, R.id.view_com, R.id.tollfree, R.id.privacy_policy}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tollfreeDialsTheNumber() {
        Home home = startHome();
        home.findViewById(R.id.tollfree).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // ACTION_DIAL only fills in the number, so no call permission is needed.
        assertEquals("tel:1926", intent.getDataString());
    }

    @Test
    public void privacyPolicyOpensTheBrowser() {
        Home home = startHome();
        home.findViewById(R.id.privacy_policy).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("/cms/privacy-policy.html"));
    }

    @Test
    public void disclaimerOpensSubmitComplaintWithTheChoice() {
        Home home = startHome();
        home.findViewById(R.id.felling_cat).performClick();
        Dialog disclaimer = dialogWith(R.id.radio_yes);
        tap(disclaimer, R.id.cancel);
        // Cancel closes the disclaimer without starting anything.
        assertFalse(disclaimer.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Yes maps to "y" and no maps to "n". Both choices set from to Illicit Felling.
        Bundle yes = reportFelling(true).getBundleExtra(Intent.EXTRA_INTENT);
        assertEquals("y", yes.getString("privacy"));
        assertEquals("Illicit Felling", yes.getString("from"));
        assertEquals("n", reportFelling(false).getBundleExtra(Intent.EXTRA_INTENT).getString("privacy"));
    }

    @Test
    public void rightOtpOpensTheComplaintsOfThatNumber() {
        Intent intent = openComplaints("9000000001");
        assertEquals("9000000001", intent.getBundleExtra(Intent.EXTRA_INTENT).getString("mobilenumber"));
    }

    @Test
    public void shortNumberWrongOtpAndNoNetworkAreRefused() {
        Home home = startHome();
        home.findViewById(R.id.view_com).performClick();
        Dialog number = dialogWith(R.id.input_status);
        // A five-digit number is refused with a toast, and the dialog stays open for another try.
        type(number, R.id.input_status, "98765");
        tap(number, R.id.update);
        waitForToast("अवैध मोबाइल नम्बर");
        assertTrue(number.isShowing());

        type(number, R.id.input_status, "9000000002");
        tap(number, R.id.update);
        Dialog otp = dialogWith(R.id.otp_txt);
        // The typed OTP is chosen to differ from the real one whatever that is: 1001 if the real
        // OTP is 1000, otherwise 1000.
        type(otp, R.id.otp_txt, home.otp.equals("1000") ? "1001" : "1000");
        tap(otp, R.id.ok);
        waitForToast("अमान्य ओटीपी");
        assertNull(shadowOf(home).getNextStartedActivity());

        ConnectivityManager manager = home.getSystemService(ConnectivityManager.class);
        // With no active network, Utils.checkNetworkConnection returns false, so both entries stop
        // before any request is made.
        shadowOf(manager).setActiveNetworkInfo(null);
        home.findViewById(R.id.felling_cat).performClick();
        waitForToast(Cons.networkMsg);
        home.findViewById(R.id.view_com).performClick();
        // The expected text is already the latest toast, so waitForToast would pass at once;
        // checking the latest toast after the second tap is enough.
        assertEquals(Cons.networkMsg, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A service that takes the request and never answers: each screen's request ends at its timeout. */
    @Test
    public void silentServiceEndsEachRequestAfterItsTimeout() throws Exception {
        // This runs before the service stops, because reaching SubmitComplaint needs the
        // disclaimer flow.
        Intent report = reportFelling(true);
        Bundle param = new Bundle();
        param.putString("mobilenumber", "9000000007");
        // The stub's port is freed so that a plain socket can take it.
        server.stop(0);
        // The socket accepts connections but never reads or writes, so each request waits until
        // its own timeout.
        try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            Home home = startHome();
            home.findViewById(R.id.view_com).performClick();
            Dialog number = dialogWith(R.id.input_status);
            type(number, R.id.input_status, "9000000007");
            tap(number, R.id.update);
            AllComplaints list = Robolectric.buildActivity(AllComplaints.class,
                    new Intent().putExtra(Intent.EXTRA_INTENT, param)).setup().get();
            SubmitComplaint submit = Robolectric.buildActivity(SubmitComplaint.class, report).setup().get();
            // All three progress dialogs are checked at once, which shows all three requests are
            // in flight together.
            assertTrue(home.pd.isShowing() && list.pd.isShowing() && submit.pd.isShowing());
            // 3000 rounds of a 50 ms looper idle plus a 25 ms sleep allow the longest of the
            // requests' timeouts to pass.
            waitFor("the requests' timeout", 3000, () -> !home.pd.isShowing() && !list.pd.isShowing() && !submit.pd.isShowing());
            // Both failure messages must appear, since the screens report a timed-out request in
            // different ways.
            assertTrue(ShadowToast.showedToast("Server Error!!") && ShadowToast.showedToast("नेटवर्क कनेक्शन नहीं है"));
        } finally {
            // The stub is restarted on the same port, because Cons has already fixed the address
            // for the rest of the sandbox.
            server = service.serve(port);
        }
    }
}
