/*
 * Shows a guide banner that does not auto-advance. On skip, it records the current tag string
 * under "curVersion" in shared preferences, then opens LoginActivity and finishes.
 */
package com.hk.briberio.activity.login;

import android.view.View;

import butterknife.BindView;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.utils.GlideImageLoader;
import com.hk.briberio.utils.MySharedPreference;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.banner)
    Banner banner;
    private String curVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void setUpView() {

        // Read once at setup and kept so skip can save this exact value.
        curVersion = getTagString();
        List<Integer> guideImages = new ArrayList<>();
        banner.isAutoPlay(false);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(guideImages);
        banner.start();
    }

    public void skip(View view) {
        // Saved before leaving; finish then drops the guide from the back stack so Back does not
        // reopen it.
        MySharedPreference.save("curVersion", curVersion);
        jump2Activity(LoginActivity.class);
        finish();
    }
}
