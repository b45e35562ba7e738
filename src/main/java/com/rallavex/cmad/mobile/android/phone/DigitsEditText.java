package com.rallavex.cmad.mobile.android.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Field that holds the digits of a dial pad; the pad's keys reach it through onKeyDown.
 */
public class DigitsEditText extends EditText {

    public DigitsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
