/*
 * Home screen. onCreate makes this activity the click listener for five buttons and then calls
 * initData. If the launching Intent carries a web URL, initData opens WebViewActivity on top with
 * that URL and title. onClick maps each button id to the activity it starts, and an unknown id
 * does nothing.
 */
package com.example.trafficmanager3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.example.trafficmanager3.R;

/**
 * 首页：各功能的入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_login).setOnClickListener(this);
        findViewById(R.id.main_real_name).setOnClickListener(this);
        findViewById(R.id.main_msg_modify).setOnClickListener(this);
        findViewById(R.id.main_notify).setOnClickListener(this);
        findViewById(R.id.main_notify_new).setOnClickListener(this);
        // This runs after the listeners are set, so the home screen is already built underneath
        // any web page that initData opens.
        initData();
    }

    @Override
    public void initData() {
        // 闪屏广告带来的网页
        String url = getIntent().getStringExtra("INTENT_WEB_LOAD_URL");
        // isEmpty is true both for a missing extra (null) and for an empty string, so a normal
        // launch stays on the home screen.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("INTENT_WEB_TITLE", getIntent().getStringExtra("INTENT_WEB_TITLE"));
            intent.putExtra("INTENT_WEB_LOAD_URL", url);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_login:
                startActivity(new Intent(this, VerifiedLoginNewActivity.class));
                break;
            case R.id.main_real_name:
                startActivity(new Intent(this, RealNameActivity.class));
                break;
            case R.id.main_msg_modify:
                startActivity(new Intent(this, MsgModifyNewActivity.class));
                break;
            case R.id.main_notify:
                startActivity(new Intent(this, NotifyChangeActivity.class));
                break;
            case R.id.main_notify_new:
                startActivity(new Intent(this, NotifyChangeNewActivity.class));
                break;
        }
    }
}
