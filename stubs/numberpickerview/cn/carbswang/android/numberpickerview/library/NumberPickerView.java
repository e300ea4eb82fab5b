// Stand-in: no registry serves the NumberPickerView library, so this replaces it with a
// minimal android.widget.NumberPicker subclass offering only the members the app calls.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayedValues(String[] values, boolean needRefresh) {
        // 先清空，避免新旧取值范围与数组长度不符时抛异常
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public String getContentByCurrValue() {
        return getDisplayedValues()[getValue() - getMinValue()];
    }
}
