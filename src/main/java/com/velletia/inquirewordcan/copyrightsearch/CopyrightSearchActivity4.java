/*
 * Reuses the parent search screen unchanged and only supplies a phone-number prompt.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.os.Bundle;

/**
 * 查电话: the company search opened for a phone number. The number typed goes out as the search
 * keyword, so the results are the companies that number belongs to.
 */
public class CopyrightSearchActivity4 extends HomeSearchActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Put into the launching intent before super.onCreate, so the extra is already there when
        // the parent's setup runs.
        getIntent().putExtra("hint", "请输入电话号码");
        super.onCreate(savedInstanceState);
    }
}
