/*
 * Adapter for the same-author thumbnails on the detail screen. Each cell shows the item's images
 * URL, and tapping it opens another FootStepDetailActivity with that footprint's id, passed as the
 * string extra param.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.content.Context
import android.content.Intent
import android.view.View
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.view.adapter.CommonAdapter
import com.zenvorio.gwei.view.adapter.ViewHolder

class FootStepDetailAdapter(private val activity: FootStepDetailActivity, context: Context, list: MutableList<Square>, layoutId: Int) : CommonAdapter<Square>(context, list, layoutId) {

    override fun convert(position: Int, helper: ViewHolder?, item: Square?) {
        helper?.setImageByUrl(R.id.photo, item?.images)
        helper?.setViewOnClick(R.id.photo, View.OnClickListener {
            // The Intent is built with the application context but started from the activity, so
            // no new-task flag is needed.
            val intent = Intent(activity.applicationContext, FootStepDetailActivity::class.java)
            intent.putExtra("param", item?.footprint_id.toString())
            activity.startActivity(intent)
        })
    }
}
