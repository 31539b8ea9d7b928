/*
 * Hosts a CommonMapFragment in nearby mode inside layout_container and gives it the first claim on
 * the back key.
 */
package com.zenvorio.gwei.activity

import android.os.Bundle
import android.view.KeyEvent
import com.blankj.utilcode.util.FragmentUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.CommonMapFragment

/**
 * 精选机位的地图模式: 以地图查看身边的机位 (CommonMapFragment 的附近模式)。
 */
class SelectedJiWeiMapAct : MyBaseActivity() {

    private var commonMapFragment: CommonMapFragment? = null

    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_common_map

    override fun initView(savedInstanceState: Bundle?) {
        commonMapFragment = CommonMapFragment.getInstance(
            CommonMapFragment.CommonMapConfig(CommonMapFragment.CommonMapConfig.MODE_HOME_NEARBY))
        FragmentUtils.add(supportFragmentManager, commonMapFragment!!, R.id.layout_container)
    }

    // 返回键先关闭地图上的搜索提示或搜索结果
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When checkKeyBack returns true, the key is consumed; when it returns false or the
        // fragment is null, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && commonMapFragment?.checkKeyBack() == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
