/*
 * Small static helpers for a timestamp, dp-to-pixel conversion, a connectivity check and a long
 * toast.
 */
package com.ValdeLio.videos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class AppUtils {
    /** Seconds since the epoch. */
    public static long getTimeStamp() {
        // Integer division truncates, so 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // One dp is one pixel at 160 dpi; for example, 10 dp at 480 dpi gives 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no network, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
