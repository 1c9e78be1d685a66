/*
 * Binds a list to RecyclerView rows. onCreateViewHolder inflates the layout that getLayoutId gives
 * for a view type, and onBindViewHolder wires the click listener and hands the item to the
 * subclass's convert. The list is held by reference, so changes to it show after a notify call
 * such as notifyLoadMoreToLoading.
 */
package com.velletia.inquirewordcan.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Own RecyclerView adapter: one row layout (or one per item type, see BaseMultiItemQuickAdapter),
 * rows bound by convert(holder, item, position), taps reported through OnItemClickListener.
 * Every row holder is an mRvBaseViewHolder.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected int mLayoutResId;
    protected List<T> mData;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        // Leaves the layout id at 0, so subclasses using this constructor must override
        // getLayoutId.
        this(0, data);
    }

    protected abstract void convert(K helper, T item, int position);

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        // The holder is always an mRvBaseViewHolder cast to K, so K must be that class or one of
        // its supertypes.
        return (K) new mRvBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        // The listener is attached while binding, so a listener set later reaches only rows bound
        // after it.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not when it was bound, so it
                    // stays current after moves; taps on a row being removed are ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, pos);
                    }
                }
            });
        }
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Shows the list as it now is after a page was added or the list was cleared. */
    public void notifyLoadMoreToLoading() {
        notifyDataSetChanged();
    }
}
