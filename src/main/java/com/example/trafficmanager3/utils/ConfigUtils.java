/*
 * Keeps app settings as strings in one private SharedPreferences file named by APP_CONFIG. These
 * are the version name last saved at splash end, the user's token, name, phone and UID, and any
 * caller keys passed through setOther and getOther. isFirst compares the stored version with the
 * installed package's versionName, and SplashEnd saves the current versionName, so isFirst returns
 * false after that until the version name changes. Login state comes only from whether a token is
 * stored, so removeUserToken is what makes isLogin false. Every writer uses apply(), which updates
 * the in-memory values at once and writes to disk in the background.
 */
package com.example.trafficmanager3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.example.trafficmanager3.utils.logs.LogImpl;

/**
 * 配置文件的读取
 */
public class ConfigUtils {
    private static final String TAG = ConfigUtils.class.getSimpleName();
    /**
     * Every method here reads and writes this one file, so a key passed to setOther or getOther
     * that matches a constant below reads or replaces that entry.
     */
    private static final String APP_CONFIG = "Config";
    /**
     * Holds the versionName that SplashEnd saves and isFirst compares against.
     */
    private static final String APP_VERSION = "version";
    private static final String USER_TOKEN = "user_token";
    private static final String USER_NAME = "user_name";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_UID = "user_uid";

    /**
     * WeChatMiniProgramUtil reads these: APP_ID creates the API for the default and one-way
     * launches, each APP_NAME value fills a launch request's userName, and the TMTT launch uses
     * its own id and name pair.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_NAME = "YOUR_MINI_PROGRAM_ID";
    public static final String APP_ID_TMTT = "YOUR_WECHAT_APP_ID_TMTT";
    public static final String APP_NAME_TMTT = "YOUR_MINI_PROGRAM_ID_TMTT";
    public static final String APP_ID_One_Way = "YOUR_WECHAT_APP_ID_ONE_WAY";
    public static final String APP_NAME_One_Way = "YOUR_MINI_PROGRAM_ID_ONE_WAY";

    public static final String HIGH_SPEED_ROAD_CONDITION="https://m.weibo.cn/u/0000000000";

    /**
     * 是否是第一次打开这个版本
     */
    public static boolean isFirst(Context context){
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        //从sharedpreferences中取对应的key为version的数据，如果取不到就赋值为0
        String versionSP = config.getString(APP_VERSION,"0");
        try{
            PackageManager manager = context.getPackageManager();
            // Flag 0 asks for no extra package data, because only versionName is read.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName;
            LogImpl.getInstance().d(TAG,"versionSP:"+versionSP+"   versionName:"+versionName);
            // True when the names differ: a stored "0" (never saved) against an installed "1.2"
            // gives true, and after SplashEnd stores "1.2" the same call gives false. A null
            // versionName never equals the stored string, so it also gives true.
            return !(versionSP.equals(versionName));
        }catch (Exception e){
            LogImpl.getInstance().e(TAG,"获取版本号时出现问题");
        }
        // Reached only when the package lookup or the logging throws, and the launch is then
        // reported as a first launch.
        return true;
    }

    /**
     * 闪屏结束
     */
    public static void SplashEnd(Context context){
        // An exception before apply() means nothing is saved and isFirst keeps returning true; the
        // error is only logged.
        try {
            //保存版本号
            SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = config.edit();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName;
            edit.putString(APP_VERSION, versionName);
            edit.apply();
            LogImpl.getInstance().d(TAG,"Save version Success! version name:"+versionName);
        }catch (Exception e){
            LogImpl.getInstance().e(TAG,"保存版本号时出现问题！");
        }
    }

    /**
     * 保存用户名
     */
    public static void setUserName(Context context,String userName){
        // Passing null to putString removes the key, so getUserName then returns null.
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putString(USER_NAME, userName);
        edit.apply();
    }

    /**
     * 获取用户名，如果没有则返回null
     */
    public static String getUserName(Context context){
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        return config.getString(USER_NAME,null);
    }

    /**
     * 保存用户的登录凭证
     */
    public static void setUserToken(Context context,String token){
        // isLogin checks only whether this entry is present.
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putString(USER_TOKEN, token);
        edit.apply();
    }

    /**
     * 获取用户凭证，如果没有则返回null
     */
    public static String getUserToken(Context context){
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        return config.getString(USER_TOKEN,null);
    }

    /**
     * 删除用户凭证
     */
    public static void removeUserToken(Context context){
        // Only the token is removed, which makes isLogin false; the name, phone and UID stay
        // stored.
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.remove(USER_TOKEN);
        edit.apply();
    }

    /**
     * 保存用户的电话号码
     */
    public static void setUserPhone(Context context,String phone){
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putString(USER_PHONE, phone);
        edit.apply();
    }

    /**
     * 获取用户的电话号码，如果没有则返回空串
     */
    public static String getUserPhone(Context context){
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        // Unlike the other getters, this one defaults to an empty string, so callers never get
        // null when no phone is saved.
        return config.getString(USER_PHONE,"");
    }

    /**
     * 删除用户的电话号码
     */
    public static void removeUserPhone(Context context){
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.remove(USER_PHONE);
        edit.apply();
    }

    /**
     * 保存用户的UID
     */
    public static void setUserUid(Context context,String uid){
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putString(USER_UID, uid);
        edit.apply();
    }

    /**
     * 获取用户的UID，如果没有则返回null
     */
    public static String getUserUid(Context context){
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        return config.getString(USER_UID,null);
    }

    /**
     * 保存其它内容
     */
    public static void setOther(Context context,String key,String value){
        // Keys are chosen by the caller and share the file with the fixed keys, so setting
        // "user_token" here changes the login state.
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * 获取其它内容，没有则返回null
     */
    public static String getOther(Context context, String key){
        SharedPreferences config = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
        return config.getString(key,null);
    }

    /**
     * 判断用户登录的状态
     */
    public static boolean isLogin(Context context){
        // True for any stored token string, even an empty one; the token's content is not checked.
        return getUserToken(context)!=null;
    }
}
