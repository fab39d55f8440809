/*
 * Lists article titles. On tap it stores the title under the H5Title preference and opens
 * H5Activity with the article URL as its tag extra.
 */
package com.hk.briberio.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.briberio.R;
import com.hk.briberio.activity.my.H5Activity;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.MyViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 健身好文列表（GetNewArticleList）：显示 title，点击在 H5Activity 打开 articleUrl
 */
public class FgFoundGoodArticleAdapter extends RecyclerView.Adapter<MyViewHolder> {

    private Context mContext;
    private List<Map<String, String>> mDataList;
    private final LayoutInflater layoutInflater;

    public FgFoundGoodArticleAdapter(Context context, List<Map<String, String>> list) {
        this.mContext = context;
        this.mDataList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_good_article, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener can read this row's title and URL.
        final Map<String, String> item = mDataList.get(position);
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(item.get("title"));
        // A new listener on each bind keeps recycled rows tied to the article they display.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title goes into shared preferences rather than the intent. It is saved
                // before startActivity, so it is already stored when H5Activity starts.
                MySharedPreference.save("H5Title", item.get("title"));
                // The URL travels as the "tag" extra, the key that BaseActivity.getTagString reads
                // back.
                mContext.startActivity(new Intent(mContext, H5Activity.class).putExtra("tag", item.get("articleUrl")));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
