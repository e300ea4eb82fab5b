/*
 * Dialog with a title, a message and a single submit button. The texts are kept in fields and
 * written to the views only in onCreate, so setTitle has no visible effect once the dialog has
 * been shown. Subclasses restyle mContentTv after calling super.onCreate.
 */
package com.example.trafficmanager3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.trafficmanager3.R;

/**
 * 通用提示弹窗：标题、内容、确定按钮
 */
public class CommomDialog extends Dialog {
    /**
     * Protected so that subclasses can restyle the message view. It stays null until onCreate has
     * run.
     */
    protected TextView mContentTv;
    private String mContent;
    private String mTitle;
    private OnCloseListener mListener;

    public CommomDialog(FragmentActivity context, int themeResId, String content, OnCloseListener listener) {
        // The cast selects the protected Context constructor, so this call does not recurse into
        // itself.
        this((Context) context, themeResId, content, listener);
    }

    protected CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        mContent = content;
        mListener = listener;
    }

    public CommomDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        ((TextView) findViewById(R.id.commom_title)).setText(mTitle);
        mContentTv = findViewById(R.id.commom_content);
        mContentTv.setText(mContent);
        findViewById(R.id.commom_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The button always reports confirm as true and does not dismiss the dialog
                    // itself; closing it is left to the listener.
                    mListener.onClick(CommomDialog.this, true);
                }
            }
        });
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
