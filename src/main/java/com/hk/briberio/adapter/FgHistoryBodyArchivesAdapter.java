/*
 * Shows body-record history as rows of a recorded value and its time, taken from the value and
 * setTime keys of each map.
 */
package com.hk.briberio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.briberio.R;
import com.hk.briberio.utils.MyViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 身体档案历史（GetBody）：每次记录的数值和时间
 */
public class FgHistoryBodyArchivesAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private List<Map<String, String>> mDataList;
    private final LayoutInflater layoutInflater;

    /**
     * The context is used only to get the inflater and is not kept.
     */
    public FgHistoryBodyArchivesAdapter(Context context, List<Map<String, String>> list) {
        this.mDataList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_history_body_archives, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Map<String, String> item = mDataList.get(position);
        TextView tvValue = holder.getView(R.id.tv_value);
        TextView tvTime = holder.getView(R.id.tv_time);
        // Both strings are shown as received, with no unit or date formatting. A missing key gives
        // null, which TextView shows as empty text.
        tvValue.setText(item.get("value"));
        tvTime.setText(item.get("setTime"));
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so a caller that changes that list must notify the
        // adapter.
        return mDataList.size();
    }
}
