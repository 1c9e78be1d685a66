/*
 * Row holder that inflates a row layout once and stores itself in the row's tag, so a recycled
 * view leads back to it. It caches child lookups by id, and its setters return the holder for
 * chaining.
 */
package com.velletia.inquirewordcan.app;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	private SparseArray<View> views;
	public View convertView;
	private Context context;
	private int layoutId;

	//当无convertView可复用时被调用创建新视图，否则复用已有视图。
	public ViewHolder(Context context, int position, int layoutId, ViewGroup parent) {
		views = new SparseArray<>();
		// With attachToRoot false, the parent only supplies layout params and the caller adds the
		// row.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.context = context;
		this.layoutId = layoutId;
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, int position, int layoutId, ViewGroup parent) {
		if (convertView == null) {
			return new ViewHolder(context, position, layoutId, parent);
		} else {
			// The tag is cast unchecked, so every recycled view must come from this constructor;
			// position and layoutId are ignored on reuse.
			return (ViewHolder) convertView.getTag();
		}
	}

	//通过SparseArray缓存已经查找到的视图提高效率
	public <T extends View> T findView(int id) {
		View view = views.get(id);
		if (null == view) {
			view = convertView.findViewById(id);
			// A missing id caches null, so later calls repeat the lookup.
			views.put(id, view);
		}
		// Asking for the wrong View type fails with ClassCastException in the caller.
		return (T) view;//转换为调用方需要的View子类型
	}

	public View getConvertView() {
		return convertView;
	}

	public int getLayoutId() {
		return layoutId;
	}
	public ViewHolder setText3(int viewId, String text) {
		TextView view = findView(viewId);
		view.setText(text);
		return this;
	}
	public ViewHolder setTextAndColor(int viewId, String words, int colorId) {
		TextView view = findView(viewId);
		view.setText(words);
		view.setTextColor(colorId);
		return this;
	}
	public ViewHolder setHtmlText(int viewId, String text) {
		TextView view = findView(viewId);
		view.setText(Html.fromHtml(text));
		return this;
	}
	public ViewHolder setTextColor2(int viewId, int textColorId) {
		TextView view = findView(viewId);
		view.setTextColor(textColorId);
		return this;
	}
	public ViewHolder setImage(int viewId, int resId, int drawableId) {
		ImageView view = findView(viewId);
		// resId is used as a visibility value such as View.GONE, and drawableId is the image
		// shown.
		view.setVisibility(resId);
		view.setImageResource(drawableId);
		return this;
	}
}
