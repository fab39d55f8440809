/*
 * Callback receiving the clicked item's parent, view, position and id.
 */
package com.hk.briberio.adapter;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    public void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
