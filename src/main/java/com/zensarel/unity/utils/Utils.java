/*
 * Decides whether a device counts as a tablet. It needs both a physical diagonal of at least seven
 * inches and a screen-size configuration of large or above.
 */
package com.zensarel.unity.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class Utils {

    private static boolean isDevice7InchOrLarger(Context context) {
        double screenInches = 0;
        try {
            DisplayMetrics displayMetrics = context.getResources()
                    .getDisplayMetrics();

            // Each side is pixels divided by dots per inch. For example, 1200 by 1920 pixels at
            // 240 dpi gives 5 by 8 inches, a diagonal of about 9.43, so the result is true.
            float heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;
            float widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;

            screenInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
            if (screenInches >= 7.0) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean isTablet(Context context) {
        return isDevice7InchOrLarger(context)
                && (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
