/*
 * Privacy dialog with a title, a message, two link texts and two buttons, where each click is
 * forwarded to one OnClickBottomListener method. Setters store a value and return the dialog for
 * chaining. Each text setter also calls refreshView, which copies every field into the views once
 * onCreate has found them, so setters work both before and after the dialog is shown. Touching
 * outside the dialog does not dismiss it.
 */
package com.example.trafficmanager3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.trafficmanager3.R;

/**
 * 隐私政策弹窗
 */
public class PrivacyDialog extends Dialog {
    /**
     * These stay null until onCreate runs. refreshView treats a non-null mTitleTv as the sign that
     * every view exists.
     */
    private TextView mTitleTv, mMessageTv, mPrivacy1Tv, mPrivacy2Tv;
    private Button mPositiveBtn, mNegtiveBtn;

    /**
     * A null button label leaves the layout's own button text in place. Title, message and links
     * are different: they are written even when null, which clears them.
     */
    private String mTitle, mMessage, mPositive, mNegtive;
    private CharSequence mPrivacy1, mPrivacy2;
    private OnClickBottomListener mListener;

    public PrivacyDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Only touches outside are blocked. The Back key still cancels the dialog unless
        // setCancelable(false) is also called.
        setCanceledOnTouchOutside(false);
        mTitleTv = findViewById(R.id.privacy_title);
        mMessageTv = findViewById(R.id.privacy_message);
        mPrivacy1Tv = findViewById(R.id.privacy_link1);
        mPrivacy2Tv = findViewById(R.id.privacy_link2);
        mPositiveBtn = findViewById(R.id.privacy_positive);
        mNegtiveBtn = findViewById(R.id.privacy_negtive);

        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click checks for a listener at the moment it happens, so
                // setOnClickBottomListener may be called after the dialog is shown.
                if (mListener != null) mListener.onPositiveClick();
            }
        });
        mNegtiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onNegtiveClick();
            }
        });
        mPrivacy1Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onPrivacyClick1();
            }
        });
        mPrivacy2Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onPrivacyClick2();
            }
        });
        // Applies any values that were set before the dialog was created.
        refreshView();
    }

    // 视图创建后才填入文字
    private void refreshView() {
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setText(mTitle);
        mMessageTv.setText(mMessage);
        mPrivacy1Tv.setText(mPrivacy1);
        mPrivacy2Tv.setText(mPrivacy2);
        if (mPositive != null) mPositiveBtn.setText(mPositive);
        if (mNegtive != null) mNegtiveBtn.setText(mNegtive);
    }

    public PrivacyDialog setTitle(String title) {
        mTitle = title;
        refreshView();
        return this;
    }

    public PrivacyDialog setMessage(String message) {
        mMessage = message;
        refreshView();
        return this;
    }

    public PrivacyDialog setPrivacy1(CharSequence privacy1) {
        mPrivacy1 = privacy1;
        refreshView();
        return this;
    }

    public PrivacyDialog setPrivacy2(CharSequence privacy2) {
        mPrivacy2 = privacy2;
        refreshView();
        return this;
    }

    public PrivacyDialog setPositive(String positive) {
        mPositive = positive;
        refreshView();
        return this;
    }

    public PrivacyDialog setNegtive(String negtive) {
        mNegtive = negtive;
        refreshView();
        return this;
    }

    /**
     * No refreshView call is needed here, because the listener is only read when a click happens.
     */
    public PrivacyDialog setOnClickBottomListener(OnClickBottomListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();

        void onPrivacyClick1();

        void onPrivacyClick2();
    }
}
