package com.zenvorio.gwei.activity.near.footstep

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R

/**
 * Shows the cell's video badge once its thumbnail has loaded. Both callbacks return false, so
 * Glide still sets the image itself.
 */
class PhotoLoadListener(
    private val isVideo: Boolean,
    adapter: FootprintGridAdapter,
    private val helper: BaseViewHolder
) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        helper.setGone(R.id.iv_video_tips, isVideo)
        return false
    }
}
