/*
 * Base FragmentActivity that returns itself as a Context and makes each subclass supply initData,
 * which the screens shown here call at the end of onCreate.
 */
package com.example.trafficmanager3.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类
 */
public abstract class BaseActivity extends FragmentActivity {

    public Context getContext() {
        return this;
    }

    public abstract void initData();
}
