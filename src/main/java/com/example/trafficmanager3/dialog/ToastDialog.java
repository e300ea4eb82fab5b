/*
 * CommomDialog that aligns its message to the start edge once the parent has built the view.
 * Unlike the parent's public constructor, it accepts any Context, and its setTitle returns
 * ToastDialog for chaining.
 */
package com.example.trafficmanager3.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

/**
 * 内容左对齐的提示弹窗（核对清单）
 */
public class ToastDialog extends CommomDialog {

    public ToastDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
    }

    @Override
    public ToastDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentTv.setGravity(Gravity.START);
    }
}
