/*
 * Drives the whole complaint flow end to end against the running service, from Home through both
 * complaint screens to the list of complaints. Each test then checks what came back, through the
 * service's own JSON, the stored photos' Exif tags, the list rows or the photos dialog. The
 * service keeps its state for the whole sandbox, so each test uses its own mobile number to keep
 * its counts apart from the other tests. submit returns the code shown in the final dialog, which
 * the tests compare against the stored rows.
 */
package com.drarolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarolin.R;
import com.drarolin.constants.Cons;
import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ComplaintFlowTest extends AppTest {

    /** Job 10 as a user runs it from Home: photos from the camera app, at a known place; gives the code shown. */
    private static String submit(String mobile, String landmark, String comment, int photos) {
        // The intent carries the bundle built on the first screen, so the first step's place and
        // type travel into this screen.
        SubmitComplaint_second screen = Robolectric.buildActivity(SubmitComplaint_second.class, openSecondStep("गीता", mobile)).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.3165);
        here.setLongitude(78.0322);
        here.setTime(System.currentTimeMillis());
        // The simulated fix becomes the last known GPS location that geoTag and submitComplaint
        // read.
        shadowOf(screen.getSystemService(LocationManager.class)).simulateLocation(here);
        ((EditText) screen.findViewById(R.id.landmark)).setText(landmark);
        ((EditText) screen.findViewById(R.id.comment)).setText(comment);
        // Each round taps the button, takes the camera intent it started and answers it, just as a
        // camera app would.
        for (int i = 0; i < photos; i++) {
            screen.findViewById(R.id.take_photo).performClick();
            Intent camera = shadowOf(screen).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            // The colour changes with i, for example rgb(0,120,40) and then rgb(40,120,40), so the
            // photos are not byte-identical.
            photo.eraseColor(Color.rgb(40 * i, 120, 40));
            shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        }
        screen.findViewById(R.id.submit).performClick();
        // The wait matches the code dialog by its text, since other alert dialogs may already be
        // in the shown list.
        waitFor("the complaint's code", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("शिकायत संख्या"));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // \S+ takes everything after the label up to the first whitespace, which is the whole
        // code.
        Matcher code = Pattern.compile("शिकायत संख्या: (\\S+)").matcher(shadowOf(shown).getMessage());
        assertTrue(code.find());
        // The OK tap should start Home and finish this screen; both are checked below.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(screen, Home.class);
        assertTrue(screen.isFinishing());
        return code.group(1);
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The wait ends once the adapter exists, which means the list request has answered.
     */
    private static AllComplaints listComplaints(String mobile) {
        AllComplaints screen = Robolectric.buildActivity(AllComplaints.class, openComplaints(mobile)).setup().get();
        ListView list = screen.findViewById(R.id.complaint_list);
        waitFor("the complaint rows", () -> list.getAdapter() != null);
        return screen;
    }

    @Test
    public void submittedComplaintIsStoredWithItsGeotaggedPhotos() throws Exception {
        // Two photos are taken, so two Exif checks run below.
        String code = submit("9000000010", "पुराना पुल", "रात में पेड़ काटे गए", 2);
        // The service's own answer for that number, as any client reads it.
        HttpURLConnection post = (HttpURLConnection) new URL(Cons.serverUrl + "getComplaintByMobile").openConnection();
        post.setDoOutput(true);
        // The body is the JSON the service's getComplaintByMobile expects, with the number under
        // IMEI.
        post.getOutputStream().write("{\"IMEI\":\"9000000010\"}".getBytes("UTF-8"));
        JSONArray rows = new JSONObject(new String(post.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("getComplaintByMobileResult");
        // Exactly one row is expected, because no other test uses this number.
        assertEquals(1, rows.length());
        JSONObject row = rows.getJSONObject(0);
        assertEquals(code, row.getString("Code"));
        assertEquals("देहरादून", row.getString("DistrictName"));
        // The service returns the tehsil name under the TehsilId key.
        assertEquals("विकासनगर", row.getString("TehsilId"));
        assertEquals("पुराना पुल", row.getString("LandMark"));
        assertEquals("रात में पेड़ काटे गए", row.getString("Comment"));
        assertEquals("2", row.getString("ImageCount"));
        for (int n = 1; n <= 2; n++) {
            // Photo n lives under the complaint's ComplaintID; n runs 1 and 2 for the two photos.
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(fetch(Cons.imageUrl + row.getString("ComplaintID") + "/" + n + ".jpg")));
            float[] latLong = new float[2];
            assertTrue(exif.getLatLong(latLong));
            // A tolerance of 1e-4 degrees absorbs the rounding of Exif's rational degree, minute
            // and second values.
            assertEquals(30.3165, latLong[0], 1e-4);
            assertEquals(78.0322, latLong[1], 1e-4);
        }
    }

    @Test
    public void complaintsOfANumberAreListedOneARow() {
        String first = submit("9000000011", "मंदिर के पास", "दो पेड़", 1);
        // The second complaint has no photos, which checks that a complaint without Image keys is
        // still stored.
        String second = submit("9000000011", "स्कूल के पीछे", "पाँच पेड़", 0);
        AllComplaints screen = listComplaints("9000000011");
        ListView list = screen.findViewById(R.id.complaint_list);
        assertEquals(2, list.getAdapter().getCount());
        // The rows are expected in submission order, each with its own code, landmark and comment.
        String[][] expected = {{first, "मंदिर के पास", "दो पेड़"}, {second, "स्कूल के पीछे", "पाँच पेड़"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.complaint_no)).getText().toString());
            assertEquals("देहरादून", ((TextView) row.findViewById(R.id.district_name)).getText().toString());
            assertEquals("विकासनगर", ((TextView) row.findViewById(R.id.tehsilname)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.landmark)).getText().toString());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.comment)).getText().toString());
            // A new complaint is listed with this pending status.
            assertEquals("लंबित", ((TextView) row.findViewById(R.id.comp_status)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.arrivaldate)).getText().length() > 0);
        }
    }

    @Test
    public void noComplaintsSaysSoAndCloses() {
        // This number is never used for a submit, so the lookup finds no rows.
        AllComplaints screen = Robolectric.buildActivity(AllComplaints.class, openComplaints("9000000012")).setup().get();
        waitForToast("No records found.");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void photosDialogShowsAsManyPhotosAsTheComplaintHas() {
        // The provider is set up so that the screen's Picasso can be initialised, since
        // Robolectric does not start content providers on its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.drarolin.com.squareup.picasso");
        submit("9000000013", "नदी किनारे", "तीन पेड़", 2);
        AllComplaints screen = listComplaints("9000000013");
        ListView list = screen.findViewById(R.id.complaint_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.viewimag).performClick();
        // The photos dialog is found by its first image view.
        AlertDialog dialog = (AlertDialog) dialogWith(R.id.img_one);
        int[] ids = {R.id.img_one, R.id.img_two, R.id.img_third, R.id.img_fourth};
        for (int i = 0; i < 4; i++) {
            ImageView image = dialog.findViewById(ids[i]);
            // Only as many image views as the complaint has photos are shown: here the first two
            // are visible and the other two are GONE.
            assertEquals(i < 2 ? View.VISIBLE : View.GONE, image.getVisibility());
        }
        for (int i = 0; i < 2; i++) {
            ImageView image = dialog.findViewById(ids[i]);
            // A width of 160 matches the submitted bitmap, showing that the stored photo itself
            // was loaded.
            waitFor("photo " + (i + 1), () -> image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160);
        }
    }
}
