/*
 * Shows one challenge's details, fetched from the server with the challengeId taken from the
 * launching Intent, and lets the user join it or open a share popup. setUpView requests the detail
 * and fills the bound views. It also sets the action button's text, alpha and clickability from
 * the isJoin and challengeStatus values. action sends the join request and, on success, bumps the
 * displayed participant count locally instead of fetching the detail again. Both requests send the
 * stored user id and token along with the challengeId that setUpView saved.
 */
package com.hk.briberio.activity.find;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hk.briberio.R;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.pop.PopShare2;
import com.hk.briberio.utils.MySharedPreference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class ChallengeDetailActivity extends BaseActivity {

    @BindView(R.id.iv_bg)
    ImageView ivBg;//背景图
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_my_step)
    TextView tvMyStep;
    @BindView(R.id.iv_done_most_step)
    CircleImageView ivDoneMostStep;
    @BindView(R.id.tv_day_num)
    TextView tvDayNum;//第*天
    @BindView(R.id.tv_challengeTitle)
    TextView tvChallengeTitle;//挑战主题
    @BindView(R.id.tv_joinState)
    TextView tvJoinState;//挑战状态
    @BindView(R.id.tv_first_name)
    TextView tvFirstName;//第一名
    @BindView(R.id.tv_done_step)
    TextView tvDoneStep;
    @BindView(R.id.fl_1)
    FrameLayout fl1;

    /**
     * Empty until setUpView reads the Intent extra; sent as the challengeId parameter of both the
     * detail and the join request.
     */
    private String challengeId = "";
    /**
     * Status code from the detail response: "0" is treated as not started, "1" as started, and any
     * other value as ended by the button logic.
     */
    private String challengeStatus = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_challenge_detail;
    }

    /**
     * Closes the screen; public with a View parameter so it can serve as a click handler.
     */
    public void Back(View v) {
        finish();
    }

    /**
     * Joins the challenge. On a successful result the count in tvNum is incremented in place, e.g.
     * "12" becomes "13". The button is then dimmed to 0.7 alpha and made unclickable so the join
     * cannot be sent again from this screen. A failed result changes nothing.
     */
    public void action(View v) {
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("challengeId", challengeId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/JoinChallenge", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                if (appBack.isSuccess()) {
                    tvNum.setText((Integer.parseInt(tvNum.getText().toString()) + 1) + "");
                    tvAction.setText("已参与");
                    tvAction.setAlpha(0.7f);
                    tvAction.setClickable(false);
                }
            }
        }, parmsMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields; the network callbacks below write to them, so they must be
        // bound before a response arrives.
        ButterKnife.bind(this);

    }

    @Override
    protected void setUpView() {
        // Stored in the field because action later sends the same id.
        challengeId = getIntent().getStringExtra("challengeId");
        Map<String, String> parmsMap = new HashMap<>();
        parmsMap.put("userId", MySharedPreference.getUserId());
        parmsMap.put("token", MySharedPreference.getToken());
        parmsMap.put("challengeId", challengeId);
        OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetChallengeDetail", new OKHttpUICallback.ResultCallback<AppBack>() {
            @Override
            public void onSuccess(AppBack appBack) {
                // Each lookup below reads a key from the response map. The empty-string checks
                // leave a view's existing text or image in place when the server sends a blank
                // value.
                if (appBack.isSuccess()) {
                    Map<String, String> item = appBack.getMap();
                    Glide.with(ChallengeDetailActivity.this).load(item.get("challengePic")).into(ivBg);
                    tvChallengeTitle.setText(item.get("challengeName"));
                    tvNum.setText(item.get("joinNum"));
                    tvInfo.setText(item.get("challengeDemand"));
                    tvMyStep.setText(item.get("myStepDays"));
                    // Kept in the field so the button branches below compare against the same
                    // value.
                    challengeStatus = item.get("challengeStatus");
                    // fl1 is hidden only while the status is "0"; any other status shows it.
                    if (item.get("challengeStatus").equals("0")) {//未开始
                        fl1.setVisibility(View.GONE);
                    } else {
                        fl1.setVisibility(View.VISIBLE);
                    }
                    if (!item.get("nowDay").equals("")) {//第*天
                        // e.g. nowDay "3" is shown as 第3天.
                        tvDayNum.setText("第" + item.get("nowDay") + "天");
                    }
                    if (!item.get("firstName").equals("")) {//第一
                        tvFirstName.setText(item.get("firstName"));
                    }
                    if (!item.get("firstSteps").equals("")) {//完成步数
                        tvDoneStep.setText(item.get("firstSteps") + "步");
                    }
                    if (!item.get("firstLogo").equals("")) {//图像
                        loadImg(ivDoneMostStep, item.get("firstLogo"));
                    }
                    // isJoin "0" means not joined. Then only a not-started challenge leaves the
                    // button active for action, while started or ended ones dim and disable it.
                    // Any other isJoin value means joined: the button is always dimmed and
                    // disabled, showing the joined text unless the status is ended.
                    if (item.get("isJoin").equals("0")) {//需要判断是否已经参加，已经参加则“已参与”，没有则判断是否开始
                        if (challengeStatus.equals("0")) {//未开始
                            tvAction.setText("报名参与挑战");
                        } else if (challengeStatus.equals("1")) {//已开始
                            tvAction.setText("挑战赛已开始");
                            tvAction.setAlpha(0.7f);
                            tvAction.setClickable(false);
                        } else {//已结束
                            tvAction.setText("挑战赛已结束");
                            tvAction.setAlpha(0.7f);
                            tvAction.setClickable(false);
                        }
                    } else {//已参与
                        if (challengeStatus.equals("0")) {//未开始
                            tvAction.setText("已参与");
                            tvAction.setAlpha(0.7f);
                            tvAction.setClickable(false);
                        } else if (challengeStatus.equals("1")) {//已开始
                            tvAction.setText("已参与");
                            tvAction.setAlpha(0.7f);
                            tvAction.setClickable(false);
                        } else {//已结束
                            tvAction.setText("挑战赛已结束");
                            tvAction.setAlpha(0.7f);
                            tvAction.setClickable(false);
                        }
                    }
                }
            }
        }, parmsMap);
    }

    /**
     * Created on the first share tap and reused for later taps.
     */
    PopShare2 pwShare;
    public void share(View view) {
        if (pwShare == null) {
            pwShare = new PopShare2(this);
        }
        pwShare.showBottom(this);
    }
}
