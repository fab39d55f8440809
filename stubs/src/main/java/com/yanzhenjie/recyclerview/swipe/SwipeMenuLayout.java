// Part of the stand-in for com.yanzhenjie.recyclerview.swipe (see SwipeMenuAdapter): one row, the
// content view with its right menu laid out just past its right edge. A horizontal drag scrolls the
// menu into view; on release it opens fully or closes, whichever is nearer. A tap on a menu item
// reports the row's adapter position and the item's index to the recycler view's
// OnSwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

class SwipeMenuLayout extends ViewGroup implements Closeable {

    /** The library's SwipeMenuRecyclerView.RIGHT_DIRECTION. */
    static final int RIGHT_DIRECTION = -1;

    private final SwipeMenuRecyclerView recyclerView;
    private final View contentView;
    private final LinearLayout menuView;
    private final OverScroller scroller;
    private final int touchSlop;
    private RecyclerView.ViewHolder viewHolder;
    private float downX;
    private float downY;
    private int downScrollX;

    SwipeMenuLayout(SwipeMenuRecyclerView recyclerView, View contentView, SwipeMenu rightMenu) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.contentView = contentView;
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView);
        menuView = new LinearLayout(getContext());
        for (int i = 0; i < rightMenu.getMenuItems().size(); i++) {
            final int menuPosition = i;
            View itemView = rightMenu.getMenuItems().get(i).createView();
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnSwipeMenuItemClickListener listener = SwipeMenuLayout.this.recyclerView.getSwipeMenuItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(SwipeMenuLayout.this, viewHolder.getAdapterPosition(), menuPosition, RIGHT_DIRECTION);
                    }
                }
            });
            menuView.addView(itemView);
        }
        addView(menuView);
        scroller = new OverScroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    void setViewHolder(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildWithMargins(contentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
        int width = resolveSize(contentView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin, widthMeasureSpec);
        int height = resolveSize(contentView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin, heightMeasureSpec);
        setMeasuredDimension(width, height);
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MarginLayoutParams lp = (MarginLayoutParams) contentView.getLayoutParams();
        contentView.layout(lp.leftMargin, lp.topMargin,
                lp.leftMargin + contentView.getMeasuredWidth(), lp.topMargin + contentView.getMeasuredHeight());
        int width = r - l;
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing here closes another row's open menu when a new row is touched, which the
                // library's SwipeMenuRecyclerView does.
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                int x = downScrollX + (int) (downX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuView.getWidth(), x)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the position decides the outcome here, and release speed plays no part,
                // whereas the library also opens or closes a menu on a fast fling.
                smoothScrollTo(getScrollX() > menuView.getWidth() / 2 ? menuView.getWidth() : 0);
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        scroller.forceFinished(true);
        downScrollX = getScrollX();
    }

    private void smoothScrollTo(int x) {
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
