/*
 * Blocks touch paging on a ViewPager unless enabled, and can put an XScroller into ViewPager's
 * private scroller field by reflection. Once customScroller has succeeded, setCurrentItem sets the
 * scroller's no-duration flag on jumps of more than one page and clears it for adjacent moves.
 */
package com.zenvorio.gwei.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import com.zenvorio.gwei.view.viewpager.XScroller

import kotlin.math.abs

class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context,attrs) {

    /**
     * Starts false, so swipes neither intercept nor page until setCanScroll(true) is called.
     */
    private var canScroll = false
    var xScroller : XScroller? = null

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Short-circuits: while disabled, super is never consulted, so child views keep every
        // gesture.
        return canScroll && super.onInterceptTouchEvent(ev)
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return canScroll && super.onTouchEvent(ev)
    }


    /**
     * 用XScroller替换viewpager内部的滚动器，以改变切换时的速度
     */
    fun customScroller(){
        val xScroller = XScroller(context)
        try {
            /*得到viewpager的Class对象*/
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            mScroller[this]= xScroller
            this.xScroller = xScroller
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (xScroller == null){
            super.setCurrentItem(item, smoothScroll)
        }else{
            xScroller?.let {

                // Example: from page 0 to 3, the gap of 3 exceeds 1, so the flag is set only for
                // this call, then cleared.
                if (abs(currentItem - item) > 1) {//当前位置与目标位置相差超过1
                    it.setNoDuration(true)
                    super.setCurrentItem(item, smoothScroll)
                    it.setNoDuration(false)
                } else {
                    it.setNoDuration(false)
                    super.setCurrentItem(item, smoothScroll)
                }
            }
        }

    }

}
