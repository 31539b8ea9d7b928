/*
 * Fills FootStepDetailActivity from a footprint detail response. On success it stores the Square
 * in activity.mFootstepDetail, then writes the author, text, follow, like and comment states,
 * badges, same-author thumbnails, labels and voice clip into views found by id. On failure it
 * shows the error as a toast. It shares state with the activity: mData and mLabelData feed its
 * adapters, isFirst limits the large picture load to the first reply, and mediaPlayer, voiceUrl,
 * mFile and mVoiceLength hold the voice clip. The adapters, mediaPlayer and likeBadgeView must
 * exist before a reply arrives, or the null-safe calls silently skip those steps.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideLoader
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.view.BadgeView
import com.zenvabex.common.http.SimpleCallback
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.download.Callback
import com.zenvabex.common.net.simple.SimpleResponse
import com.zenvabex.common.util.FileUtil
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SystemTools
import com.zenvabex.common.view.RoundImageView
import java.io.File

@SuppressLint("CheckResult")
class FootStepDetailCallback(private val activity: FootStepDetailActivity) : SimpleCallback<Square>() {

    /**
     * Runs on every detail response; only the picture and its bitmap target are guarded by
     * isFirst, while the same-author and label lists are cleared and refilled each time.
     */
    override fun onResponse(response: SimpleResponse<Square, String>) {
        // Loading is hidden before the result is checked, so the indicator also goes away on
        // failure.
        activity.hideLoading()
        if (response.isSucceed) {
            activity.mFootstepDetail = response.succeed()
            // The avatar load is skipped when the activity is already finishing.
            if (!activity.isFinishing) {
                GlideLoader.displayImage(activity.findViewById<RoundImageView>(R.id.userPhoto), activity.mFootstepDetail?.portrait)
            }
            // Only isfollow == 1 counts as followed. Any other value, or a null detail, shows the
            // follow prompt. Only the followed branch sets the text colour, so the other branch
            // keeps whatever colour is current.
            if (activity.mFootstepDetail != null && activity.mFootstepDetail?.isfollow == 1) {
                activity.findViewById<TextView>(R.id.attention).text = "✓ 已关注"
                activity.findViewById<TextView>(R.id.attention).setBackgroundResource(R.drawable.btn_white_border_white)
                activity.findViewById<TextView>(R.id.attention).setTextColor(ResourceUtil.color(R.color.white))
            } else {
                activity.findViewById<TextView>(R.id.attention).setBackgroundResource(R.drawable.login_commit_border)
                activity.findViewById<TextView>(R.id.attention).text = "+ 关注"
            }
            // isFirst must be set to a non-null value before the first reply, or the !! throws
            // here.
            if (activity.isFirst!!) {
                activity.isFirst = false
                try {
                    val width = SystemTools.getScreenWidth(activity)
                    // Scales the picture to the screen width and keeps its aspect ratio. For a
                    // width of 1080 and an image of 2000 x 1500, height = 1080 / 2000 * 1500 =
                    // 810.
                    var height = width / activity.mFootstepDetail?.images_width!!.toFloat() * activity.mFootstepDetail?.images_height!!.toInt()
                    GlideLoader.displayImage(activity, activity.findViewById(R.id.picture), width, height.toInt(), activity.mFootstepDetail?.images_o)
                } catch (e: Exception) {
                    e.printStackTrace()
                    GlideUtils.simpleLoadImage(activity.findViewById(R.id.picture), activity.mFootstepDetail?.images_o!!, Priority.IMMEDIATE)
                }
                // Also loads the images URL as a bitmap and hands it to
                // FootStepDetailBitmapTarget. This is skipped once the activity is destroyed.
                if (!activity.isDestroyed) Glide
                        .with(activity)
                        .asBitmap()
                        .load(activity.mFootstepDetail?.images)
                        .into(FootStepDetailBitmapTarget(activity))
            }
            activity.findViewById<AppCompatTextView>(R.id.address).text = activity.mFootstepDetail?.address
            activity.findViewById<TextView>(R.id.userName).text = activity.mFootstepDetail?.username
            // An empty title hides the name view. Nothing here makes the view visible again if a
            // later reply has a title.
            if (activity.mFootstepDetail?.title.isNullOrEmpty()) {
                activity.findViewById<AppCompatTextView>(R.id.name).visibility = View.GONE
            } else {
                activity.findViewById<AppCompatTextView>(R.id.name).text = activity.mFootstepDetail?.title
            }
            activity.findViewById<AppCompatTextView>(R.id.content).text = activity.mFootstepDetail?.content
            // Missing exif_show text shows a fixed placeholder instead of leaving the view blank.
            if (activity.mFootstepDetail?.exif_show.isNullOrEmpty()) {
                activity.findViewById<AppCompatTextView>(R.id.photo_information).text = "无数据"
            } else {
                activity.findViewById<AppCompatTextView>(R.id.photo_information).text = activity.mFootstepDetail?.exif_show
            }
            // Builds the link text that offers to show all comment_count comments.
            activity.findViewById<TextView>(R.id.comment_more).text = "查看全部${activity.mFootstepDetail?.comment_count}条评论>"
            // A null or empty author list leaves mData and the more_footstep view as they were.
            if (!activity.mFootstepDetail?.list_same_author.isNullOrEmpty()) {
                activity.mData.clear()
                // At most 9 thumbnails are shown. With 12 items, the first 9 are added and
                // more_footstep becomes visible. With 9 or fewer, all are added and it is hidden.
                if (activity.mFootstepDetail?.list_same_author!!.size > 9) {
                    activity.mData.addAll(activity.mFootstepDetail?.list_same_author!!.take(9))
                    activity.findViewById<TextView>(R.id.more_footstep).visibility = View.VISIBLE
                } else {
                    activity.findViewById<TextView>(R.id.more_footstep).visibility = View.GONE
                    activity.mData.addAll(activity.mFootstepDetail?.list_same_author!!)
                }
                // The adapter is refreshed after mData is refilled. Nothing is redrawn if mAdapter
                // is still null.
                activity.mAdapter?.notifyDataSetChanged()
            }
            // islike == 1 shows the orange like icon and orange text. Any other value shows the
            // white versions.
            if (activity.mFootstepDetail != null && activity.mFootstepDetail?.islike == 1) {
                activity.findViewById<TextView>(R.id.like).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.like_orange, 0, 0)
                activity.findViewById<TextView>(R.id.like).setTextColor(ResourceUtil.color(R.color.font_color_orange))
            } else {
                activity.findViewById<TextView>(R.id.like).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.like_white, 0, 0)
                activity.findViewById<TextView>(R.id.like).setTextColor(ResourceUtil.color(R.color.white))
            }
            if (activity.mFootstepDetail != null && activity.mFootstepDetail?.iscomment == 1) {
                activity.findViewById<TextView>(R.id.comment).setTextColor(ResourceUtil.color(R.color.white))
            } else {
                activity.findViewById<TextView>(R.id.comment).setTextColor(ResourceUtil.color(R.color.white))
            }
            // likeBadgeView is created outside this method. If it is null, the like count is not
            // shown.
            activity.likeBadgeView?.setText(activity.mFootstepDetail?.like_count.toString())
            //设置badgeTargetView是哪个View
            activity.likeBadgeView?.setTargetView(activity.findViewById(R.id.like))

            //这里也以一个TextView为例,创建一个BadgeView
            if (activity.commentBadgeView == null) activity.commentBadgeView = BadgeView(activity)
            // commentBadgeView is created on the first reply and then reused, so later replies
            // only restyle it and update its count.
            activity.commentBadgeView?.setTextColor(ResourceUtil.color(R.color.white))
            //设置背景
            activity.commentBadgeView?.setBackground(50, ResourceUtil.color(R.color.color_app_style))
            activity.commentBadgeView?.setText(activity.mFootstepDetail?.comment_count.toString())
            activity.commentBadgeView?.setTextSize(8f)
            activity.commentBadgeView?.setBadgeMargin(0, 0, 20, 0)
            //设置badgeTargetView是哪个View
            activity.commentBadgeView?.setTargetView(activity.findViewById(R.id.comment))
            // is_owner == 1 hides the attention button and shows the more_white icon. Otherwise
            // the share_white icon is shown.
            if (activity.mFootstepDetail != null && activity.mFootstepDetail?.is_owner == 1) {
                activity.findViewById<TextView>(R.id.attention).visibility = View.GONE
                activity.findViewById<AppCompatImageView>(R.id.more).setImageResource(R.mipmap.more_white)
            } else {
                activity.findViewById<AppCompatImageView>(R.id.more).setImageResource(R.mipmap.share_white)
            }
            // An empty label_content hides the label view but leaves mLabelData and its adapter
            // unchanged.
            if (!activity.mFootstepDetail?.label_content.isNullOrEmpty()) {
                activity.mLabelData.clear()
                activity.mLabelData.addAll(activity.mFootstepDetail?.label_content!!)
                activity.mLabelAdapter?.notifyDataSetChanged()
            } else {
                activity.findViewById<AppCompatTextView>(R.id.label).visibility = View.GONE
            }
            if (activity.mFootstepDetail != null && activity.mFootstepDetail?.has_voice == 1) {
                activity.findViewById<TextView>(R.id.video).visibility = View.VISIBLE
                activity.voiceUrl = activity.mFootstepDetail?.voice_url
                // The local file name is the part of voice_url after the last slash, so for
                // a/b/clip.amr it is clip.amr. With no slash, lastIndexOf returns -1 and the whole
                // string is kept.
                val path = activity.voiceUrl?.substring(activity.voiceUrl!!.lastIndexOf("/") + 1)
                // The download below targets the same directory, so once the clip is saved under
                // this name it is reused instead of fetched again.
                activity.mFile = FileUtil.APP_PATH_EXTERNAL_DOCUMENTS + path
                val file = File(activity.mFile)
                //file exists
                if (file.exists()) {
                    // The duration is read right after loading and shown followed by the ″ mark.
                    activity.mediaPlayer?.loadMedia(file)
                    activity.mVoiceLength = activity.mediaPlayer?.duration()
                    activity.findViewById<TextView>(R.id.video).text = activity.mVoiceLength.toString() + "″"
                } else {
                    // Otherwise the clip is downloaded with Kalle into the documents directory.
                    // The start, end and cancel notices are ignored.
                    Kalle.Download.get(activity.voiceUrl)
                            .directory(FileUtil.APP_PATH_EXTERNAL_DOCUMENTS)
                            .perform(object : Callback {

                                override fun onStart() {
                                }

                                override fun onEnd() {
                                }

                                // Download errors are only logged. The voice view stays visible
                                // and shows no length.
                                override fun onException(e: Exception?) {
                                    e?.printStackTrace().run { Logger.e(this) }
                                }

                                // This loads the file built above rather than the path argument,
                                // so it depends on the download saving under that same name.
                                override fun onFinish(path: String?) {
                                    activity.mediaPlayer?.loadMedia(file)
                                    activity.mVoiceLength = activity.mediaPlayer?.duration()
                                    activity.findViewById<TextView>(R.id.video).text = activity.mVoiceLength.toString() + "″"
                                }

                                override fun onCancel() {
                                }
                            })
                }
            } else {
                // Without a voice clip, the voice view is hidden.
                activity.findViewById<TextView>(R.id.video).visibility = View.GONE
            }
        } else {
            // A failed reply only shows a toast. The views keep whatever an earlier reply set.
            activity.toast(response.failed())
        }
    }
}
