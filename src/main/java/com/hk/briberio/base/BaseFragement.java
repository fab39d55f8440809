/*
 * Base for fragments. onCreateView inflates the subclass layout, binds views and calls setUpView,
 * and most helpers forward to the hosting BaseActivity.
 */
package com.hk.briberio.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

/**
 * 所有 Fragment 的基类：布局、绑定与常用方法（交给所在的 BaseActivity）
 */
public abstract class BaseFragement extends Fragment {

    protected View view;

    protected abstract int getLayoutId();

    protected abstract void setUpView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not added to container here because the FragmentManager attaches it. The
        // view field is set before setUpView, so subclasses can use it there.
        view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        setUpView();
        return view;
    }

    private BaseActivity base() {
        // The host must be a BaseActivity and the fragment must be attached; otherwise the cast
        // fails or getActivity returns null.
        return (BaseActivity) getActivity();
    }

    public void jump2Activity(Class<?> c) {
        base().jump2Activity(c);
    }

    public void jump2Activity(String tag, Class<?> c) {
        base().jump2Activity(tag, c);
    }

    public boolean isEmpty(String s) {
        return base().isEmpty(s);
    }

    public boolean isNull(Object o) {
        return o == null;
    }

    public void loadImg(ImageView iv, String url) {
        base().loadImg(iv, url);
    }

    public boolean match(String regex, String input) {
        return base().match(regex, input);
    }

    public String getStringFromObject(Object o) {
        return base().getStringFromObject(o);
    }

    public void Loge(Object msg) {
        base().Loge(msg);
    }
}
