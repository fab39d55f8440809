/*
 * A popup that lists nearby shops in a swipeable banner and lets the user pick one as their shop.
 * While building the view, loadBanner asks the server for shops near the stored coordinates and
 * fills parallel lists with each shop's picture, name, id, distance label and coordinates. Swiping
 * updates the name, distance and counter labels and remembers the current shop. Confirm saves that
 * shop's id to preferences and writes its name into the caller's TextView. Tapping a banner image
 * opens StoreActivity with that shop's coordinates.
 */
package com.hk.briberio.pop;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.hk.briberio.R;
import com.hk.briberio.activity.sport.StoreActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.GlideImageLoader;
import com.hk.briberio.utils.MySharedPreference;
import com.hk.briberio.utils.PushPopupWindow;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺推荐
 */
public class PopStoreRecommend extends PushPopupWindow {

    /**
     * Raw server rows, replaced as a whole on each successful load.
     */
    private List<Map<String, String>> bannerList = new ArrayList<>();
    /**
     * Parallel lists: index i in each refers to the same shop, as row i of the server list, so
     * they must be cleared and filled together.
     */
    private List imageUrls = new ArrayList<>();
    private List shopNameList = new ArrayList<>();
    private List shopIdList = new ArrayList<>();
    private List distanceMyList = new ArrayList<>();
    private List lat = new ArrayList<>();
    private List lon = new ArrayList<>();
    /**
     * Current selection, set only by the page-change listener and read by the confirm handler;
     * until a page is selected they keep their initial values.
     */
    private String shopName = "";
    private String shopId = "";
    /**
     * tvStore is the caller's label that receives the chosen shop name on confirm.
     */
    public TextView tv_confirm,tvStore;

    public PopStoreRecommend(Context context,TextView tvStore) {
        super(context);
        // The caller's label is kept so that confirm can show the selection outside the popup.
        this.tvStore = tvStore;
        this.context = context;
        initView();
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @Override
    protected View generateCustomView() {
        View root = View.inflate(context, R.layout.pop_store_recommend,null);
        Banner banner = root.findViewById(R.id.banner);
        TextView tv_shop_name = root.findViewById(R.id.tv_shop_name);
        TextView tv_distance_my = root.findViewById(R.id.tv_distance_my);
        TextView tv_num = root.findViewById(R.id.tv_num);
        // Starts the request while the view is built; the labels and banner are filled later, when
        // the reply arrives.
        loadBanner(banner,tv_shop_name,tv_distance_my,tv_num);
        TextView tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the id of the page last shown, as tracked in onPageSelected.
                MySharedPreference.saveShopId(shopId);
                tvStore.setText(shopName);
                toast("设置成功");
                dismiss();
            }
        });
        return root;
    }

    /**
     * Fetches nearby shops using the stored user id and longitude/latitude, then rebuilds the
     * parallel lists and configures and starts the banner inside the success callback. Nothing
     * happens on an unsuccessful result, leaving the banner empty.
     */
    private void loadBanner(Banner banner, TextView tv_shop_name, TextView tv_distance_my, TextView tv_num){
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("lon", MySharedPreference.get("longitude"));
        parmsMap.put("lat", MySharedPreference.get("latitude"));
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetNearShop", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    // Each row is a string map carrying shopPic, shopName, shopId, distance_my,
                    // lat and lon.
                    List<Map<String, String>> list = appBack.getList();
                    bannerList.clear();
                    bannerList.addAll(list);
                    imageUrls.clear();
                    shopNameList.clear();
                    shopIdList.clear();
                    distanceMyList.clear();
                    lat.clear();
                    lon.clear();
                    for (Map<String, String> stringMap : list){
                        imageUrls.add(stringMap.get("shopPic"));
                        shopNameList.add(stringMap.get("shopName"));
                        shopIdList.add(stringMap.get("shopId"));
                        // Builds the distance label; for example, a distance_my of 1.2 becomes the
                        // prefix text followed by 1.2km.
                        distanceMyList.add("距您"+stringMap.get("distance_my")+"km");
                        lat.add(stringMap.get("lat"));
                        lon.add(stringMap.get("lon"));
                    }

                    //设置bannner样式
                    banner.setImageLoader(new GlideImageLoader());
                    // No indicator is drawn; the tv_num label below shows the position instead.
                    banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
                    //设置自动轮播
                    banner.isAutoPlay(false);
                    //设置图片集合
                    banner.setImages(imageUrls);
                    // position indexes the image list directly, so the same index picks that
                    // shop's lat and lon.
                    banner.setOnBannerListener(new OnBannerListener(){
                        @Override
                        public void OnBannerClick(int position) {
                            Intent toShopDetails = new Intent(context, StoreActivity.class);
                            toShopDetails.putExtra("lat",lat.get(position).toString());
                            toShopDetails.putExtra("lon",lon.get(position).toString());
                            context.startActivity(toShopDetails);
                        }
                    });
                    // The page position passed here is shifted against the shop index, so it is
                    // mapped back before any list lookup.
                    banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // Maps the page position to a shop index. With 3 shops: position 1
                            // gives 1%3-1=0, position 3 gives 0-1=-1 and becomes 2, and position 4
                            // gives 0, which wraps back to the first shop.
                            int p = position%shopNameList.size()-1;
                            if (p ==-1){
                                p=shopNameList.size()-1;
                            }
                            tv_shop_name.setText(shopNameList.get(p).toString());
                            tv_distance_my.setText(distanceMyList.get(p).toString());
                            // The counter is one-based; for example, index 2 of 3 shops shows 3/3.
                            tv_num.setText((p+1)+"/"+shopNameList.size());
                            shopName = shopNameList.get(p).toString();
                            // Stores the shown shop so confirm saves the page the user is looking
                            // at.
                            shopId = shopIdList.get(p).toString();
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1,int arg2) {
                        }
                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();
                }
            }
        }, parmsMap);
    }
}
