/*
 * Sends every error message to Log.e under the single tag "Videos".
 */
package com.ValdeLio.videos.utils;

import android.util.Log;

/** Log shorthand. */
public class L {
    public static void e(String message) {
        Log.e("Videos", message);
    }
}
