/*
 * Screen with only a title bar. initData shows the activity's own title in the TitleView and makes
 * its left button close the screen.
 */
package com.example.trafficmanager3.activity;

import android.os.Bundle;
import android.view.View;

import com.example.trafficmanager3.R;
import com.example.trafficmanager3.views.TitleView;

/**
 * 违法举报（登录、注册成功后进入）
 */
public class ReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        // TakePhotoActivity inherits this onCreate and initData unchanged, so the two screens
        // differ only in the title that getTitle returns.
        initData();
    }

    @Override
    public void initData() {
        TitleView mTitle = findViewById(R.id.title_view);
        mTitle.setCenterText(getTitle().toString()); // 标题取自清单中的label
        mTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
