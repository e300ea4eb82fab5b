/*
 * Holds the single greenDAO session for traffic_manager.db: getInstance lazily creates the shared
 * holder, init opens the database for writing and creates the session, and getSession returns it,
 * which is null until init has run.
 */
package com.example.trafficmanager3.utils;

import android.content.Context;

import com.example.trafficmanager3.greendao.DaoMaster;
import com.example.trafficmanager3.greendao.DaoSession;

/**
 * 本地数据库（greenDAO），由Application初始化
 */
public class DBHelper {
    private static final String DB_NAME = "traffic_manager.db";
    private static DBHelper mInstance;
    private DaoSession mSession;

    /**
     * Synchronized so two threads calling at once still get the same instance.
     */
    public static synchronized DBHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DBHelper();
        }
        return mInstance;
    }

    public void init(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        mSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getSession() {
        return mSession;
    }
}
