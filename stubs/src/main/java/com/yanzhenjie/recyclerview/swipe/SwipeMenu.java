// Stand-in for com.yanzhenjie.recyclerview.swipe's SwipeMenu (1.0.x API), written from this app's
// callers (CartActivity, FavoriteActivity, MessageActivity): the items of one side's menu.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> mSwipeMenuItems = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mSwipeMenuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mSwipeMenuItems;
    }
}
