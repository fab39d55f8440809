/*
 * Shows the fragment_hot layout and has no setup or behaviour of its own.
 */
package com.hk.briberio.fragment;

import com.hk.briberio.R;
import com.hk.briberio.base.BaseFragement;

public class HotFragment extends BaseFragement {


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    protected void setUpView() {

    }

}
