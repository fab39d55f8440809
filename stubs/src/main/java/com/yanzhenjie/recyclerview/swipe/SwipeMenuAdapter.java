// Stand-in for com.yanzhenjie.recyclerview.swipe's SwipeMenuAdapter (1.0.x API), written from this
// app's callers (CartActivity, FavoriteActivity, MessageActivity): when its SwipeMenuRecyclerView has
// a menu creator, each row's content view is wrapped in a SwipeMenuLayout carrying the row's right
// menu (the app puts nothing in the left one, so no left menu is shown).
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
            SwipeMenuCreator creator = recyclerView.getSwipeMenuCreator();
            if (creator != null) {
                SwipeMenu swipeLeftMenu = new SwipeMenu();
                SwipeMenu swipeRightMenu = new SwipeMenu();
                creator.onCreateMenu(swipeLeftMenu, swipeRightMenu, viewType);
                SwipeMenuLayout swipeMenuLayout = new SwipeMenuLayout(recyclerView, contentView, swipeRightMenu);
                VH holder = onCompatCreateViewHolder(swipeMenuLayout, viewType);
                swipeMenuLayout.setViewHolder(holder);
                return holder;
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
