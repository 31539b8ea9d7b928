/*
 * Shows a four-page image walkthrough in a ViewPager, with a page counter and a tap area that
 * appears only on the last page and opens MainActivity. initView writes a preference flag, builds
 * the image views through getGuide, hands them to an inline PagerAdapter, and wires a page
 * listener that updates the counter and the tap area. The back key is consumed, so the tap area is
 * the only way out of the guide.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.SPUtils

import kotlinx.android.synthetic.main.activity_first_guide.*

class FirstGuideActivity : BaseActivity() {

    // Filled once in initView with four views; the adapter and the page listener use it with !!,
    // so it must be set before the pager asks for pages.
    var guides: ArrayList<ImageView>? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Stores false under "HAS_GUIDE" in SPUtils every time this screen is set up.
        SPUtils.getInstance().put("HAS_GUIDE", false)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        // The status bar is made transparent above, so the counter gets a top margin equal to the
        // bar height to sit below it.
        BarUtils.addMarginTopEqualStatusBarHeight(stv_item_index)
        view_pager.adapter
        guides = ArrayList()
        guides?.add(getGuide(0))
        guides?.add(getGuide(1))
        guides?.add(getGuide(2))
        guides?.add(getGuide(3))
        // A limit of 4 keeps every one of the four pages attached, so the same ImageView instances
        // are not removed and re-added while swiping.
        view_pager.offscreenPageLimit = 4
        view_pager.adapter = object : PagerAdapter() {

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // The prebuilt view itself is returned as the page key; isViewFromObject relies on
                // that identity.
                val view = guides!![position]
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            override fun isViewFromObject(view: View, o: Any): Boolean {
                return view == o
            }

            override fun getCount(): Int {
                return guides!!.size
            }

        }

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Position is zero-based, e.g. position 2 of 4 pages shows "3/4".
                stv_item_index.text = "${position + 1}/${guides!!.size}"
                // Visible only on the last page, e.g. position 3 when there are 4 guides.
                view_click_range.visibility =
                    if (position == guides!!.size - 1) View.VISIBLE else View.GONE
            }
        })

        view_click_range.setOnClickListener {
            startActivity(Intent(applicationContext, MainActivity::class.java))
            // Finishing takes the guide off the back stack, so back from MainActivity does not
            // return here.
            finish()
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_first_guide
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true swallows the back press; every other key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun getGuide(index: Int): ImageView {
        val imageView = ImageView(this)
        // Indexes 0 to 2 pick the first three images; any other index falls through to guide_4.
        if (index == 0) {
            imageView.setImageResource(R.mipmap.guide_1)
        } else if (index == 1) {
            imageView.setImageResource(R.mipmap.guide_2)
        } else if (index == 2) {
            imageView.setImageResource(R.mipmap.guide_3)
        }else {
            imageView.setImageResource(R.mipmap.guide_4)
        }
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

}
