/*
 * An Application subclass whose onCreate runs before any activity. It stores the application
 * Context in a static field, initialises the shared ImageLoader with a default configuration, and
 * initialises the DBHelper singleton.
 */
package com.example.trafficmanager3;

import android.app.Application;
import android.content.Context;

import com.example.trafficmanager3.utils.DBHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：在任何界面打开前初始化图片加载、数据库和全局Context
 */
public class MyApplication extends Application {
    /**
     * This is set once in onCreate, so getContext returns null if it is called before that.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DBHelper.getInstance().init(this);
    }

    /**
     * 获取全局的Context（Toast和网络层使用）
     */
    public static Context getContext() {
        return mContext;
    }
}
