/*
 * Builds one horizontal form row from the view_line layout, filling its label, input hint and
 * trailing text from the leftText, hintText and endText XML attributes. The input field and the
 * trailing text are kept as fields so callers can read or set the input, limit its length or type,
 * disable it, and change the trailing text and its colour. Taps on the trailing text go to a
 * listener of the row's own no-argument OnClickListener type, set through an overload that leaves
 * View's own click listener untouched.
 */
package com.example.trafficmanager3.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.trafficmanager3.R;

/**
 * 表单一行：标签 + 输入框 + 尾部文字
 */
public class LineLayout extends LinearLayout {
    private EditText mEdit;
    private TextView mEnd;
    private OnClickListener mListener;

    public LineLayout(Context context) {
        this(context, null);
    }

    public LineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_line, this);
        TextView label = findViewById(R.id.line_label);
        mEdit = findViewById(R.id.line_edit);
        mEnd = findViewById(R.id.line_end);

        // An attribute missing from the XML gives null, which shows as empty text; the TypedArray
        // must not be read after recycle.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);
        label.setText(a.getString(R.styleable.LineLayout_leftText));
        mEdit.setHint(a.getString(R.styleable.LineLayout_hintText));
        mEnd.setText(a.getString(R.styleable.LineLayout_endText));
        a.recycle();

        // 注意：这里的 OnClickListener 指本类的接口
        mEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the trailing text do nothing.
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
    }

    public void setEditInputType(int type) {
        mEdit.setInputType(type);
    }

    public void setEditTextLen(int len) {
        // Replaces any filters already on the field with this single length limit.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }

    public void setEditText(String text) {
        mEdit.setText(text);
    }

    public String getEditText() {
        // Never returns null, so callers can test the result with isEmpty directly.
        return mEdit.getText() == null ? "" : mEdit.getText().toString();
    }

    public void setEnabledEdit() {
        // Makes the field uneditable.
        mEdit.setEnabled(false);
    }

    public void setEndText(String text) {
        mEnd.setText(text);
    }

    // 只改颜色，点击仍然传给监听
    public void setEndTextClick(boolean click) {
        mEnd.setTextColor(getResources().getColor(click ? R.color.theme_color2 : R.color.text_gray));
    }

    public void setOnClickListener(OnClickListener listener) {
        // Overloads rather than overrides View.setOnClickListener, since the parameter is this
        // class's interface; one listener is kept and a later call replaces it.
        mListener = listener;
    }

    public interface OnClickListener {
        void onClick();
    }
}
