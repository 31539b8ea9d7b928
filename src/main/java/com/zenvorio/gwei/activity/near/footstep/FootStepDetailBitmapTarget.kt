/*
 * Receives the footprint picture Glide decodes after each successful fetch and stores it in the
 * activity's bitmap field.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.graphics.Bitmap

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class FootStepDetailBitmapTarget(private val activity: FootStepDetailActivity) :
    SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        //图片加载完成后保存
        activity.bitmap = resource
    }
}
