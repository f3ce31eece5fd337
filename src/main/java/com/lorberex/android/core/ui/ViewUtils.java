/*
 * Converts dp to pixels by scaling with the screen density. For example, 3 dp at 480 dpi gives 3 ×
 * 480 / 160 = 9 px.
 */
package com.lorberex.android.core.ui;

import android.content.Context;
import android.util.DisplayMetrics;

public class ViewUtils {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
