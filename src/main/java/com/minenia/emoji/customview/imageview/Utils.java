/*
 * Converts between dp and px using the display density, rounding half up for positive values.
 */
package com.minenia.emoji.customview.imageview;

import android.content.Context;

public class Utils {

    public static int dp2px(Context context, float dpValue) {
        // For example, 6 dp at density 2.75 gives 16.5 + 0.5 = 17 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
