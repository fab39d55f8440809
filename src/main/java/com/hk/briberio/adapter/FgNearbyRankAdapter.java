/*
 * Shows a ranked list of people in a RecyclerView, one row for each map of strings in the list
 * passed in. onCreateViewHolder inflates item_nearby_rank, and the ViewHolder binds its views
 * through ButterKnife. onBindViewHolder then hands each row to initInterface, which loads the
 * avatar with Glide and fills in the name, step total and rank. The first three positions show a
 * medal image in place of the rank text. The list is kept by reference, so its size at each call
 * decides getItemCount.
 */
package com.hk.briberio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hk.briberio.R;

import java.util.List;
import java.util.Map;

public class FgNearbyRankAdapter extends RecyclerView.Adapter<FgNearbyRankAdapter.ViewHolder> {

    private Context mContext;
    private List<Map<String, String>> mDataList;
    private final LayoutInflater layoutInflater;
    /**
     * Set at construction and switched on by byTagSureStatus on every bind.
     */
    private int tag;

    public FgNearbyRankAdapter(Context context, List<Map<String, String>> list, int tag) {
        this.mContext = context;
        this.mDataList = list;
        this.tag = tag;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_nearby_rank, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        initInterface(holder, position);
        byTagSureStatus(holder);
        holder.imgHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void byTagSureStatus(ViewHolder holder) {
        switch (tag){
            case 0:{
                break;
            }
            case 1:{

                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 统一负责组件的赋值
     */
    private void initInterface(ViewHolder holder, int position) {
        // The keys read here are logo, userName, steps and rankOrd; a key the map lacks gives
        // null.
        Map<String, String> map = mDataList.get(position);
        // If the logo fails to load, the head drawable is shown instead.
        Glide.with(mContext)
                .load(map.get("logo"))
                .error(R.mipmap.head)
                .into(holder.imgHeader);
        holder.tvName.setText(map.get("userName"));
        // A null or empty steps value is shown as 0; for example, "" becomes "0".
        holder.tvSum.setText(TextUtils.isEmpty(map.get("steps")) ? "0" : map.get("steps"));
        holder.tvRanking.setText(map.get("rankOrd"));

        // Rows are recycled, so every branch sets both visibilities. Without the default branch, a
        // reused top-three row would keep its medal and hide its rank text. For example, position
        // 0 shows rank_first, while position 4 shows the rankOrd text.
        switch (position){
            case 0:{
                holder.tvRanking.setVisibility(View.GONE);
                holder.imgRanking.setVisibility(View.VISIBLE);
                holder.imgRanking.setImageResource(R.mipmap.rank_first);
                break;
            }
            case 1:{
                holder.tvRanking.setVisibility(View.GONE);
                holder.imgRanking.setVisibility(View.VISIBLE);
                holder.imgRanking.setImageResource(R.mipmap.rank_second);
                break;
            }
            case 2:{
                holder.tvRanking.setVisibility(View.GONE);
                holder.imgRanking.setVisibility(View.VISIBLE);
                holder.imgRanking.setImageResource(R.mipmap.rank_third);
                break;
            }
            default:{
                holder.tvRanking.setVisibility(View.VISIBLE);
                holder.imgRanking.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Holds the five views of one row; ButterKnife fills them through the generated binding when
     * the holder is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_item_realtime_header)
        ImageView imgHeader;
        @BindView(R.id.img_item_realtime_ranking)
        ImageView imgRanking;
        @BindView(R.id.tv_item_realtime_name)
        TextView tvName;
        @BindView(R.id.tv_item_realtime_ranking)
        TextView tvRanking;
        @BindView(R.id.tv_item_realtime_sum)
        TextView tvSum;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
