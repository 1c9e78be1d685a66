/*
 * Chooses each row's layout from its item's type: getItemViewType reads the type from the item,
 * and getLayoutId looks it up in a table filled by addItemType.
 */
package com.velletia.inquirewordcan.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * BaseQuickAdapter with one row layout per item type: items are MultiItemEntity beans and
 * addItemType maps each getItemType() value to its layout.
 */
public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must implement MultiItemEntity, or this cast throws.
        Object item = mData.get(position);
        return ((MultiItemEntity) item).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        // An unregistered type yields 0, which is not a layout, so each type must be added before
        // its rows are created.
        return layouts.get(viewType);
    }
}
