/*
 * Spaces the items of a two-column grid, using a 5 dp unit that is converted to pixels once in the
 * constructor.
 */
package com.hk.briberio.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 两列网格的间距：左列靠右、右列靠左各留一半
 */
public class CenterHeadDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public CenterHeadDecoration(Context context) {
        space = Tools.dp2px(context, 5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean left = parent.getChildAdapterPosition(view) % 2 == 0;
        // Even adapter positions count as the left column and get 10 dp left and 5 dp right; odd
        // positions get 5 and 10. The outer edges get 10 dp, and the centre gap adds up to 10 dp.
        outRect.set(left ? space * 2 : space, space, left ? space : space * 2, space);
    }
}
