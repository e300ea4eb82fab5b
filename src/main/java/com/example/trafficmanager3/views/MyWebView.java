/*
 * Subclasses the com.tencent.smtt.sdk WebView only to provide the two constructors used from code
 * and layouts, adding no behaviour of its own.
 */
package com.example.trafficmanager3.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 布局中使用的 X5 WebView
 */
public class MyWebView extends WebView {

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
