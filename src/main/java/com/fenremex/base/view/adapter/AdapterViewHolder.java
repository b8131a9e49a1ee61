package com.fenremex.base.view.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches the child views of a list row in the row's tag.
 */
public class AdapterViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
