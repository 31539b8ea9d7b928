/*
 * Displays one Square's images_o picture in a PhotoView, and the fragment argument "mBean" carries
 * the Square from newInstance to initView. Each load goes through Glide as a bitmap at immediate
 * priority. A spinning progress image shows while the load runs and is hidden on success or
 * failure. After a successful load the fragment records the height the picture would have when
 * scaled to the screen width. update swaps in a new Square and repeats the load.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import com.app.hubert.guide.util.LogUtil
import com.app.hubert.guide.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.Square
import com.zenvabex.common.base.BaseFragment
import com.luck.picture.lib.photoview.PhotoView

class ImageViewFragment : BaseFragment() {

    override fun getScrollViewContentLayoutId() = R.layout.fragment_image_view

    companion object {
        /**
         * The Square is stored as Serializable under "mBean", and initView reads the same key, so
         * both must change together.
         */
        fun newInstance(mSquare: Square?): ImageViewFragment {
            val args = Bundle()
            args.putSerializable("mBean", mSquare)
            val fragment = ImageViewFragment()
            fragment.arguments = args
            return fragment
        }
    }


    private var mSquare: Square? = null

    var rotateAnim: RotateAnimation? = null

    /**
     * Height in pixels of the loaded bitmap when scaled to screen width. It is 0 until the first
     * load succeeds, and a failed load leaves it unchanged.
     */
    var imgHeight: Int = 0
        private set

    override fun initView(view: View?) {
        val extendsBundle = arguments
        extendsBundle?.let {
            mSquare = it.getSerializable("mBean") as Square?
        }
        initImg()
    }

    private fun initImg() {
        val screenWidth = ScreenUtils.getScreenWidth(activity)
        Glide.with(requireView().findViewById(R.id.picture) as PhotoView)
                .asBitmap()
                .load(mSquare?.images_o)
                .priority(Priority.IMMEDIATE)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        startLoading()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        LogUtil.i("onLoadFailed：" + mSquare?.images_o)
                        requireView().findViewById<PhotoView>(R.id.picture).setImageResource(R.mipmap.image_default_error)
                        hideLoading()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        try {
                            requireView().findViewById<PhotoView>(R.id.picture).setImageBitmap(resource)
                            val scale = screenWidth.toFloat() / resource.width
                            // Rounds to the nearest pixel. With screen width 1080 and a 720x1001
                            // bitmap, scale is 1.5 and 1001 * 1.5 + 0.5 = 1502.0, giving 1502.
                            imgHeight = (resource.height * scale + 0.5f).toInt()
                            hideLoading()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    private fun startLoading() {
        requireView().findViewById<ImageView>(R.id.iv_progress).visibility = View.VISIBLE
        // The animation is built once and reused. It makes a full turn per second around the image
        // centre and repeats until hideLoading clears it.
        if (rotateAnim == null) {
            rotateAnim = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnim?.setInterpolator(LinearInterpolator())
            rotateAnim?.setDuration(1000)
            rotateAnim?.setRepeatCount(Animation.INFINITE)
            rotateAnim?.setRepeatMode(-1)
        }
        requireView().findViewById<ImageView>(R.id.iv_progress).startAnimation(rotateAnim)
    }

    override fun hideLoading() {
        requireView().findViewById<ImageView>(R.id.iv_progress).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_progress).clearAnimation()
    }

    fun update(mFootstepDetail: Square?) {
        // A null Square leaves mSquare and the shown picture as they are.
        if (mFootstepDetail == null) {
            return
        }

        mSquare = mFootstepDetail
        initImg()
    }
}
