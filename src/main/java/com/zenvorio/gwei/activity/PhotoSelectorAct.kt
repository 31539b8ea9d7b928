/*
 * Shows the photo selector screen by placing one PhotoSelectorFragment into the activity's frame
 * layout from initView.
 */
package com.zenvorio.gwei.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.photoselector.PhotoSelectorFragment

/**
 * Hosts a single PhotoSelectorFragment in R.id.frame_layout, added when no saved state is restored.
 */
class PhotoSelectorAct : MyBaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the fragment added earlier, so adding
        // another here would stack a second copy.
        if (savedInstanceState != null) return
        val fragment = PhotoSelectorFragment()
        FragmentUtils.add(supportFragmentManager, fragment as Fragment, R.id.frame_layout)
    }

    override fun getScrollViewContentLayoutId() = R.layout.activity_photo_selector
}
