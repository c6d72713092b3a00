/*
 * Delegates the connectivity check to AppUtils and shows the app's no-internet alert.
 */
package com.ValdeLio.videos.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.ValdeLio.videos.R;

public class GlobalUtility {
    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static void showInternetNotAvailDialog(Context context) {
        // A null listener on OK only closes the dialog.
        new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(R.string.no_internet)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
