package com.torrato.yiyi.base.wu.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    /**
     * The child view with the id, looked up once per row and kept in the row's tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag is reserved for this cache. Any other tag object makes the cast throw.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // A missing id is cached as null, so it is searched again on the next call.
            holder.put(id, child);
        }
        return (T) child;
    }
}
