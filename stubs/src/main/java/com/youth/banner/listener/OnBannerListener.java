// Stand-in for com.youth.banner's OnBannerListener, written from this app's callers
// (GoodsDetailActivity, SportFragment, MallFragment, PopStoreRecommend): a tap on a banner image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
