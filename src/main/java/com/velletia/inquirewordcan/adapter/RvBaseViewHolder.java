/*
 * Adds one chainable setter that renders HTML into a TextView of the row; a null string shows as
 * empty text.
 */
package com.velletia.inquirewordcan.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row holder for com.chad adapters that adds HTML text.
 */
public class RvBaseViewHolder extends BaseViewHolder {

    public RvBaseViewHolder(View view) {
        super(view);
    }

    public RvBaseViewHolder setTexthteml(int viewId, String html) {
        TextView view = getView(viewId);
        view.setText(Html.fromHtml(html == null ? "" : html));
        return this;
    }
}
