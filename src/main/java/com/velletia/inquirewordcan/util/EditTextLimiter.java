/*
 * Limits an EditText's length with a LengthFilter. setFilters replaces every filter the field had,
 * and longer typed or pasted text is cut to fit.
 */
package com.velletia.inquirewordcan.util;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * Caps how many characters an input takes.
 */
public class EditTextLimiter {
    /** Passwords and codes: at most 16 characters. */
    public static final int DEFAULT_MAX_LENGTH = 16;

    public void setMaxLength(EditText editText, int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setDefaultMaxLength(EditText editText) {
        setMaxLength(editText, DEFAULT_MAX_LENGTH);
    }
}
