/*
 * Reads display metrics from the context's resources. Pixels are dp times density, so 10 dp at
 * density 3.0 gives 30.0 px.
 */
package com.drarenor.utils;

import android.content.Context;

/**
 * Document: 屏幕尺寸工具
 */
public class ScreenUtils {

    /** dp 转像素 */
    public static float convertDpToPixel(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
