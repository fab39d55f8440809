/*
 * Shows two hard-coded spec value lists, each in its own four-column grid of tappable text items.
 * setUpView fills listItem, where each row pairs a spec1Value with a spec2Value, and nameList,
 * which maps "spec1" and "spec2" to their value lists. It then gives each value list to its own
 * MyAdapter. Tapping an item toggles its selected state and collects the spec2Value of every
 * listItem row whose spec1Value equals the tapped text.
 */
package com.hk.briberio.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.utils.MyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends BaseActivity {
    @BindView(R.id.rv_list1)
    RecyclerView rvList1;
    @BindView(R.id.rv_list2)
    RecyclerView rvList2;

    /**
     * Per-position flags, one list per grid, each filled with two false entries in setUpView to
     * match the two values of each list.
     */
    List<Boolean> hasGoodsList1 = new ArrayList<>();
    List<Boolean> hasGoodsList2 = new ArrayList<>();
    /**
     * Each map is one row with specId, spec1Value and spec2Value keys, and the click handler
     * searches these rows by spec1Value.
     */
    List<Map<String, String>> listItem = new ArrayList<>();
    /**
     * Maps a spec key to a map whose "values" entry holds that spec's List<String>.
     */
    Map<String, Map<String, Object>> nameList = new HashMap<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void setUpView() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("spec1Value", "黑色");
        map1.put("specId", "1");
        map1.put("spec2Value", "42.5");
        Map<String, String> map2 = new HashMap<>();
        map2.put("spec1Value", "红色");
        map2.put("specId", "2");
        map2.put("spec2Value", "40");
        listItem.add(map1);
        listItem.add(map2);
        List<String> spec1Values = new ArrayList<>();
        spec1Values.add("黑色");
        spec1Values.add("红色");
        List<String> spec2Values = new ArrayList<>();
        spec2Values.add("42.5");
        spec2Values.add("40");
        Map<String,Object> spec1 = new HashMap<>();
        spec1.put("values",spec1Values);
        Map<String,Object> spec2 = new HashMap<>();
        spec2.put("values",spec2Values);
        nameList.put("spec1",spec1);
        nameList.put("spec2",spec2);

        hasGoodsList1.add(false);
        hasGoodsList1.add(false);

        hasGoodsList2.add(false);
        hasGoodsList2.add(false);

        // The unchecked cast holds because setUpView stored a List<String> under "values" just
        // above. If the "spec1" key were missing, get would return null and this line would throw.
        myAdpter1 = new MyAdapter(this, (List<String>) nameList.get("spec1").get("values"));
        // With four columns, each two-value list fits on one row.
        rvList1.setLayoutManager(new GridLayoutManager(this, 4));
        rvList1.setAdapter(myAdpter1);

        myAdpter2 = new MyAdapter(this, (List<String>) nameList.get("spec2").get("values"));
        rvList2.setLayoutManager(new GridLayoutManager(this, 4));
        rvList2.setAdapter(myAdpter2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields rvList1 and rvList2 to views in the content view; until this
        // runs, they are null.
        ButterKnife.bind(this);
    }

    MyAdapter myAdpter1;
    MyAdapter myAdpter2;

    /**
     * Adapter that shows one TextView per string in data, with the item count following
     * data.size(). The list is kept by reference, so changes to it only show after a notify call.
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> implements View.OnClickListener {

        private List<String> data;
        private LayoutInflater inflater;
        /**
         * Assigned when the adapter is attached to a RecyclerView; it is null before that.
         */
        RecyclerView mRecyclerView;

        public MyAdapter(Context context, List<String> data) {
            this.data = data;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // With attachToRoot set to false, the RecyclerView adds the view itself, while parent
            // still supplies the layout params.
            View itemView = inflater.inflate(R.layout.item_test, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final TextView textView = holder.getView(R.id.tv_item_goodsdetail_popupspec_spec);
            textView.setText(data.get(position));
            // A new listener is set on every bind, so a recycled view takes the handler for its
            // current position. The listener reads the text at click time.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state lives on the view itself, and onBindViewHolder does not
                    // reset it.
                    textView.setSelected(!textView.isSelected());

                    List<Map<String, String>> searchList = new ArrayList<>();
                    // Example: tapping the "黑色" item matches only the first row, so searchList
                    // gets one map holding "42.5". Tapping a spec2 value such as "40" matches no
                    // spec1Value, so the list stays empty.
                    for (int i = 0; i < listItem.size();i++){
                        if (listItem.get(i).get("spec1Value").equals(textView.getText().toString())) {
                            Map<String, String> searchMap = new HashMap<>();
                            searchMap.put("spec2Value",listItem.get(i).get("spec2Value"));
                            searchList.add(searchMap);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            mRecyclerView = recyclerView;
        }

        @Override
        public void onClick(View view) {

        }
    }
}
