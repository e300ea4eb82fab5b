/*
 * Shows a short toast through the application context, so it can be called without an activity at
 * hand.
 */
package com.example.trafficmanager3.utils;

import android.widget.Toast;

import com.example.trafficmanager3.MyApplication;

/**
 * 全局Toast
 */
public class ToastUtil {
    public static void showToast(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
