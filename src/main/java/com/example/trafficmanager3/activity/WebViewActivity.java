/*
 * Shows a web page under a title bar. Both the title and the URL come from the starting Intent's
 * INTENT_WEB_TITLE and INTENT_WEB_LOAD_URL extras, which MainActivity copies from its own Intent.
 */
package com.example.trafficmanager3.activity;

import android.os.Bundle;
import android.view.View;

import com.example.trafficmanager3.R;
import com.example.trafficmanager3.views.MyWebView;
import com.example.trafficmanager3.views.TitleView;

/**
 * 网页界面：加载INTENT_WEB_LOAD_URL
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_html_code);
        TitleView mTitle = findViewById(R.id.title_view);
        mTitle.setCenterText(getIntent().getStringExtra("INTENT_WEB_TITLE"));
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    @Override
    public void initData() {
        MyWebView webView = findViewById(R.id.web_html);
        // The URL is loaded exactly as received. MainActivity starts this screen only when that
        // URL is non-empty.
        webView.loadUrl(getIntent().getStringExtra("INTENT_WEB_LOAD_URL"));
    }
}
