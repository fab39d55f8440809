/*
 * Shows each SpecBean as a titled row that holds a TagFlowLayout of its option names. convert
 * copies the option names into a list and gives the flow layout a TagAdapter, which inflates one
 * TextView per option and styles it from the option's canSelect and select flags. Tag taps go to
 * the TagItemOnClick listener with both the tag index and the row position. Each row allows at
 * most one selected tag.
 */
package com.hk.briberio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hk.briberio.Model.SpecBean;
import com.hk.briberio.R;
import com.hk.briberio.utils.Tools;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SpecAdapter extends BaseQuickAdapter<SpecBean, BaseViewHolder> {

    /**
     * Optional; tag taps are ignored while it is null.
     */
    private TagItemOnClick tagItemOnClick;
    Context context;

    public SpecAdapter(Context context) {
        super(R.layout.item_tag);
        this.context=context;
    }

    public void setTagItemOnClickListener(
            TagItemOnClick tagItemOnClick) {
        this.tagItemOnClick = tagItemOnClick;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SpecBean item) {
        final TagFlowLayout mFlowLayout = helper.getView(R.id.tfl);
        helper.setText(R.id.tv_title, item.getName());
        // The order matches getSpecTile, so a tag position points to the same option in getView
        // and in the click callback.
        final List<String> listString = new ArrayList<>();
        for (int i = 0; i < item.getSpecTile().size(); i++) {
            listString.add(item.getSpecTile().get(i).getName());
        }
        final LayoutInflater  mInflater = LayoutInflater.from(mContext);
        mFlowLayout.setAdapter(new TagAdapter<String>(listString)
        {
            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_goodsdetail_popupspec, mFlowLayout, false);
                tv.setText(s);
                if (item.getSpecTile().get(position).isCanSelect()) {
                    tv.setEnabled(true);
                    tv.setBackgroundResource(R.drawable.bg_btn_base);
                    tv.setTextColor(context.getResources().getColor(R.color.allTitleBlack));
                }
                else {
                    tv.setEnabled(false);
                    tv.setBackgroundResource(R.drawable.shape_btn_hui);
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                }
                // A selected option is highlighted only when it is also selectable. This check
                // runs after the enabled styling, so its background and colour replace the ones
                // set above.
                if (item.getSpecTile().get(position).isSelect() && item.getSpecTile().get(position).isCanSelect()) {
                    tv.setBackgroundResource(R.drawable.bg_btn_gray);
                    tv.setTextColor(context.getResources().getColor(R.color.green));
                }

                ViewGroup.LayoutParams params = tv.getLayoutParams();
                // For example, with a 1080 px screen and 10 dp and 30 dp converting to 30 and 90
                // px, the width is (1080 - 30) / 4 - 90 = 262 - 90 = 172 px, using integer
                // division.
                int width = (Tools.getScreenWidth(context) - Tools.dp2px(context, 10.0F))/ 4- Tools.dp2px(context,30.0F);
                params.width = width;
                tv.setLayoutParams(params);// 设置每个tag标签的宽度
                return tv;

            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener()
        {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent)
            {
                if (tagItemOnClick!=null){
                    // helper.getPosition gives the row whose flow layout was tapped, so the
                    // listener can tell which SpecBean the tag belongs to.
                    tagItemOnClick.onItemClick(view,position,helper.getPosition());
                }
                return true;
            }
        });
        mFlowLayout.setMaxSelectCount(1);
        helper.addOnClickListener(R.id.tfl);
    }

    public interface TagItemOnClick{
        void onItemClick(View view,int postion,int helperPosition);
    }
}
