/*
 * Displays one remote image passed by URL in the intent, scaled to the screen width, under a
 * toolbar that appears only when a title extra is given. Once the image is ready, the load
 * listener resizes the image view and enables view_placeholder. Clicking view_placeholder opens
 * GCoinMallActivity and clears the gCoinUpdate preference.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.mall.GCoinMallActivity
import com.zenvabex.common.util.SPUtils
import kotlinx.android.synthetic.main.activity_simple_activity.*

class SimpleActivityActivity : MyBaseTitleActivity() {
    companion object {
        const val ARGS_STRING_IMAGE_URL = "ARGS_STRING_IMAGE_URL"
        const val ARGS_STRING_TITLE = "ARGS_STRING_TITLE"
    }

    override fun setToolbar(
        rl_toolbar: RelativeLayout,
        iv_back: ImageView,
        tv_back: TextView?,
        tv_title: TextView,
        tv_right_menu: TextView,
        iv_right_menu: ImageView
    ) {
        val stringExtra = intent.getStringExtra(ARGS_STRING_TITLE)
        // A missing (null) extra and an empty string both count as no title, which hides the whole
        // toolbar.
        if (TextUtils.isEmpty(stringExtra)) {
            rl_toolbar.visibility = View.GONE
        } else {
            rl_toolbar.visibility = View.VISIBLE
            tv_title.text = stringExtra
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The view stays disabled until onResourceReady, so taps made before the image loads do
        // nothing.
        findViewById<View>(R.id.view_placeholder).isEnabled = false
        findViewById<View>(R.id.view_placeholder).setOnClickListener {
            startActivity(Intent(this, GCoinMallActivity::class.java))
            SPUtils.getInstance().gCoinUpdate = false
        }
        val stringExtra = intent.getStringExtra(ARGS_STRING_IMAGE_URL)
        // Without a URL there is nothing to show, and the return stops Glide from running.
        if (TextUtils.isEmpty(stringExtra)) {
            finish()
            return
        }
        // The memory cache is skipped and only the decoded resource is cached on disk.
        // SIZE_ORIGINAL keeps the image's full pixel size, so the intrinsic dimensions used below
        // are the real ones.
        Glide.with(iv_content)
            .load(stringExtra)
            .apply(
                RequestOptions.errorOf(R.drawable.icon_img_error)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            )
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide still place the error drawable.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource != null) {
                        val screenWidth = ScreenUtils.getScreenWidth()
                        // The height is the intrinsic height times screen width over intrinsic
                        // width, plus 0.5 before truncating. For example, a 500×1000 image on a
                        // 1080 px screen gives 1000 × 2.16 + 0.5 = 2160.5, which becomes 2160.
                        val screenHeight =
                            (resource.intrinsicHeight * (screenWidth.toFloat() / resource.intrinsicWidth) + 0.5f).toInt()
                        val layoutParams = iv_content.layoutParams
                        layoutParams.width = screenWidth
                        layoutParams.height = screenHeight
                        iv_content.layoutParams = layoutParams
                        view_placeholder.isEnabled = true
                    }
                    // Returning false lets Glide set the drawable into iv_content as usual.
                    return false
                }
            })
            .into(iv_content)
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_simple_activity
    }
}
