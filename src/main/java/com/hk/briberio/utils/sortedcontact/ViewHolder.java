/*
 * Only renames MyViewHolder for this package and keeps its id-cached view lookup unchanged.
 */
package com.hk.briberio.utils.sortedcontact;

import android.view.View;

import com.hk.briberio.utils.MyViewHolder;

/**
 * 侧滑列表用的 ViewHolder，与 MyViewHolder 相同
 */
public class ViewHolder extends MyViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
