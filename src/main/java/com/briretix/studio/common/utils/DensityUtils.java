/*
 * Converts dp to pixels and reads the screen size from the context's display metrics; setViewSize
 * writes pixel sizes into a view's layout params.
 */
package com.briretix.studio.common.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a positive value to the nearest pixel; e.g. 3dp at
        // density 1.5 is 4.5, and 5.0 casts to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets the view's layout width and height in pixels.
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that has no layout params yet gets fresh ones; width and height are then written
        // to either kind before they are applied.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
