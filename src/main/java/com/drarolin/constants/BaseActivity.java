package com.drarolin.constants;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * The screens' common base: it is the click listener of their views and holds what they share.
 */
public class BaseActivity extends Activity implements View.OnClickListener
{
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public Context context;
    public Activity activity;
    public ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        pd = new ProgressDialog(this);
        pd.setMessage("कृपया प्रतीक्षा करें");
        pd.setCancelable(false);
    }

    public void setupTitle(String title)
    {
        setTitle(title);
    }

    /**
     * Asks at run time for the dangerous permissions the manifest declares: the location that
     * geotags a complaint's photos.
     */
    public void checkForMarshmellowPermission()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS)
        {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty())
        {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    public void showToastS(String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void write(String message)
    {
        Log.d(getClass().getSimpleName(), message);
    }

    public boolean checkNetworkConnection()
    {
        return Utils.checkNetworkConnection(context);
    }

    public void hideSoftKeyboard(Context context)
    {
        Utils.hideSoftKeyboard((Activity) context);
    }

    /** Opens the screen cls, handing it the bundle as the Intent.EXTRA_INTENT extra. */
    public void gotoActivity(Context context, Class<?> cls, Bundle bundle)
    {
        Intent intent = new Intent(context, cls);
        intent.putExtra(Intent.EXTRA_INTENT, bundle);
        context.startActivity(intent);
    }

    /** Sends the request on a queue of its own, which stops once the request has finished. */
    public void addToRequestQueue(Request<?> request)
    {
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    @Override
    public void onClick(View view)
    {
    }
}
