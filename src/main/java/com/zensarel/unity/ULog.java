package com.zensarel.unity;

import android.util.Log;

/**
 * The library's log: every line goes to Android's log under one tag.
 */
public class ULog {

    /**
     * Filter logcat by this tag to see the library's lines.
     */
    public static final String TAG = "UnityBox";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
