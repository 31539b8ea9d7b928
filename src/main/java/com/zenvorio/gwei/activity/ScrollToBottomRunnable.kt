/*
 * Smoothly scrolls the poster container down by the height of its first child, which brings it to
 * the bottom.
 */
package com.zenvorio.gwei.activity

class ScrollToBottomRunnable(private val listener: PosterCompleteListener) : Runnable {
    override fun run() {
        listener.layoutScrollView.smoothScrollTo(
            0,
            listener.layoutScrollView.getChildAt(0).height
        )
    }
}
