/*
 * Hosts the app's five-tab bottom navigation and keeps the user's position on the server.
 * setUpView asks for location and phone-state permissions, shows the sport tab, and starts a
 * one-minute timer. Granting the permissions leads to startLocation, whose listener stores
 * latitude and longitude in MySharedPreference. Each timer tick crosses to the UI thread through
 * handler and calls update, which sends the stored coordinates with the user id and token. The tab
 * methods share changeFragment and mCurrentFg so that one cached fragment is visible at a time,
 * and the back key goes through a two-press exit check.
 */
package com.hk.briberio;

import android.Manifest;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.fragment.DynamicFragment;
import com.hk.briberio.fragment.FoundFragment;
import com.hk.briberio.fragment.MallFragment;
import com.hk.briberio.fragment.MyFragment;
import com.hk.briberio.fragment.SportFragment;
import com.hk.briberio.utils.MySharedPreference;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MasterActivity extends BaseActivity {


    @BindView(R.id.iv_sport)
    ImageView iv_sport;
    @BindView(R.id.tv_sport)
    TextView tv_sport;
    @BindView(R.id.iv_found)
    ImageView iv_found;
    @BindView(R.id.tv_found)
    TextView tv_found;
    @BindView(R.id.iv_mall)
    ImageView iv_mall;
    @BindView(R.id.tv_mall)
    TextView tv_mall;
    @BindView(R.id.iv_dynamic)
    ImageView iv_dynamic;
    @BindView(R.id.tv_dynamic)
    TextView tv_dynamic;
    @BindView(R.id.iv_my)
    ImageView iv_my;
    @BindView(R.id.tv_my)
    TextView tv_my;
    /**
     * Each tab fragment is created on its first selection and then kept, so returning to a tab
     * shows the same instance with its state rather than a new one.
     */
    SportFragment sportFragment;
    FoundFragment foundFragment;
    MallFragment mallFragment;
    DynamicFragment dynamicFragment;
    MyFragment myFragment;
    /**
     * The fragment currently shown in R.id.viewer. It is null until the first changeFragment call,
     * and changeFragment compares against it to decide what to hide.
     */
    private Fragment mCurrentFg;



    /**
     * Created on the first startLocation call and reused by every later call, which only replaces
     * its option and listener.
     */
    private AMapLocationClient mLocationClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master;
    }

    @Override
    protected void changeStatusBarColor() {
        changeStatusWhite();
    }

    @Override
    protected void setUpView() {
        // Location only starts from the permission callback, so if either permission is refused
        // this activity saves no coordinates.
        requestRxPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Shows the sport tab as the starting screen; as the first changeFragment call, it adds
        // the fragment rather than showing it.
        sport();

        // The first tick comes after 60000 ms, then one every 60000 ms. The task runs on the
        // Timer's own thread, which is why it only posts a message instead of calling update
        // directly.
        timer.schedule(task, 1000 * 60, 1000 * 60);
    }

    private void update() {

        // The coordinates come from preferences, not from the location client, so each upload
        // sends the most recent fix saved by startLocation. Until a fix is saved they are whatever
        // MySharedPreference returns for those keys.
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("lat", MySharedPreference.get("latitude"));
        parmsMap.put("lon", MySharedPreference.get("longitude"));

        // Sends the parameters asynchronously through the shared OkHttpManger instance. The
        // response changes no state here, so each tick simply sends the current values again.
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/SetLocation", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {

                }
            }
        }, parmsMap);
    }

    /**
     * This Handler is created during activity construction, so it is bound to the main thread's
     * looper and update runs there; only what == 1 is acted on.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    update();
                    break;
            }
            super.handleMessage(msg);
        }


    };

    Timer timer = new Timer();
    /**
     * Posts what == 1 to handler on each period and holds no state of its own.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };


    @Override
    protected void onDestroy() {
        // Stops further ticks; without this the timer thread would keep posting uploads after the
        // activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored needGoMall value of "true" opens the mall tab on resume. Removing the key makes
        // that a one-shot request, so later resumes keep whichever tab the user chose.
        String needGoMall = MySharedPreference.get("needGoMall");
        if (TextUtils.equals("true", needGoMall)) {
            mall();
            MySharedPreference.remove("needGoMall");
        }
    }

    @OnClick(R.id.ll_sport)
    public void sport() {
        if (sportFragment == null) {
            sportFragment = new SportFragment();
        }
        // Each tab handler swaps the fragment first and then repaints all five icons and labels,
        // marking only its own tab with the black icon and the selected color.
        changeFragment(sportFragment);
        iv_sport.setImageResource(R.mipmap.sports_black);
        iv_found.setImageResource(R.mipmap.find_grey);
        iv_mall.setImageResource(R.mipmap.mall_grey);
        iv_dynamic.setImageResource(R.mipmap.dynamic_grey);
        iv_my.setImageResource(R.mipmap.personal_grey);
        tv_sport.setTextColor(getResources().getColor(R.color.navi_tab_seled));
        tv_found.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_mall.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_dynamic.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_my.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
    }

    @OnClick(R.id.ll_found)
    public void found() {
        if (foundFragment == null) {
            foundFragment = new FoundFragment();
        }
        changeFragment(foundFragment);
        iv_sport.setImageResource(R.mipmap.sports_grey);
        iv_found.setImageResource(R.mipmap.find_black);
        iv_mall.setImageResource(R.mipmap.mall_grey);
        iv_dynamic.setImageResource(R.mipmap.dynamic_grey);
        iv_my.setImageResource(R.mipmap.personal_grey);
        tv_sport.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_found.setTextColor(getResources().getColor(R.color.navi_tab_seled));
        tv_mall.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_dynamic.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_my.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
    }

    @OnClick(R.id.ll_mall)
    public void mall() {
        if (mallFragment == null) {
            mallFragment = new MallFragment();
        }
        changeFragment(mallFragment);
        iv_sport.setImageResource(R.mipmap.sports_grey);
        iv_found.setImageResource(R.mipmap.find_grey);
        iv_mall.setImageResource(R.mipmap.mall_black);
        iv_dynamic.setImageResource(R.mipmap.dynamic_grey);
        iv_my.setImageResource(R.mipmap.personal_grey);
        tv_sport.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_found.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_mall.setTextColor(getResources().getColor(R.color.navi_tab_seled));
        tv_dynamic.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_my.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
    }

    @OnClick(R.id.ll_dynamic)
    public void dynamic() {
        if (dynamicFragment == null) {
            dynamicFragment = new DynamicFragment();
        }
        changeFragment(dynamicFragment);
        iv_sport.setImageResource(R.mipmap.sports_grey);
        iv_found.setImageResource(R.mipmap.find_grey);
        iv_mall.setImageResource(R.mipmap.mall_grey);
        iv_dynamic.setImageResource(R.mipmap.dynamic_black);
        iv_my.setImageResource(R.mipmap.personal_grey);
        tv_sport.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_found.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_mall.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_dynamic.setTextColor(getResources().getColor(R.color.navi_tab_seled));
        tv_my.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
    }

    @OnClick(R.id.ll_my)
    public void my() {
        if (myFragment == null) {
            myFragment = new MyFragment();
        }
        changeFragment(myFragment);
        iv_sport.setImageResource(R.mipmap.sports_grey);
        iv_found.setImageResource(R.mipmap.find_grey);
        iv_mall.setImageResource(R.mipmap.mall_grey);
        iv_dynamic.setImageResource(R.mipmap.dynamic_grey);
        iv_my.setImageResource(R.mipmap.personal_black);
        tv_sport.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_found.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_mall.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_dynamic.setTextColor(getResources().getColor(R.color.navi_tab_unseled));
        tv_my.setTextColor(getResources().getColor(R.color.navi_tab_seled));
    }

    /**
     * Shows newFragment in R.id.viewer and hides the previous one in one transaction, adding a
     * fragment the first time it is used. Example: sport then mall gives add(sport), then
     * add(mall) plus hide(sport); returning to sport gives show(sport) plus hide(mall), since
     * sport is already added.
     */
    private void changeFragment(Fragment newFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mCurrentFg == null) {
            if (newFragment.isAdded()) {
                transaction.show(newFragment);
            } else {
                transaction.add(R.id.viewer, newFragment);
            }
        } else {
            // Reselecting the visible tab returns before commit, so the open transaction is
            // dropped and mCurrentFg stays unchanged.
            if (mCurrentFg == newFragment) {
                return;
            }
            if (newFragment.isAdded()) {
                transaction.show(newFragment).hide(mCurrentFg);
            } else {
                transaction.add(R.id.viewer, newFragment).hide(mCurrentFg);
            }
        }
        // Updated before commit so the next call hides this fragment; commit schedules the
        // transaction rather than running it immediately.
        mCurrentFg = newFragment;
        transaction.commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches the default handling; every press goes through
        // exit instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time in milliseconds of the last back press that showed the exit prompt. Starting at 0 makes
     * the first press always take the prompt branch.
     */
    private long time = 0;

    protected void exit() {
        // Two back presses within 2000 ms close the app. Example: a press at t stores t and shows
        // the prompt. A press at t+1500 gives 1500, not over 2000, so finishAll runs. A press at
        // t+2500 instead shows the prompt again and restarts the window.
        if (System.currentTimeMillis() - time > 2000) {
            time = System.currentTimeMillis();
            toast("再按一次退出程序");
        } else {
            finishAll();
        }
    }


    public void requestRxPermissions(String... permissions) {
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity or Fragment instance
        // The request emits one Boolean, which is true only when every requested permission is
        // granted. A single refusal therefore skips location and only shows the reminder toast.
        rxPermissions.request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) throws Exception {
                        if (granted) {
                            startLocation();
                        } else {

                            toast("为确保程序正常运行，请授予这些权限");
                        }
                    }
                });
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        if (isNull(mLocationClient)) {
            mLocationClient = new AMapLocationClient(this);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One-shot mode gives a single fix per startLocation call. The coordinates uploaded each
        // minute change only when startLocation runs again.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);

        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                if (aMapLocation != null) {
                    // An error code of 0 means a usable fix. Any other code leaves the previously
                    // saved coordinates in place and shows a toast, and a null result is ignored.
                    if (aMapLocation.getErrorCode() == 0) {
                        String longitude = String.valueOf(aMapLocation.getLongitude());
                        String latitude = String.valueOf(aMapLocation.getLatitude());
                        Loge(latitude + "|" + longitude);
                        // Saved as decimal strings because update reads them back as strings for
                        // the request parameters.
                        MySharedPreference.save("latitude", latitude);
                        MySharedPreference.save("longitude", longitude);
                    } else {
                        toast("定位失败，请前往设置授予定位权限");
                    }
                }
            }
        });
        //启动定位
        mLocationClient.startLocation();
    }
}
