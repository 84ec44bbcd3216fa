/*
 * Stateless helpers: one reports whether an active network is connected, and the other hides the
 * soft keyboard for the focused view.
 */
package com.drarolin.constants;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils
{
    public static boolean checkNetworkConnection(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network at all, info is null and the result is false.
        return info != null && info.isConnected();
    }

    public static void hideSoftKeyboard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        // When nothing has focus there is no window token, so there is nothing to hide.
        if (view != null)
        {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
