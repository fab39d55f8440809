// Stand-in for com.yanzhenjie.recyclerview.swipe's SwipeMenuRecyclerView (1.0.x API), written from
// this app's callers (CartActivity, FavoriteActivity, MessageActivity): a RecyclerView holding the
// menu creator and the menu item click listener that a SwipeMenuAdapter's rows use.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SwipeMenuRecyclerView extends RecyclerView {

    private SwipeMenuCreator mSwipeMenuCreator;
    private OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener swipeMenuItemClickListener) {
        mSwipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    SwipeMenuCreator getSwipeMenuCreator() {
        return mSwipeMenuCreator;
    }

    OnSwipeMenuItemClickListener getSwipeMenuItemClickListener() {
        return mSwipeMenuItemClickListener;
    }
}
