// Small replacement for BaseRecyclerViewAdapterHelper 2.x, written for this app; not the library's code.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
