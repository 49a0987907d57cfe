/*
 * Stand-in for SafeDK's logger (an ad-SDK monitor that no registry serves): d logs the message.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
