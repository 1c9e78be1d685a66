/*
 * Base adapter for list widgets. getView gets a recycled or new ViewHolder for the row, then
 * passes it with the item to the subclass's convertItem to fill in. It returns the holder's root
 * view.
 */
package com.velletia.inquirewordcan.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> data;
	protected LayoutInflater inflater;
	protected final int layoutId;
	protected Context context;
	public BaseListAdapter(Context context, List<T> data, int layoutId) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
	}
	@Override
	public int getCount() {
		// A null list is reported as empty, so the list never asks getItem for a row.
		return null == data ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override//保证每个Item的View只被实例化一次
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = obtainHolder(position, convertView, parent);
		convertItem(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.get(context, convertView, position, layoutId, parent);
	}

	/**
	 * Subclasses bind the item into the row here. It runs on every getView, so it must set every
	 * field a recycled row may still carry.
	 */
	public abstract void convertItem(ViewHolder helper, T item, int position);
}
