/*
 * Caches the child views of one list row by id, so repeated binds call findViewById once per id.
 */
package com.hk.briberio.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 通用 ViewHolder：按 id 取控件并缓存
 */
public class MyViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public MyViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: a wrong expected type fails with ClassCastException at the call site,
        // and a missing id is searched again each time.
        return (T) view;
    }
}
