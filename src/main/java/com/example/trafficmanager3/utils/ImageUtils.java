/*
 * Supplies Universal Image Loader display settings, decodes local image files at a reduced sample
 * size, and builds server image URLs. Each DisplayImageOptions object is built on its first
 * request and reused after that. Both cache in memory and on disc and use RGB_565; they differ in
 * placeholder drawable, scale type and fade-in. The two decoders read only the bounds first, pick
 * an integer sampling factor from the larger of the width and height ratios, then decode again
 * with that factor. getImageBySimple adjusts a target size for screen density and appends it to
 * the URL from getImageAbsoluteUrl.
 */
package com.example.trafficmanager3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.example.trafficmanager3.R;
import com.example.trafficmanager3.net.NetServiceBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Manager of Images
 */
public class ImageUtils {
    /**
     * Each field starts null and is filled by its getter on the first call.
     */
    private static DisplayImageOptions mOptions;
    private static DisplayImageOptions mDefaultOptions;

    public static DisplayImageOptions getListOptions() {
        if (mOptions == null) {
            // List images use default_img while loading, for an empty URI and on failure, are
            // scaled exactly to the target, and fade in over 1000 ms.
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_img)
                    .showImageForEmptyUri(R.drawable.default_img)
                    .showImageOnFail(R.drawable.default_img)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(1000))
                    .build();
        }
        return mOptions;
    }

    public static DisplayImageOptions getDefaultOptions() {
        if (mDefaultOptions == null) {
            // Like the list options but with default_destination placeholders, no scaling and no
            // fade-in displayer.
            mDefaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_destination)
                    .showImageForEmptyUri(R.drawable.default_destination)
                    .showImageOnFail(R.drawable.default_destination)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .build();
        }
        return mDefaultOptions;
    }

    /**
     * 获取合适的图片资源（根据手机屏幕的大小进行简单的缩放）
     * @param absImagePath 图片在手机中真实的路径
     */
    public static Bitmap createBitmapBySimple(Context context,String absImagePath){
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;  //只返回图片的大小信息
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight; these are -1 if the file cannot be decoded.
        BitmapFactory.decodeFile(absImagePath, option);
        int rawWidth  = option.outWidth;
        int rawHeight = option.outHeight;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        // Integer division truncates: a 3000x4000 image on a 1080x1920 screen gives widthRatio 2
        // and heightRatio 2, the tie goes to heightRatio, and inSampleSize is 2. For an unreadable
        // file both ratios are 0, and the second decode returns null.
        int widthRatio = rawWidth/screenWidth;
        int heightRatio = rawHeight/screenHeight;
        // The decoder may round a factor that is not a power of two, such as 3, down to 2.
        if(heightRatio>=widthRatio&&heightRatio>1){
            option.inSampleSize = heightRatio;
        }else if(widthRatio>heightRatio&&widthRatio>1){
            option.inSampleSize = widthRatio;
        }else{
            option.inSampleSize = 1;
        }
        // Must be cleared before the second decode, or it again returns only the bounds.
        option.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(absImagePath, option);
    }

    /**
     * 获取合适的图片资源（根据指定的大小进行简单的缩放）
     * @param absImagePath 图片在手机中真实的路径
     */
    public static Bitmap createBitmapBySize(String absImagePath,int width,int height){
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;  //只返回图片的大小信息
        BitmapFactory.decodeFile(absImagePath, option);
        int rawWidth  = option.outWidth;
        int rawHeight = option.outHeight;
        // width and height must be non-zero because they are integer divisors. For example,
        // 800x600 into 200x200 gives widthRatio 4 and heightRatio 3, so inSampleSize is 4.
        int widthRatio = rawWidth/width;
        int heightRatio = rawHeight/height;
        if(heightRatio>=widthRatio&&heightRatio>1){
            option.inSampleSize = heightRatio;
        }else if(widthRatio>heightRatio&&widthRatio>1){
            option.inSampleSize = widthRatio;
        }else{
            option.inSampleSize = 1;
        }
        option.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(absImagePath, option);
    }

    /**
     * 拼接从服务器获取图片资源的链接
     * @param absImageUrl 图片在服务器的绝对路径
     */
    public static String getImageAbsoluteUrl(String absImageUrl){
        // Uri.encode escapes slashes and other reserved characters, so the server path travels as
        // one query value.
        return NetServiceBase.getServerUrl()+"getImge.json?imgUrl="+Uri.encode(absImageUrl);
    }

    /**
     * 从网络上获取合适的图片资源的链接（通过手机屏幕进行等比例缩放）
     * @param absImageUrl 图片在服务器的绝对路径
     * @param width 缩放到的宽度
     * @param height 缩放到的高度
     * @param isDpMode 是否使用dp模式
     */
    public static String getImageBySimple(Context context,String absImageUrl,int width,int height,boolean isDpMode){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // A 0 in either dimension means no size was given, so a 320x480 dp default is converted by
        // density whatever isDpMode says; density 2.0 gives 640x960.
        if(width==0||height==0){
            width = (int) (320*density);
            height = (int) (480*density);
        }else {
            // Only an explicit size is converted from dp; with isDpMode false it is taken as
            // pixels.
            if(isDpMode){
                width = ScreenUtils.dip2px(context,width);
                height = ScreenUtils.dip2px(context,height);
            }
        }
        // Dense screens ask for a smaller image: two thirds above 3.5 and three quarters above
        // 2.5, each after truncating division. At density 3.0 the default 960x1440 becomes
        // (960/4)*3=720 by (1440/4)*3=1080.
        if(density>3.5){
            width = (width/3)*2;
            height = (height/3)*2;
        }else if(density>2.5){
            width = (width/4)*3;
            height = (height/4)*3;
        }
        return getImageAbsoluteUrl(absImageUrl)+"&width="+width+"&height="+height;
    }


    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable must be a BitmapDrawable, or the cast fails; the result is the bitmap it
        // holds.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

}
