/*
 * One shared object that forwards debug and error messages with their tag straight to
 * android.util.Log.
 */
package com.example.trafficmanager3.utils.logs;

import android.util.Log;

/**
 * 日志输出
 */
public class LogImpl {
    private static final LogImpl mInstance = new LogImpl();

    public static LogImpl getInstance() {
        return mInstance;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
