/*
 * Converts density-independent sizes to whole device pixels for code that sets sizes in pixels.
 */
package com.melleza.lockapp.protocol;

import android.content.Context;

public class DensityUtil {

    /** dp to pixels at the display density, rounded: 90 dp is 270 px at 3x. */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
