/*
 * Shows a sport home screen whose data comes from asynchronous `OkHttpManger` GET requests, each
 * sent with the stored user id and, mostly, a token. The results fill a banner, two article
 * headlines, article categories and day/week training totals. Once the user-info request succeeds,
 * it sets the step target, then binds and starts `StepService`; the service callback then redraws
 * `stepArcView` with live step counts. Fields such as `targetSteps`, `Url1`/`Url2`, `bannerList`
 * and `articleSortList` carry server results from these callbacks to the click handler.
 * `onDestroyView` undoes the ButterKnife binding and the service binding.
 */
package com.hk.briberio.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hk.briberio.R;
import com.hk.briberio.activity.JiBu.step.UpdateUiCallBack;
import com.hk.briberio.activity.JiBu.step.service.StepService;
import com.hk.briberio.activity.JiBu.step.utils.SharedPreferencesUtils;
import com.hk.briberio.activity.JiBu.view.StepArcView;
import com.hk.briberio.activity.mall.GoodsDetailActivity;
import com.hk.briberio.activity.mall.SearchActivity;
import com.hk.briberio.activity.my.H5Activity;
import com.hk.briberio.activity.my.NearbyRankActivity;
import com.hk.briberio.activity.my.SignActivity;
import com.hk.briberio.activity.my.SportsRecordActivity;
import com.hk.briberio.activity.my.VipCardActivity;
import com.hk.briberio.activity.sport.AimSettingActivity;
import com.hk.briberio.activity.sport.FitGoodActivity;
import com.hk.briberio.activity.sport.PracticeActivity;
import com.hk.briberio.activity.sport.ShareSportsActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseFragement;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.pop.PopStoreRecommend;
import com.hk.briberio.utils.GlideImageLoader;
import com.hk.briberio.utils.MySharedPreference;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportFragment extends BaseFragement {
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tv_practice)
    TextView tvPractice;
    @BindView(R.id.tv_walk)
    TextView tvWalk;
    @BindView(R.id.iv_start_practice)
    ImageView iv_start_practice;
    @BindView(R.id.ic_search)
    ImageView icSearch;
    @BindView(R.id.iv_lucky)
    ImageView ivLucky;
    @BindView(R.id.iv_rank)
    ImageView ivRank;
    @BindView(R.id.iv_make_card)
    ImageView ivMakeCard;
    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.tv_store)
    TextView tvStore;
    @BindView(R.id.tv_week_title)
    TextView tvWeekTitle;
    @BindView(R.id.tv_week_num)
    TextView tvWeekNum;
    @BindView(R.id.tv_day_title)
    TextView tvDayTitle;
    @BindView(R.id.tv_day_num)
    TextView tvDayNum;
    @BindView(R.id.ll_store)
    LinearLayout llStore;
    @BindView(R.id.sw_sport)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.cc)
    StepArcView stepArcView;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.ll_today_walk)
    LinearLayout llTodayWalk;
    @BindView(R.id.fl_walk)
    FrameLayout flWalk;
    @BindView(R.id.iv_red_pack)
    ImageView ivRedPack;
    @BindView(R.id.fl_fit_good)
    FrameLayout flFitGood;
    Unbinder unbinder;
    /**
     * Created lazily on first use and then reused, both by the delayed popup in `setUpView` and by
     * the `ll_store` click.
     */
    PopStoreRecommend pwRecommend;
    String productId;
    /**
     * Holds only the `pic` value of each banner entry, in the same order as `bannerList`, so a
     * banner position indexes both lists alike.
     */
    private List imageUrls = new ArrayList<>();
    private List<Map<String, String>> bannerList = new ArrayList<>();
    private List<Map<String, String>> articleSortList = new ArrayList<>();
    /**
     * Set while a pull-to-refresh reload is pending, so repeated pulls during the 2-second delay
     * do not queue extra reloads.
     */
    private boolean isRefresh = false;
    /**
     * `Url1` pairs with `tvTitle1` and the `v_top` tap; `Url2` pairs with `tvTitle2` and
     * `v_bottom`. Both stay empty until their headline request succeeds.
     */
    private String Url1 = "";
    private String Url2 = "";
    private SharedPreferencesUtils sp;
    /**
     * Filled from the user-info response and parsed with `Integer.parseInt` whenever the arc is
     * redrawn; `"0"` is replaced by `"200"` before any parse.
     */
    private String targetSteps = "";
    /**
     * `daySum` and `stepsSum` are only read when forwarded to the share screen, and stay empty
     * strings until user info arrives.
     */
    private String daySum = "";
    private String stepsSum = "";
    @BindView(R.id.v_top)
    View vTop;
    @BindView(R.id.v_bottom)
    View vBottom;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sport;
    }
    /**
     * Records whether `bindService` reported success, so `onDestroyView` only unbinds a connection
     * that was actually made.
     */
    private boolean isBind = false;
    private StepService stepService;
    /**
     * Invoked only after `setupService` runs, which happens inside the user-info success callback,
     * so `targetSteps` already holds a numeric string here.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to `StepService.StepBinder`, so the service must return that
            // binder type from its bind call.
            stepService = ((StepService.StepBinder) service).getService();
            //设置初始化数据
            stepArcView.setCurrentCount(Integer.parseInt(targetSteps), stepService.getStepCount());
            //设置步数监听回调
            stepService.registerCallback(new UpdateUiCallBack() {
                @Override
                public void updateUi(int stepCount) {
                    // Every step update redraws the arc against the current target, so a changed
                    // `targetSteps` takes effect on the next update.
                    stepArcView.setCurrentCount(Integer.parseInt(targetSteps), stepCount);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void setUpView() {
        loadBanner();
        getArticleSort();
        initData();
        // The 50 ms post lets the fragment's views settle before the store-recommendation popup is
        // shown, anchored to `tvStore`.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                
                if (isNull(pwRecommend)) {
                    pwRecommend = new PopStoreRecommend(getActivity(), tvStore);
                }
                pwRecommend.show(getActivity());
            }

        }, 50);
        //下拉刷新
        mSwipeLayout = view.findViewById(R.id.sw_sport);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
                    isRefresh = true;
                    // After 2000 ms the spinner is stopped and only the banner and article
                    // categories are reloaded; headlines, user info and training totals are not.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The null check covers the delay outliving the fragment's view, after
                            // `unbind` has cleared the field.
                            if (mSwipeLayout != null) {
                                mSwipeLayout.setRefreshing(false);  //刷新动画开始后调用此方法停止刷新
                            }
                            loadBanner();
                            getArticleSort();
                            isRefresh = false;
                        }

                    }, 2000);
                }
            }
        });
        Map<String, String> firstParmsMap = new HashMap<>();
        firstParmsMap.put("userId", MySharedPreference.getUserId());    //用户id
        firstParmsMap.put("token", MySharedPreference.getToken());  //token
        // `useType` `"1"` fills the bottom headline (`tvTitle2`/`Url2`), while the request below
        // with `"2"` fills the top one (`tvTitle1`/`Url1`).
        firstParmsMap.put("useType", "1");
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetNewArticleList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // The empty check protects `list.get(0)`, and `getView()` being non-null confirms
                // the fragment's views still exist when the response arrives. Only the first
                // article of each list is used.
                if (appBack.isSuccess() == true && getView() != null && !appBack.getList().isEmpty()) {
                    List<Map<String, String>> list = appBack.getList();
                    tvTitle2.setText(list.get(0).get("title"));
                    Url2 = list.get(0).get("articleUrl");
                }
            }
        }, firstParmsMap);
        //最新资讯
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());    //用户id
        parmsMap.put("token", MySharedPreference.getToken());  //token
        parmsMap.put("useType", "2");
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetNewArticleList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess() == true && getView() != null && !appBack.getList().isEmpty()) {
                    List<Map<String, String>> list = appBack.getList();
                    tvTitle1.setText(list.get(0).get("title"));
                    Url1 = list.get(0).get("articleUrl");
                }
            }
        }, parmsMap);
    }

    /**
     * Fetches the user's totals and step target, sets up the arc with zero steps, and only then
     * starts the step service. A failed response leaves the service unbound, and the arc never
     * shows live counts.
     */
    private void initData() {


        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());    //用户id
        parmsMap.put("token", MySharedPreference.getToken());  //token
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess() == true && getView() != null) {
                    Map<String, String> map = appBack.getMap();
                    daySum = map.get("sumTotalTrain");
                    stepsSum = map.get("sumTotalSteps");
                    targetSteps = map.get("targetSteps");
                    // A target of `"0"` becomes `"200"`, so a user with no goal set sees the arc
                    // as 0 of 200 instead of a zero target.
                    if (targetSteps.equals("0")) {
                        targetSteps = "200";
                    }
                    stepArcView.setCurrentCount(Integer.parseInt(targetSteps), 0);
                    // Tapping the arc opens the goal-setting screen; the new goal is picked up the
                    // next time this request runs.
                    stepArcView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jump2Activity(AimSettingActivity.class);
                        }
                    });

                    setupService();
                }
            }
        }, parmsMap);

    }


    /**
     * `BIND_AUTO_CREATE` creates the service for the binding. The separate `startService` call
     * also makes it a started service, so it is not ended by the binding alone when the fragment
     * unbinds.
     */
    private void setupService() {
        Intent intent = new Intent(getActivity(), StepService.class);
        isBind = getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
        getActivity().startService(intent);
    }


    @Override
    public void onResume() {
        // Day and week training totals are re-requested on every resume, so they refresh after
        // returning from the practice or record screens.
        getTrainingLengthDay();
        getTrainingLengthWeek();
        super.onResume();
    }


    /**
     * Each success replaces the contents of both `bannerList` and `imageUrls` rather than
     * appending. It then sets the image loader, click listener and images again and restarts the
     * banner, so a refresh redraws it with the new list.
     */
    private void loadBanner() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());    //用户id
        parmsMap.put("token", MySharedPreference.getToken());  //token
        parmsMap.put("showType", "1");
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetAdvList", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess() && getView() != null) {
                    List<Map<String, String>> list = appBack.getList();
                    bannerList.clear();
                    bannerList.addAll(list);
                    imageUrls.clear();

                    for (Map<String, String> item : list) {
                        imageUrls.add(item.get("pic"));
                    }
                    // Glide 加载图片简单用法
                    banner.setImageLoader(new GlideImageLoader());
                    banner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            String url = bannerList.get(position).get("url");
                            if (match("[a-zA-z]+://[^\\s]*", url)) {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                            // The third banner (position 2) additionally opens the goods-detail
                            // screen with that entry's `productId`. If its `url` also matches the
                            // pattern, both screens are started.
                            if (position == 2) {
                                productId = bannerList.get(position).get("productId");
                                startActivity(new Intent(getActivity(), GoodsDetailActivity.class).putExtra("productId",
                                        productId));
                            }
                        }
                    });
                    banner.setImages(imageUrls);
                    banner.start();
                }
            }
        }, parmsMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1 the `data` extra is read but not stored.
        if (requestCode == 1) {
            data.getStringExtra("data");
        }
    }

    @OnClick({R.id.tv_day_num, R.id.tv_week_num, R.id.iv_red_pack
            , R.id.tv_practice, R.id.tv_walk, R.id.iv_start_practice, R.id.iv_lucky, R.id.iv_rank, R.id.v_top, R.id.v_bottom, R.id.ic_search, R.id.iv_make_card, R.id.ll_today_walk, R.id.iv_share, R.id.ll_store, R.id.fl_fit_good})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_day_num:
                jump2Activity(SportsRecordActivity.class);
                break;
            case R.id.iv_share:
                // Forwards the arc's current step count and the user-info totals. If user info has
                // not arrived yet, the two totals are empty strings.
                startActivity(new Intent(getActivity(), ShareSportsActivity.class)
                        .putExtra("tv_step_num", stepArcView.getCurrentCount())
                        .putExtra("tv_day_sum", daySum)
                        .putExtra("tv_steps_sum", stepsSum));

                break;
            case R.id.fl_fit_good:
                // Passes the categories loaded by `getArticleSort`, converted by
                // `getStringFromObject`. Before that request succeeds, the converted list is
                // empty.
                startActivity(new Intent(getActivity(), FitGoodActivity.class).putExtra("tag", getStringFromObject(articleSortList)));
                break;
            case R.id.iv_red_pack:
                jump2Activity(SignActivity.class);
                break;

            case R.id.ll_store:
                if (isNull(pwRecommend)) {
                    pwRecommend = new PopStoreRecommend(getActivity(), tvStore);
                }


                pwRecommend.show(getActivity());
                break;
            case R.id.ic_search:
                jump2Activity(SearchActivity.class);
                break;
            case R.id.tv_practice:
                // The tapped tab gets the first colour and the other tab the second. The practice
                // tab shows the start button and day/week totals and hides the walk frame.
                tvPractice.setTextColor(Color.parseColor("#3ACB5C"));
                tvWalk.setTextColor(Color.parseColor("#AAAAAA"));
                iv_start_practice.setVisibility(View.VISIBLE);
                tvWeekTitle.setVisibility(View.VISIBLE);
                tvWeekNum.setVisibility(View.VISIBLE);
                tvDayTitle.setVisibility(View.VISIBLE);
                tvDayNum.setVisibility(View.VISIBLE);
                flWalk.setVisibility(View.GONE);
                break;
            // The walk tab is the reverse of the practice tab. It also uploads the arc's current
            // count through `updateSteps`, so steps are sent each time this tab is tapped.
            case R.id.tv_walk:
                tvWalk.setTextColor(Color.parseColor("#3ACB5C"));
                tvPractice.setTextColor(Color.parseColor("#AAAAAA"));
                iv_start_practice.setVisibility(View.GONE);
                tvWeekTitle.setVisibility(View.GONE);
                tvWeekNum.setVisibility(View.GONE);
                tvDayTitle.setVisibility(View.GONE);
                tvDayNum.setVisibility(View.GONE);
                flWalk.setVisibility(View.VISIBLE);
                updateSteps();
                break;
            case R.id.tv_week_num:
                jump2Activity(SportsRecordActivity.class);
                break;
            case R.id.ll_today_walk:
                jump2Activity(SportsRecordActivity.class);
                break;
            case R.id.iv_start_practice:
                jump2Activity(PracticeActivity.class);
                break;
            case R.id.iv_lucky:
                // `H5Activity` takes its title from the stored `H5Title` preference, so the title
                // is saved before each jump to that screen.
                MySharedPreference.save("H5Title", "iPhone 8开抢");
                jump2Activity("http://m.baidu.com", H5Activity.class);
                break;
            case R.id.iv_rank:
                jump2Activity(NearbyRankActivity.class);
                break;
            case R.id.v_top:
                // The saved title is whatever `tvTitle1` currently shows, and `Url1` is empty if
                // the headline request has not succeeded.
                MySharedPreference.save("H5Title", tvTitle1.getText().toString());
                jump2Activity(Url1, H5Activity.class);
                break;
            case R.id.v_bottom:
                MySharedPreference.save("H5Title", tvTitle2.getText().toString());
                jump2Activity(Url2, H5Activity.class);
                break;
            case R.id.iv_make_card:
                jump2Activity(VipCardActivity.class);
                break;
        }
    }

    /**
     * Unlike the other callbacks this one has no `getView()` check, because it only updates
     * `articleSortList` and no view.
     */
    public void getArticleSort() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());    //用户id
        parmsMap.put("token", MySharedPreference.getToken());  //token
        parmsMap.put("parm", "text");
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetArticleType", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess() == true) {
                    articleSortList.clear();
                    articleSortList.addAll(appBack.getList());
                }
            }
        }, parmsMap);
    }

    private void updateSteps() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());    //用户id
        parmsMap.put("token", MySharedPreference.getToken());  //token
        // Sends whatever count the arc currently holds, which is 0 until the step service has
        // reported.
        parmsMap.put("steps", stepArcView.getCurrentCount());
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/UpdateSteps", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess() == true) {
                }
            }
        }, parmsMap);
    }

    /**
     * `getType` `"1"` returns the day total shown in `tvDayNum`; `getTransitionLengthWeek` below
     * sends `"2"` for the week total. Both read the `traningLength` key.
     */
    private void getTrainingLengthDay() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());    //用户id
        parmsMap.put("getType", "1");
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetTrainingLength", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess() == true && getView() != null) {
                    Map<String, String> map = appBack.getMap();
                    tvDayNum.setText(map.get("traningLength"));
                }
            }
        }, parmsMap);
    }

    private void getTrainingLengthWeek() {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());    //用户id
        parmsMap.put("getType", "2");
        OkHttpManger.getInstance().getAsync("http://203.0.113.1:8086/api/UserInterface/GetTrainingLength", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess() == true && getView() != null) {
                    Map<String, String> map = appBack.getMap();
                    tvWeekNum.setText(map.get("traningLength"));
                }
            }
        }, parmsMap);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here, after the base class inflates the layout, is what makes every `@BindView`
        // field usable from `setUpView` and the callbacks.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // `unbind` clears the injected views, which is why the later callbacks check `getView()`
        // or the view for null before touching them.
        unbinder.unbind();
        if (isBind) {
            if (stepService != null) {
                // Passes null as the callback before unbinding, so the service is not left with
                // the callback that redraws this fragment's arc view.
                stepService.registerCallback(null);
            }
            // `isBind` is reset after unbinding, so a second `onDestroyView` does not unbind the
            // same connection twice.
            getActivity().unbindService(conn);
            isBind = false;
        }
    }
}
