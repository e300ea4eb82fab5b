/*
 * Wraps the platform Switch with a setter for the checked state and a listener that reports the
 * button and its new state.
 */
package com.example.trafficmanager3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * 开关按钮
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChange(boolean change) {
        // setChecked notifies the checked-change listener when the state actually changes, so a
        // change made in code also reaches onChange.
        setChecked(change);
    }

    public void setOnChangeListener(final onChangClickListener listener) {
        // Replaces any earlier listener; a null listener would throw on the next change.
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onChange(SwitchButton.this, isChecked);
            }
        });
    }

    public interface onChangClickListener {
        void onChange(View switchButton, boolean ischange);
    }
}
