/*
 * Builds a color filter that paints every pixel one solid color while keeping each pixel's own
 * alpha.
 */
package com.mineren.weijuxing.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

    /**
     * 生成将图像颜色替换为指定颜色的滤镜
     **/
    public static ColorFilter getColorFilter(int color) {
        int red = (color & 0xFF0000) / 0xFFFF;
        int green = (color & 0xFF00) / 0xFF;
        int blue = color & 0xFF;//保留原图像的透明度，只对颜色值进行修改
        // The RGB rows have zero weights and only an offset, so the output color is constant; the
        // last row copies the source alpha.
        float[] matrix = new float[]{0, 0, 0, 0, red
                , 0, 0, 0, 0, green
                , 0, 0, 0, 0, blue
                , 0, 0, 0, 1, 0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        return colorFilter;
    }
}
