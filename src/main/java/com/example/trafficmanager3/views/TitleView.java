/*
 * Builds the title bar from the view_title layout, showing the centerText XML attribute in the
 * middle and letting screens attach a click handler to the left text view or replace the title
 * later.
 */
package com.example.trafficmanager3.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.trafficmanager3.R;

/**
 * 标题栏：左侧返回，中间标题（app:centerText）
 */
public class TitleView extends FrameLayout {
    private TextView mLeft;
    private TextView mCenter;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_title, this);
        mLeft = findViewById(R.id.title_left);
        mCenter = findViewById(R.id.title_center);
        // A missing centerText gives null, which leaves the title empty until setCenterText is
        // called.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        mCenter.setText(a.getString(R.styleable.TitleView_centerText));
        a.recycle();
    }

    // 设置前返回键不可点击，点击落到标题栏本身
    public void setLeftOnClickListener(View.OnClickListener listener) {
        // Replaces any handler set earlier.
        mLeft.setOnClickListener(listener);
    }

    public void setCenterText(String text) {
        mCenter.setText(text);
    }
}
