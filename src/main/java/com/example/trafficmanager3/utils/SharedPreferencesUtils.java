/*
 * Saves and reads single typed values in a private preferences file separate from ConfigUtils'
 * file. The SharedPreferences call is chosen from the runtime class name of the value or the
 * default.
 */
package com.example.trafficmanager3.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPerfence工具类（简单储存）
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_date";

    /**
     * 保存数据
     */
    public static void setParam(Context context, String key, Object object){
        // Types are matched by simple class name. A null object throws NullPointerException here,
        // and any other type, such as Double, is not written, although apply() still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences=context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        if("String".equals(type)) {
            editor.putString(key,(String)object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer)object);
        } else if("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean)object);
        } else if("Float".equals(type)) {
            editor.putFloat(key, (Float)object);
        } else if("Long".equals(type)) {
            editor.putLong(key, (Long)object);
        }
        editor.apply();
    }

    /**
     * 读取数据
     */
    public static Object getParam(Context context, String key, Object defaultObject){
        // The default decides which type is read, so it must match the stored type: reading a
        // stored Integer with a Long default throws ClassCastException from getLong. A default of
        // any other type returns null.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        if("String".equals(type)) {
            return sharedPreferences.getString(key, (String)defaultObject);
        } else if("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer)defaultObject);
        } else if("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean)defaultObject);
        } else if("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float)defaultObject);
        } else if("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long)defaultObject);
        }
        return null;
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Clears every key in this file only; ConfigUtils' data is untouched.
        settings.edit().clear().apply();
    }

    /**
     * 清除键名为“定义的键名”的一条数据
     */
    public static void clearAll(Context context) {
        SharedPreferences settings = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes only the entry under this one fixed key; all other entries stay.
        editor.remove("定义的键名");
        editor.apply();
    }
}
