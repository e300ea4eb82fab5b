/*
 * Reads the display size and density from a context's resources, converts dp to pixels, and
 * decodes a drawable shrunk so it is not much larger than the screen.
 */
package com.example.trafficmanager3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 屏幕尺寸相关
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取合适的图片资源（根据手机屏幕的大小进行简单的缩放）
     * @param resId 图片资源id
     */
    public static Bitmap getSimpleBitmap(Context context, int resId) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;  //只返回图片的大小信息
        BitmapFactory.decodeResource(context.getResources(), resId, option);
        // Integer division floors, so an image 2500 px wide on a 1080 px screen gives 2, and an
        // image narrower than the screen gives 0.
        int widthRatio = option.outWidth / getScreenWidth(context);
        int heightRatio = option.outHeight / getScreenHeight(context);
        // The larger ratio is used so both sides shrink enough, clamped to at least 1 so a small
        // image is decoded at full size.
        option.inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
        // The first decode only filled outWidth and outHeight; clearing the flag makes the second
        // decode return the pixels.
        option.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, option);
    }
}
