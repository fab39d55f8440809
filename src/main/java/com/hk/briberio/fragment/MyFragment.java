/*
 * Shows the profile of the user whose id is stored in shared preferences, and opens related
 * screens when its rows are tapped. loadData fetches the profile asynchronously whenever a user id
 * is stored, both in setUpView and on each resume. Its callback fills the name, signature, sex
 * icon and head image. Between setUpView and onDestroyView the fragment is registered on the event
 * bus, so it can update the signature or head image when other screens post a change. Clicks on
 * all listed ids go through one onViewClicked switch.
 */
package com.hk.briberio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hk.briberio.R;
import com.hk.briberio.activity.dynamic.MessageActivity;
import com.hk.briberio.activity.dynamic.PersonalDynamicActivity;
import com.hk.briberio.activity.mall.FavoriteActivity;
import com.hk.briberio.activity.my.AboutUsActivity;
import com.hk.briberio.activity.my.AddressManagementActivity;
import com.hk.briberio.activity.my.BodyArchivesActivity;
import com.hk.briberio.activity.sport.MyChallengeActivity;
import com.hk.briberio.activity.my.MyCouponActivity;
import com.hk.briberio.activity.my.MyOrderActivity;
import com.hk.briberio.activity.my.NearbyRankActivity;
import com.hk.briberio.activity.my.PersonalInformationActivity;
import com.hk.briberio.activity.my.SettingActivity;
import com.hk.briberio.activity.my.SignActivity;
import com.hk.briberio.activity.my.SportsRecordActivity;
import com.hk.briberio.activity.my.SuggestActivity;
import com.hk.briberio.activity.my.VipCardActivity;
import com.hk.briberio.activity.my.WalletActivity;
import com.hk.briberio.base.AppBack;
import com.hk.briberio.base.BaseFragement;
import com.hk.briberio.base.OKHttpUICallback;
import com.hk.briberio.base.OkHttpManger;
import com.hk.briberio.utils.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragement {


	/**
	 * Filled by view binding. The loadData callback and onMessageEvent write into these fields, so
	 * they must be bound whenever either runs.
	 */
	@BindView(R.id.iv_head)
	ImageView ivHead;
	@BindView(R.id.iv_sex)
	ImageView ivSex;
	@BindView(R.id.tv_name)
	TextView tvName;
	@BindView(R.id.tv_signature)
	TextView tvSignature;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_my;
	}

	/**
	 * Reloads on every resume so that edits made in other screens appear when the user returns.
	 * With no stored user id, nothing is requested and the views keep their current content.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isEmpty(MySharedPreference.getUserId())) {
			loadData();
		}
	}


	/**
	 * Registration here is paired with the unregister in onDestroyView. EventBus throws if the
	 * same subscriber registers twice without unregistering in between.
	 */
	@Override
	protected void setUpView() {
		EventBus.getDefault().register(this);

		if (!isEmpty(MySharedPreference.getUserId())) {
			loadData();
		}
	}

	/**
	 * Events arrive as a string array: a key naming the change in the first slot and the new value
	 * in the second. They are delivered on the main thread, so views can be updated directly. Keys
	 * other than the two handled here are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String[] s) {
		if (s[0].equals("ChangeSignActivity|ChangedSign")) {
			tvSignature.setText("个性签名：" + s[1]);
		} else if (s[0].equals("EditInformationActivity|ChangedHeadPhoto")) {
			loadImg(ivHead, s[1]);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering along with the view stops the bus from delivering into views that no
		// longer exist.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Sends the stored user id and token as request parameters. A response without its success
	 * flag set leaves every view unchanged.
	 */
	private void loadData() {

		Map<String, String> parmsMap = new HashMap<String, String>();
		parmsMap.put("userId", MySharedPreference.getUserId());
		parmsMap.put("token", MySharedPreference.getToken());
		OkHttpManger.getInstance().getAsync("http://203.0.113.10:8086/api/UserInterface/GetUserInfo", new OKHttpUICallback.ResultCallback<AppBack>() {
			@Override
			public void onSuccess(AppBack back) {
				if (back.isSuccess()) {
					Map<String, String> map = back.getMap();
					// The male and female values each show their matching icon. An empty value
					// hides the icon, and any other value leaves it as it was.
					String sex = map.get("sex");
					if (sex.equals("男")) {
						ivSex.setImageResource(R.mipmap.personal_sex_male);
						ivSex.setVisibility(View.VISIBLE);
					} else if (sex.equals("女")) {
						ivSex.setImageResource(R.mipmap.personal_sex_female);
						ivSex.setVisibility(View.VISIBLE);
					} else if (sex.equals("")) {
						ivSex.setVisibility(View.GONE);
					}
					tvName.setText(map.get("userName"));
					// Uses the same label prefix as onMessageEvent, so the signature reads the
					// same whichever path last set it.
					tvSignature.setText("个性签名：" + map.get("sign"));

					loadImg(ivHead, map.get("headPhoto"));
				}
			}
		}, parmsMap);
	}

	/**
	 * Order rows pass a key to MyOrderActivity: 1 for unpaid, 2 for receiving, 3 for evaluation
	 * and 0 for all orders. The dynamic and personal information screens receive the stored user
	 * id as an extra.
	 */
	@OnClick({R.id.fl_address, R.id.fl_my_dynamic, R.id.fl_collection, R.id.iv_set, R.id.iv_message,
			R.id.fl_icon_back, R.id.iv_sign, R.id.ll_unpaid, R.id.ll_receiving,
			R.id.ll_evaluation, R.id.ll_all_orders,
			R.id.ll_sports_record, R.id.ll_my_challenge, R.id.ll_body_data, R.id.ll_nearby_rank,
			R.id.fl_my_wallet, R.id.fl_my_coupon,R.id.fl_member_card,
			R.id.fl_feedback,R.id.fl_service,R.id.fl_about_us})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.fl_address:
				jump2Activity(AddressManagementActivity.class);
				break;
			case R.id.fl_my_dynamic:
				startActivity(new Intent(getActivity(), PersonalDynamicActivity.class).putExtra("userId",MySharedPreference.getUserId()));
				break;
			case R.id.fl_collection:
				jump2Activity(FavoriteActivity.class);
				break;
			case R.id.iv_set:
				jump2Activity(SettingActivity.class);
				break;
			case R.id.iv_message:
				jump2Activity(MessageActivity.class);
				break;
			case R.id.fl_icon_back:
				startActivity(new Intent(getActivity(), PersonalInformationActivity.class).putExtra("userId",MySharedPreference.getUserId()));
				break;
			case R.id.iv_sign:
				jump2Activity(SignActivity.class);
				break;
			case R.id.ll_unpaid:
				jump2Activity("1", MyOrderActivity.class);
				break;
			case R.id.ll_receiving:
				jump2Activity("2", MyOrderActivity.class);
				break;
			case R.id.ll_evaluation:
				jump2Activity("3", MyOrderActivity.class);
				break;
			case R.id.ll_all_orders:
				jump2Activity("0", MyOrderActivity.class);
				break;
			case R.id.ll_sports_record:
				jump2Activity(SportsRecordActivity.class);
				break;
			case R.id.ll_my_challenge:
				jump2Activity(MyChallengeActivity.class);
				break;
			case R.id.ll_body_data:
				jump2Activity(BodyArchivesActivity.class);
				break;
			case R.id.ll_nearby_rank:
				jump2Activity(NearbyRankActivity.class);
				break;
			case R.id.fl_my_wallet:
				jump2Activity(WalletActivity.class);
				break;
			case R.id.fl_my_coupon:
				jump2Activity(MyCouponActivity.class);
				break;
			case R.id.fl_member_card:
				jump2Activity(VipCardActivity.class);
				break;
			case R.id.fl_feedback:
				jump2Activity(SuggestActivity.class);
				break;
			case R.id.fl_service:
				// ACTION_DIAL opens the dialer with the number filled in instead of placing the
				// call, so no call permission is needed.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "10086")));
				break;
			case R.id.fl_about_us:
				jump2Activity(AboutUsActivity.class);
				break;
		}
	}
}
