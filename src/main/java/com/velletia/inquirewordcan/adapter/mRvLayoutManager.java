/*
 * Lays out a vertical list like LinearLayoutManager, but catches and logs one kind of layout
 * failure.
 */
package com.velletia.inquirewordcan.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager for lists inside scrolling pages. A RecyclerView inconsistency on layout
 * (data changed while laid out) is dropped instead of crashing the page.
 */
public class mRvLayoutManager extends LinearLayoutManager {

    public mRvLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The caught exception ends the pass early, so that layout can be incomplete until the
            // next one.
            e.printStackTrace();
        }
    }
}
