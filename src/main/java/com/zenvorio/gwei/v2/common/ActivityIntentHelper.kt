/*
 * Opens app screens by building explicit Intents, attaching extras and calling startActivity. The
 * overloads without a Context take the current top activity from ActivityUtils, and either
 * delegate to the Context overload or build the Intent themselves. Extra keys are string literals,
 * so each target activity must read them under exactly the same name. The shared "param" key
 * carries a user or question record id as an Int, but a footprint id as a String. No state is kept
 * between calls.
 */
package com.zenvorio.gwei.v2.common

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ActivityUtils
import com.zenvorio.gwei.activity.find.QuestionDetailsActivity
import com.zenvorio.gwei.activity.gwei.GWeiHasBeenCommentActivity
import com.zenvorio.gwei.activity.near.footstep.FootStepDetailSecondActivity
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.v2.activity.FootprintPubAct
import com.zenvorio.gwei.v2.activity.VideoDetailsAct

class ActivityIntentHelper {

    companion object {

        // 个人主页
        fun toUserAct(userId: Int) {
            // Delegates, so the extras set for this screen are defined only once, in the Context
            // overload.
            toUserAct(ActivityUtils.getTopActivity(), userId)
        }

        fun toUserAct(context: Context, userId: Int) {
            context.startActivity(Intent(context, PersonalOtherActivity::class.java).apply {
                putExtra("param", userId)
            })
        }

        // 计位帮助
        fun toHasBeenCommentAct(jiWeiLogId: Int) {
            toHasBeenCommentAct(ActivityUtils.getTopActivity(), jiWeiLogId)
        }

        fun toHasBeenCommentAct(context: Context, jiWeiLogId: Int) {
            context.startActivity(Intent(context, GWeiHasBeenCommentActivity::class.java).apply {
                putExtra("ARGS_JI_WEI_LOG_ID", jiWeiLogId)
            })
        }

        // 足迹详情
        fun toFtDetailAct(footprintId: Int, square: Square? = null, groupId:Int = -1) {
            val activity = ActivityUtils.getTopActivity()
            val intent = Intent(activity, FootStepDetailSecondActivity::class.java)
            // The square extra is added only when given, so the receiver must handle the key being
            // absent.
            if (square != null) {
                intent.putExtra("ARGS_SQUARE_DATA", square)
            }
            // The default -1 means no group: the extra is left out entirely rather than sent as
            // -1.
            if (groupId != -1) {
                intent.putExtra("ARGS_INT_GROUP_ID", groupId)
            }
            // The id goes as text, so 42 arrives as "42", and the receiver must read a String
            // extra rather than an Int.
            intent.putExtra("param", footprintId.toString())
            activity.startActivity(intent)
        }

        fun toFtDetailsAct(context: Context, footprintId: Int, memberId: Int, isRecommend: Int) {
            context.startActivity(Intent(context, FootStepDetailSecondActivity::class.java).apply {
                // Same String form of the id as in toFtDetailAct, so both paths open the detail
                // screen the same way.
                putExtra("param", footprintId.toString())
            })
        }

        // 问答详情
        fun toQaDetailsAct(context: Context, recordId: Int, isRecommend: Int, title: String?) {
            context.startActivity(Intent(context, QuestionDetailsActivity::class.java).apply {
                putExtra("param", recordId)
            })
        }

        // 二次编辑足迹
        fun toMultiFtPubAct(id: Int) {
            val activity = ActivityUtils.getTopActivity()
            val intent = Intent(activity, FootprintPubAct::class.java)
            // Uses FootprintPubAct's own key and edit-group constants, so the edited id is read in
            // edit mode.
            intent.putExtra(FootprintPubAct.ARGS_INT_PUB_TYPE, FootprintPubAct.PUB_TYPE_EDIT_GROUP)
            intent.putExtra(FootprintPubAct.ARGS_INT_EDIT_ID, id)
            activity.startActivity(intent)
        }

        // 领取任务 -> 跳转足迹发布
        fun taskToFootprintPub(taskInfoId: Int, recordType: Int) {
            val activity = ActivityUtils.getTopActivity()
            val intent = Intent(activity, FootprintPubAct::class.java).apply {
                putExtra("ARGS_INT_PUB_TYPE", 3)
                putExtra("ARGS_TASK_INFO_ID", taskInfoId)
                putExtra("ARGS_TASK_RECORD_TYPE", recordType)
            }
            activity.startActivity(intent)
        }

        fun toVideoDetailsAct(footprintId: Int, authorId: Int, title: String, videoUrl: String, coverUrl: String,
            muted: Boolean = false) {
            val activity = ActivityUtils.getTopActivity()
            val intent = Intent(activity, VideoDetailsAct::class.java).apply {
                putExtra("ARGS_INT_FOOTPRINT_ID", footprintId)
                putExtra("ARGS_INT_AUTHOR_ID", authorId)
                putExtra("ARGS_STR_TITLE", title)
                putExtra("ARGS_STR_VIDEO_URL", videoUrl)
                putExtra("ARGS_STR_VIDEO_COVER_URL", coverUrl)
                // Muted is always written, defaulting to false, so the key is present even when
                // callers omit it.
                putExtra("ARGS_BOOLEAN_MUTED", muted)
            }
            activity.startActivity(intent)
        }
    }

}
