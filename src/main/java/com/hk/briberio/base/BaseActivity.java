/*
 * Base for screens. onCreate registers the activity with SaflyApplication, sets the subclass
 * layout, binds views, colours the status bar and then calls setUpView; onDestroy unregisters it.
 * Subclasses supply getLayoutId and setUpView and reuse the helpers for navigation, toasts, debug
 * logging, image loading and date trimming.
 */
package com.hk.briberio.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hk.briberio.R;
import com.hk.briberio.utils.DataUtils;
import com.hk.briberio.utils.MySharedPreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import butterknife.ButterKnife;

/**
 * 所有界面的基类：布局、绑定、状态栏与常用方法
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void setUpView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SaflyApplication.getInstance().addActivity_(this);
        // The content view must exist before ButterKnife.bind, and binding must happen before
        // setUpView, which uses the bound fields.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        changeStatusBarColor();
        setUpView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops finishAll from reaching this activity after it is destroyed.
        SaflyApplication.getInstance().removeActivity_(this);
        super.onDestroy();
    }

    /**
     * 状态栏颜色，默认主题色
     */
    protected void changeStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older systems keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.theme));
        }
    }

    /**
     * 白色状态栏、深色文字（登录时记下的 canWhite 为 false 的系统不支持）
     */
    public void changeStatusWhite() {
        // Light status-bar icons need API 23. Only a stored canWhite of exactly "false" turns this
        // off.
        if (Build.VERSION.SDK_INT >= 23 && !"false".equals(MySharedPreference.get("canWhite"))) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 透明状态栏
     */
    public void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The window must draw system bar backgrounds for the transparent colour to take
            // effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void jump2Activity(Class<?> c) {
        startActivity(new Intent(this, c));
    }

    public void jump2Activity(String tag, Class<?> c) {
        // The started screen reads this extra back through getTagString.
        startActivity(new Intent(this, c).putExtra("tag", tag));
    }

    public String getTagString() {
        return getIntent().getStringExtra("tag");
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void Loge(Object msg) {
        // Logs only when the stored isDebug flag equals "1".
        if ("1".equals(MySharedPreference.get("isDebug"))) {
            Log.e(getClass().getSimpleName(), String.valueOf(msg));
        }
    }

    public boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public boolean isNull(Object o) {
        return o == null;
    }

    public void loadImg(ImageView iv, String url) {
        Glide.with(this).load(url).into(iv);
    }

    public boolean match(String regex, String input) {
        // Pattern.matches needs the whole input to match, so "\\d+" accepts "123" but not "a123".
        return Pattern.matches(regex, input);
    }

    public String getStringFromObject(Object o) {
        return DataUtils.getStringFromObject(o);
    }

    public Object getObjectFromString(String s) {
        return DataUtils.getObjectFromString(s);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 显示到分钟
     */
    public String formationDate(String date) {
        try {
            // Both formats stop at minutes, and parse reads from the start without consuming all
            // the text, so a value with seconds loses them. Text that cannot be parsed is returned
            // unchanged.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public void finishAll() {
        SaflyApplication.getInstance().removeALLActivity_();
    }
}
