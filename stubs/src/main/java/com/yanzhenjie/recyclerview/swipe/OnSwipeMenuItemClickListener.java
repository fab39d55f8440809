// Stand-in for com.yanzhenjie.recyclerview.swipe's OnSwipeMenuItemClickListener (1.0.x API), written
// from this app's callers (CartActivity, FavoriteActivity, MessageActivity): a tap on a swipe menu
// item, with the row's adapter position, the item's index in its menu and the menu's side.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
