package com.zenvorio.gwei.activity.near.footstep

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.JiWeiCreateActivity
import com.zenvorio.gwei.entity.CommentMessageData
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.entity.UpdateScore
import com.zenvorio.gwei.eventbusmsg.FootprintCreateMsg
import com.zenvorio.gwei.media.IMediaPlayer
import com.zenvorio.gwei.v2.bean.CommentUpdateMsg
import com.zenvorio.gwei.view.BadgeView
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.luck.picture.lib.photoview.OnScaleChangedListener
import org.greenrobot.eventbus.Subscribe

class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {
    private var commentBadgeView: BadgeView? = null
    var mFootstepDetail: Square? = null
    private var footprintId: String? = null
    private var mData: ArrayList<Square>? = null

    var ending = false
    var mediaPlayer: IMediaPlayer? = null
    var descLayoutParams: LinearLayout.LayoutParams? = null
    var hasMargin = false

    var descMarginSpaceOffset = 0
    var descMarginSpace = 0

    override fun onStop() {
        super.onStop()
        // Reset only while playing, so a paused or idle player is left as it is when the screen
        // stops.
        if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.reset()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister before release so no further events reach this screen once it is being
        // destroyed.
        EventBusUtil.unregister(this)
        if (mediaPlayer != null && mediaPlayer != null)
            mediaPlayer?.release()
    }

    /**
     * Branches are checked in order and only the first match runs. The key-based checks at the end
     * apply only when the payload matched none of the typed branches above.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.`object` is FootprintCreateMsg) {
            val footprintId = (bean.`object` as FootprintCreateMsg).footstepSuccess?.footprint_id
            if (footprintId == mFootstepDetail?.footprint_id) {
                initData()
            }
        } else if (bean.`object`.toString() == "评论列表") {
            mFootstepDetail?.also {
                // The count is incremented locally, so the label and badge below show the new
                // total without reloading.
                it.comment_count++
            }
            findViewById<TextView>(R.id.comment_more)?.text = "查看全部${mFootstepDetail?.comment_count}条评论>"
            commentBadgeView?.text= mFootstepDetail?.comment_count.toString()
        } else if (bean.`object`.toString() == "编辑足迹") {
            initData()
        } else if(bean.`object` is CommentMessageData){
            try {
                // The badge text is parsed as an Int. If it is not numeric, the exception is
                // caught and the badge keeps its text.
                var badgeText = commentBadgeView?.text.toString().toInt()
                badgeText++
                commentBadgeView?.text= badgeText.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if(bean.`object` is FootprintOperateMsg){
            var msg=bean.`object` as FootprintOperateMsg
            if(msg.footprintId==mFootstepDetail?.footprint_id){
                // Operate code 0 closes this screen and returns result 123 with the footprint id,
                // so the caller can act on that entry.
                if (msg.operate==0){
                    val intent = Intent()
                    intent.putExtra("footprint_id",mFootstepDetail?.footprint_id)
                    setResult(123, intent)
                    finish()
                }
            }
        }else if(bean.`object` is FootstepSuccess){
            if ((bean.`object` as FootstepSuccess).isIs_create) {
                var intent = Intent(this, JiWeiCreateActivity::class.java)
                intent.putExtra("FootstepSuccess", (bean.`object` as FootstepSuccess))
                startActivity(intent)
            }
        }else if (bean.`object` is FootprintCreateMsg){
            try {
                var footstepSuccess=(bean.`object` as FootprintCreateMsg).footstepSuccess
                if (footstepSuccess.isIs_create) {
                    var intent = Intent(this, JiWeiCreateActivity::class.java)
                    intent.putExtra("FootstepSuccess", (footstepSuccess))
                    startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else {
            if (bean.key == 10001) {
                // With no list loaded there is nothing to match the score update against.
                if(mData==null || mData?.isEmpty()==true){
                    return
                }
                if (bean.`object` is UpdateScore) {
                    var updateScore = bean.`object` as UpdateScore
                    val footprintId=updateScore.footprintId.toString()
                    for (msg in mData!!) {
                        if (msg.footprint_id == footprintId) {
                            // Fields are overwritten only when all three differ from the stored
                            // values. The loop stops at the first item with a matching id either
                            // way.
                            if(msg.my_score != updateScore.myScore.toString() && msg.score!= updateScore.score.toString() && msg.score_record_count!=updateScore.scoreRecordCount.toString()){
                                msg.my_score = updateScore.myScore.toString()
                                msg.score = updateScore.score.toString()
                                msg.score_record_count = updateScore.scoreRecordCount.toString()
                                // The score view is redrawn only when the updated item is the one
                                // on screen.
                                if (mFootstepDetail?.footprint_id == footprintId) {
                                    initScoreView()
                                }
                            }
                            break
                        }
                    }
                }
            } else if (bean.key == 10008) {
                // A jiwei_log_id of 0 never triggers a reload. The payload for key 10008 must be
                // an Int.
                if(mFootstepDetail!=null&&mFootstepDetail?.jiwei_log_id!=0&&mFootstepDetail?.jiwei_log_id==bean.`object` as Int){
                    initData()
                }
            } else if (bean.key== 10017) {
                if(mFootstepDetail!=null&& bean.`object` is CommentUpdateMsg){
                    var msg=bean.`object` as CommentUpdateMsg
                    // Only type 0 applies to footprints. The footprint id must parse as an Int to
                    // be compared with msg.id.
                    if(msg.type==0&&msg.id==mFootstepDetail?.footprint_id?.toInt()){
                        mFootstepDetail?.comment_count=msg.commentCount
                        // A zero count shows the go-to-comments prompt and hides the badge. Any
                        // other count shows the total on both.
                        if(mFootstepDetail?.comment_count==0){
                            findViewById<TextView>(R.id.comment_more)?.text = "前往评论>"
                        }else{
                            findViewById<TextView>(R.id.comment_more)?.text = "查看全部${mFootstepDetail?.comment_count}条评论>"
                        }
                        if(mFootstepDetail?.comment_count==0){
                            commentBadgeView?.visibility=View.GONE
                        }else{
                            commentBadgeView?.visibility=View.VISIBLE
                            commentBadgeView?.text= mFootstepDetail?.comment_count.toString()
                        }
                    }
                }
            }
        }
    }
}
