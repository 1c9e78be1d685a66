/*
 * Extends the cached view lookup with typed getters and setters for the views the rows contain,
 * including a nested list or RecyclerView.
 */
package com.velletia.inquirewordcan.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The holder every own adapter creates: BaseViewHolder plus the lookups and binders the rows use
 * (HTML text, nested list and RecyclerView).
 */
public class mRvBaseViewHolder extends BaseViewHolder {

    public mRvBaseViewHolder(View view) {
        super(view);
    }

    /**
     * Each typed getter only casts the cached view, so an id that names another view type throws
     * ClassCastException.
     */
    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public EditText getEdtiText(int viewId) {
        return getView(viewId);
    }

    public ListView getListView(int viewId) {
        return getView(viewId);
    }

    public Switch getSwitch(int viewId) {
        return getView(viewId);
    }

    public mRvBaseViewHolder setTexthteml(int viewId, String html) {
        TextView view = getView(viewId);
        // A null string renders as empty text instead of being passed to Html.fromHtml.
        view.setText(Html.fromHtml(html == null ? "" : html));
        return this;
    }

    public mRvBaseViewHolder setAdapter(int viewId, ListAdapter adapter) {
        ListView view = getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    /**
     * Returns the RecyclerView, not the holder, so it cannot be chained like the setters.
     */
    public RecyclerView setRv(int viewId, RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter adapter) {
        RecyclerView view = getView(viewId);
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        return view;
    }

    /** A nested RecyclerView that does not scroll on its own inside the row. */
    public RecyclerView setRvSv(int viewId) {
        RecyclerView view = getView(viewId);
        // Fixed size tells the RecyclerView that its own size does not change with its content;
        // with nested scrolling off, the outer scrolling view takes the gestures.
        view.setHasFixedSize(true);
        view.setNestedScrollingEnabled(false);
        return view;
    }
}
