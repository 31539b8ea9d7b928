/*
 * Hosts PersonalFragment for another member's profile, passing false and the member id from the
 * "param" extra, inside a layout with a transparent status bar.
 */
package com.zenvorio.gwei.activity.personal

import android.os.Bundle

import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.PersonalFragment
import com.zenvorio.gwei.util.CUtils
import com.zenvabex.common.base.BaseActivity

class PersonalOtherActivity : BaseActivity() {
    var memberId = -1

    override fun getScrollViewContentLayoutId(): Int {
        // When CUtils.checkLogin returns true the activity is finished, but the layout id is still
        // returned.
        if (CUtils.checkLogin(this, true, true)) {
            finish()
        }

        return R.layout.fragment_personal_other
    }

    override fun initImmersionBar() {
        super.initImmersionBar()

        mImmersionBar.fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        memberId = getBundleExtrasInteger("param")

        // commitAllowingStateLoss does not throw if state has already been saved, though the
        // transaction can then be lost on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, PersonalFragment.getInstance(false, memberId))
                .commitAllowingStateLoss()
    }
}
