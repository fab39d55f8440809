/*
 * Binds each challenge map to a row showing its picture, name and participant count. Tapping a row
 * opens ChallengeDetailActivity for that challenge, passing its challengeId extra.
 */
package com.hk.briberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hk.briberio.R;
import com.hk.briberio.activity.find.ChallengeDetailActivity;
import com.hk.briberio.utils.MyViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 挑战赛列表（GetChallengeList）：图片、名称、参与人数，点击打开该挑战的 ChallengeDetailActivity
 */
public class FgFoundChallengeAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private Context mContext;
    private List<Map<String, String>> mDataList;
    private final LayoutInflater layoutInflater;

    public FgFoundChallengeAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mDataList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_found_challenge, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener below can capture this row's own map.
        final Map<String, String> item = mDataList.get(position);
        ImageView ivPic = holder.getView(R.id.iv_pic);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvNum = holder.getView(R.id.tv_num);
        Glide.with(mContext).load(item.get("challengePic")).into(ivPic);
        tvTitle.setText(item.get("challengeName"));
        // The count is joined to a fixed suffix, so joinNum "25" shows as "25人参与".
        tvNum.setText(item.get("joinNum") + "人参与");
        // The listener is replaced on every bind, so a recycled row always opens the challenge it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext should be an Activity, because starting an activity from a non-Activity
                // context requires the new-task flag, and that flag is not set here.
                mContext.startActivity(new Intent(mContext, ChallengeDetailActivity.class).putExtra("challengeId", item.get("challengeId")));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
