/*
 * Shows a web page in a WebView, taking the title from the stored H5Title value and the address
 * from getTagString.
 */
package com.hk.briberio.activity.my;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseActivity;
import com.hk.briberio.utils.MySharedPreference;

import butterknife.BindView;

/**
 * 网页：地址由 tag 传入，标题取 H5Title
 */
public class H5Activity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.web)
    WebView web;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void setUpView() {
        tvTitle.setText(MySharedPreference.get("H5Title"));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        web.setWebViewClient(new WebViewClient());
        // The value from getTagString is loaded as it is, with no check that it is a URL.
        web.loadUrl(getTagString());
    }

    public void Back(View view) {
        finish();
    }
}
