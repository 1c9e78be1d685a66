/*
 * Adapts TextWatcher so that only the during-edit callback is reported, forwarded to the
 * subclass's onSequenceChanged along with a fixed position chosen at construction; the before and
 * after callbacks do nothing.
 */
package com.velletia.inquirewordcan.app.ui.contacts.widget;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class ApiUrl implements TextWatcher {
    private int position;

    public ApiUrl() {
        this.position = -1;
    }

    public ApiUrl(int position) {
        this.position = -1;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The position is -1 unless the int constructor supplied one.
        onSequenceChanged(s, start, before, count, position);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public abstract void onSequenceChanged(CharSequence s, int start, int before, int count, int position);
}
