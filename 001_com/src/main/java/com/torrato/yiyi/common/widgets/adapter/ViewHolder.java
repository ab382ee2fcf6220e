package com.torrato.yiyi.common.widgets.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of CommonListAdapter: one per inflated row, kept in the row's tag, caching the views
 * found by id.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(View convertView) {
		this.convertView = convertView;
		// The tag is how get finds this holder again when the row is recycled.
		convertView.setTag(this);
	}

	/** The holder of convertView, or a new row inflated from layoutId when there is none to reuse. */
	static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			return (ViewHolder) convertView.getTag();
		}
		// Inflated against parent for its layout params but not attached; the adapter view
		// attaches it.
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
	}

	View getConvertView() {
		return convertView;
	}

	public View findViewById(int id) {
		View v = views.get(id);
		if (v == null) {
			v = convertView.findViewById(id);
			// A missing id caches null, so it is looked up again on the next call.
			views.put(id, v);
		}
		return v;
	}

	public ImageView getImageView(int id) {
		return (ImageView) findViewById(id);
	}

	/**
	 * Throws when the id is missing or is no TextView.
	 */
	public void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}
}
