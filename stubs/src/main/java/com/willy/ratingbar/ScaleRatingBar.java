// Stand-in for com.willy.ratingbar's ScaleRatingBar, written from this app's callers (item_comment and
// item_goods_comment rows of CommentActivity and GoodsDetailActivity): the BaseRatingBar as it is.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
