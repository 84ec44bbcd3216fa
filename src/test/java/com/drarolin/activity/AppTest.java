package com.drarolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolin.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ServiceStub;

/**
 * Runs the app under Robolectric against the service stand-in of stubs/, started once for each
 * sandbox on a free port, with the app's address setting pointed at it before Cons loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static ServiceStub service;
    static HttpServer server;
    static int port;

    @BeforeClass
    public static void startService() throws Exception {
        if (server == null) {
            service = new ServiceStub(Path.of("stubs", "service-data.txt"));
            server = service.serve(0);
            port = server.getAddress().getPort();
            System.setProperty("drarolin.server", "http://127.0.0.1:" + port + "/");
        }
    }

    /** The user has granted the location that Home asks for on its first start. */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Lets the main looper run, and so Volley's and Picasso's deliveries, until cond holds. */
    static void waitFor(String what, BooleanSupplier cond) {
        waitFor(what, 400, cond);
    }

    static void waitFor(String what, int rounds, BooleanSupplier cond) {
        for (int i = 0; i < rounds; i++) {
            if (cond.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The newest showing dialog that holds the view viewId, once there is one. */
    static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog with view " + viewId, () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                    found[0] = shown.get(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for SubmitComplaint's list dialog titled title and gives its items. */
    static List<String> listOf(String title) {
        Dialog[] dialog = new Dialog[1];
        waitFor("the list " + title, () -> {
            dialog[0] = ShadowDialog.getLatestDialog();
            return dialog[0] != null && dialog[0].isShowing() && dialog[0].findViewById(R.id.title_text_dialoge) != null
                    && title.equals(((TextView) dialog[0].findViewById(R.id.title_text_dialoge)).getText().toString());
        });
        ListView list = dialog[0].findViewById(R.id.list_item);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        return items;
    }

    /** Taps item in the list dialog titled title. */
    static void pick(String title, String item) {
        List<String> items = listOf(title);
        int position = items.indexOf(item);
        assertTrue(title + " lacks " + item + ": " + items, position >= 0);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_item);
        list.performItemClick(null, position, position);
    }

    static void type(Dialog dialog, int viewId, String text) {
        ((EditText) dialog.findViewById(viewId)).setText(text);
    }

    static void tap(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
    }

    static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, looking for " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Home startHome() {
        return Robolectric.buildActivity(Home.class).setup().get();
    }

    /** Job 3: the disclaimer's OK, with yes or no picked, opens SubmitComplaint. */
    static Intent reportFelling(boolean keepPrivate) {
        Home home = startHome();
        home.findViewById(R.id.felling_cat).performClick();
        Dialog disclaimer = dialogWith(R.id.radio_yes);
        tap(disclaimer, keepPrivate ? R.id.radio_yes : R.id.radio_no);
        tap(disclaimer, R.id.ok);
        return nextStarted(home, SubmitComplaint.class);
    }

    /** Jobs 7 and 8: picks a type and the whole place on a new SubmitComplaint. */
    static SubmitComplaint fillPlace(String type, String district, String tehsil, String gram, String thana) {
        SubmitComplaint screen = Robolectric.buildActivity(SubmitComplaint.class, reportFelling(true)).setup().get();
        pick("शिकायत का प्रकार चुनें", type);
        screen.findViewById(R.id.district).performClick();
        pick("जिला चुनें", district);
        pick("तहसील चुनें", tehsil);
        pick("ग्रामसभा चुनें", gram);
        pick("थाना चुनें", thana);
        return screen;
    }

    /** Job 9 from a tap on Home: fills SubmitComplaint, proceeds and gives the right OTP. */
    static Intent openSecondStep(String name, String mobile) {
        return proceed(fillPlace("पेड़ों का अवैध कटान", "देहरादून", "विकासनगर", "ढकरानी", "थाना सहसपुर"), name, mobile);
    }

    /** Job 9 on a filled SubmitComplaint: the name and number, proceed, then the right OTP. */
    static Intent proceed(SubmitComplaint screen, String name, String mobile) {
        ((EditText) screen.findViewById(R.id.name)).setText(name);
        ((EditText) screen.findViewById(R.id.mobilenumber)).setText(mobile);
        screen.findViewById(R.id.proceed).performClick();
        Dialog otp = dialogWith(R.id.otp_txt);
        type(otp, R.id.otp_txt, screen.otp);
        tap(otp, R.id.ok);
        return nextStarted(screen, SubmitComplaint_second.class);
    }

    /** Job 4 from a tap on Home: the mobile number, then the OTP the service sent for it. */
    static Intent openComplaints(String mobile) {
        Home home = startHome();
        home.findViewById(R.id.view_com).performClick();
        Dialog number = dialogWith(R.id.input_status);
        type(number, R.id.input_status, mobile);
        tap(number, R.id.update);
        Dialog otp = dialogWith(R.id.otp_txt);
        type(otp, R.id.otp_txt, home.otp);
        tap(otp, R.id.ok);
        return nextStarted(home, AllComplaints.class);
    }
}
