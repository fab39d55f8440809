// Stand-in for com.yanzhenjie.recyclerview.swipe's Closeable (1.0.x API), written from this app's
// callers (CartActivity, FavoriteActivity, MessageActivity): a row whose swipe menu can be closed.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
