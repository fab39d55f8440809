// Stand-in for com.yanzhenjie.recyclerview.swipe's SwipeMenuCreator (1.0.x API), written from this
// app's callers (CartActivity, FavoriteActivity, MessageActivity): fills a row's left and right menus.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
