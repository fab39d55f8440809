/*
 * Takes a search keyword and opens GoodsListActivity in search mode with it.
 */
package com.hk.briberio.activity.mall;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;

/**
 * 搜索商品：输入关键字，打开搜索结果列表
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void setUpView() {
    }

    public void Back(View view) {
        finish();
    }

    public void search(View view) {
        // The trimmed text is sent both as the key and as the title; an empty field still opens
        // the list with an empty key.
        String key = etSearch.getText().toString().trim();
        startActivity(new Intent(this, GoodsListActivity.class).putExtra("tag", "search")
                .putExtra("key", key).putExtra("title", key));
    }
}
