/*
 * An AppCompatEditText that sets the phone input type in both constructors, so the phone keypad
 * shows whether the view is built in code or inflated.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Input for a phone number: phone keypad.
 */
public class PhoneEditText extends AppCompatEditText {

    public PhoneEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is set after super, so it overrides any inputType given in the layout's attributes.
        setInputType(InputType.TYPE_CLASS_PHONE);
    }
}
