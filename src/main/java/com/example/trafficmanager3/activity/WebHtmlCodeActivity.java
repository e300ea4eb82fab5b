/*
 * Renders an HTML string passed in the "msg" extra in a MyWebView, with JavaScript enabled and
 * allowed to open windows. The title comes from the "title" extra, and the left title button
 * closes the screen.
 */
package com.example.trafficmanager3.activity;

import android.os.Bundle;
import android.view.View;

import com.example.trafficmanager3.R;
import com.example.trafficmanager3.views.MyWebView;
import com.example.trafficmanager3.views.TitleView;
import com.tencent.smtt.sdk.WebSettings;

/**
 * 注册信息比对
 */

public class WebHtmlCodeActivity extends BaseActivity{
    MyWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_html_code);

        webView = findViewById(R.id.web_html);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        String str = getIntent().getStringExtra("msg");

        // The string is loaded as page content directly, not fetched from a URL.
        webView.loadData(str, "text/html", "UTF-8");//加载html代码

        TitleView mTitle = findViewById(R.id.title_view);
        mTitle.setCenterText(getIntent().getStringExtra("title"));
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void initData() {

    }
}
