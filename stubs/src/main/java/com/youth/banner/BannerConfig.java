// Stand-in for com.youth.banner's BannerConfig, written from this app's callers: the indicator
// styles Banner.setBannerStyle takes (PopStoreRecommend hides the indicator with NOT_INDICATOR).
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
}
