/*
 * Small shared helpers for casting, reading the app's version name and checking a mainland mobile
 * number.
 */
package com.example.trafficmanager3.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 通用工具
 */
public class Utils {

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        // Nothing is checked here; a wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (T) object;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string instead of an exception when the package is not found.
            return "";
        }
    }

    /**
     * 是否为大陆手机号码（11位，以1开头）
     */
    public static boolean isPhoneNumber(String phone) {
        // Whole-string match: 13800138000 passes, while 12 digits or a leading 0 fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
