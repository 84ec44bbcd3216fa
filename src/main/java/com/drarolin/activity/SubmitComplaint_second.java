/*
 * Collects the last part of a complaint, a landmark, a comment and up to four camera photos, and
 * sends it together with the bundle passed in the intent. Each camera result arrives in
 * onActivityResult, which saves it as a JPEG in app storage, tags it with the device's last known
 * position and appends the file to photo_arr. submitComplaint later reads those files back and
 * merges every bundle string, the two fields, the coordinates and the Base64 photos into one JSON
 * POST. The reply's SaveComplaintResult is shown as the complaint code, and that dialog's OK
 * returns to Home in a cleared task.
 */
package com.drarolin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drarolin.R;
import com.drarolin.constants.BaseActivity;
import com.drarolin.constants.Cons;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The complaint's second step: a landmark, a comment and up to four geotagged photos, sent with
 * what SubmitComplaint handed on.
 */
public class SubmitComplaint_second extends BaseActivity
{
    /**
     * onActivityResult matches this request code, so results from any other request are ignored.
     */
    private static final int CAMERA_REQUEST = 1;
    /**
     * The cap is checked before the camera is launched, and it also bounds the JSON keys to Image1
     * through Image4.
     */
    private static final int MAX_PHOTOS = 4;

    EditText landmark, comment;
    TextView take_photo, photo_count, submit;
    /**
     * onCreate replaces this with the bundle stored under Intent.EXTRA_INTENT, the same key
     * BaseActivity.gotoActivity uses; its keys are copied unchanged into the request body.
     */
    private Bundle param = new Bundle();
    /**
     * Kept in capture order: index i holds photo_(i+1).jpg and is sent under the key Image(i+1).
     */
    ArrayList<File> photo_arr = new ArrayList<>();
    /**
     * Each geoTag call overwrites this, so it holds the fix used for the latest photo;
     * submitComplaint looks one up only while it is still null.
     */
    Location location;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_complaint_second);
        setupTitle("शिकायत भेजें");
        param = getIntent().getBundleExtra(Intent.EXTRA_INTENT);

        landmark = findViewById(R.id.landmark);
        comment = findViewById(R.id.comment);
        take_photo = findViewById(R.id.take_photo);
        photo_count = findViewById(R.id.photo_count);
        submit = findViewById(R.id.submit);
        take_photo.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.take_photo:
                // For example, after four saved photos the size is 4, so a fifth tap only shows
                // the toast.
                if (photo_arr.size() >= MAX_PHOTOS)
                {
                    showToastS("अधिकतम चार फोटो ले सकते हैं");
                } else
                {
                    // No EXTRA_OUTPUT is given, so the camera hands back only a small Bitmap in
                    // the "data" extra, which onActivityResult reads.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
                }
                break;
            case R.id.submit:
                // The connectivity check runs before the progress dialog appears, so an offline
                // tap only shows a toast.
                if (checkNetworkConnection())
                {
                    submitComplaint();
                } else
                {
                    showToastS(Cons.networkMsg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, another request code or a result without extras saves nothing and
        // leaves the count unchanged.
        if (requestCode != CAMERA_REQUEST || resultCode != RESULT_OK || data == null || data.getExtras() == null)
        {
            return;
        }
        try
        {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // The name comes from the count before the add: the first photo is photo_1.jpg and the
            // second is photo_2.jpg.
            File file = new File(getFilesDir(), "photo_" + (photo_arr.size() + 1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file))
            {
                // The file is compressed at JPEG quality 90, and the stream is closed before
                // ExifInterface reopens the file by its path.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Tagging happens before the add, so a throw here skips the add below. A missing
            // location only toasts and returns, so an untagged photo is still added.
            geoTag(file);
            photo_arr.add(file);
            photo_count.setText(photo_arr.size() + " फोटो");
        } catch (Error | Exception e)
        {
            e.printStackTrace();
            showToastS("फोटो सहेजी नहीं जा सकी");
        }
    }

    /** Writes the device's last known location into the photo's Exif GPS tags. */
    private void geoTag(File file) throws Exception
    {
        // This also records the fix for submitComplaint.
        location = lastKnownLocation();
        if (location == null)
        {
            showToastS("स्थान उपलब्ध नहीं है");
            return;
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Exif stores coordinates without a sign and keeps the hemisphere in the separate _REF
        // tags, so each axis needs both a value and a ref.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPS.convert(location.getLatitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPS.latitudeRef(location.getLatitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPS.convert(location.getLongitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPS.longitudeRef(location.getLongitude()));
        // Without this call the tags would exist only in memory and the file would stay untagged.
        exif.saveAttributes();
    }

    private Location lastKnownLocation()
    {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try
        {
            // A GPS fix is preferred and the network provider is the fallback. The result is null
            // when neither has a fix.
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e)
        {
            return null;
        }
    }

    private void submitComplaint()
    {
        String serverURL = Cons.saveComplaint;
        write("SAVECOMPLAINT:::: " + serverURL);
        // Every path below dismisses this dialog: the response, the error listener and the catch.
        pd.show();
        // This covers no photos taken or none that found a fix, and gives the lookup one more try.
        if (location == null)
        {
            location = lastKnownLocation();
        }
        try
        {
            JSONObject jsonObject = new JSONObject();
            // Values are read with getString, so a bundle value that is not a String reads as
            // null, and JSONObject.put with null leaves that key out.
            for (String key : param.keySet())
            {
                jsonObject.put(key, param.getString(key));
            }
            // These puts come after the bundle copy, so they overwrite any same-named key from the
            // bundle.
            jsonObject.put("LandMark", landmark.getText().toString().trim());
            jsonObject.put("Comment", comment.getText().toString().trim());
            // With no fix, both coordinates are sent as empty strings rather than being left out.
            jsonObject.put("Latitude", location == null ? "" : String.valueOf(location.getLatitude()));
            jsonObject.put("Longitude", location == null ? "" : String.valueOf(location.getLongitude()));
            // With two photos the keys are Image1 and Image2. With none, no Image key is sent at
            // all.
            for (int i = 0; i < photo_arr.size(); i++)
            {
                byte[] bytes = Files.readAllBytes(photo_arr.get(i).toPath());
                // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
                jsonObject.put("Image" + (i + 1), Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, serverURL, jsonObject, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    pd.dismiss();
                    try
                    {
                        // A reply without SaveComplaintResult makes getString throw JSONException,
                        // which ends in the Server Error toast.
                        showCode(response.getString("SaveComplaintResult"));
                    } catch (Error | Exception e)
                    {
                        e.printStackTrace();
                        showToastS("Server Error!!");
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    pd.dismiss();
                    error.printStackTrace();
                    // Any Volley failure, including the timeout set below, ends here with the same
                    // message.
                    showToastS("नेटवर्क कनेक्शन नहीं है");
                }
            })
            {
                @Override
                public String getBodyContentType()
                {
                    // JsonObjectRequest still builds the body from jsonObject; only the declared
                    // content type changes.
                    return "application/json";
                }
            };
            // 50000 ms with 0 retries means one attempt, which fails after about 50 s with no
            // answer. The backoff multiplier has no effect without retries.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            addToRequestQueue(request);
        } catch (Error | Exception e)
        {
            pd.dismiss();
            e.printStackTrace();
        }
    }

    /** Shows the complaint's code, then goes back to Home. */
    private void showCode(String code)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("आपकी शिकायत दर्ज हो गई है।\nशिकायत संख्या: " + code);
        // The dialog cannot be cancelled, so OK is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton("ठीक है", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent i = new Intent(context, Home.class);
                // CLEAR_TASK together with NEW_TASK starts Home as the only activity of a fresh
                // task, so Back cannot return to the complaint screens.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                finish();
            }
        });
        builder.show();
    }
}
