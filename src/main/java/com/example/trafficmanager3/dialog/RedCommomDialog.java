/*
 * CommomDialog that draws its message in the text_red colour. setTitle is overridden only so that
 * chained calls keep the RedCommomDialog type.
 */
package com.example.trafficmanager3.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.trafficmanager3.R;

/**
 * 红色内容的提示弹窗（警察用户提示）
 */
public class RedCommomDialog extends CommomDialog {

    public RedCommomDialog(FragmentActivity context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
    }

    @Override
    public RedCommomDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after super.onCreate, because mContentTv is null until the parent has
        // inflated the layout.
        mContentTv.setTextColor(getContext().getResources().getColor(R.color.text_red));
    }
}
