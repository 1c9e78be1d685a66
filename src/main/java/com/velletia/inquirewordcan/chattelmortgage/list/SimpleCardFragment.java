/*
 * Placeholder page for the mortgage tab pager: newInstance stores a title on a new instance, and
 * onCreateView inflates the same fr_simple_card layout for every page.
 */
package com.velletia.inquirewordcan.chattelmortgage.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.inquirewordcan.R;

@SuppressLint("ValidFragment")
public class SimpleCardFragment extends Fragment {
    private String title;

    public static SimpleCardFragment newInstance(String title) {
        SimpleCardFragment f = new SimpleCardFragment();
        // The title goes straight into the field, not into the fragment's arguments.
        f.title = title;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without a parent; the pager attaches the returned view itself.
            return  inflater.inflate(R.layout.fr_simple_card, null);
    }
}
