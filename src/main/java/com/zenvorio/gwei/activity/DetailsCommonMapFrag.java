/*
 * Fragment that only gives its base class the fragment_details_common_map layout; its initView and
 * initData hooks do nothing.
 */
package com.zenvorio.gwei.activity;

import com.zenvorio.gwei.R;
import com.zenvorio.gwei.v2.base.BaseActivity;
import com.zenvorio.gwei.v2.base.BaseFragment;

public class DetailsCommonMapFrag extends BaseFragment<BaseActivity> {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_details_common_map;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

}
