/*
 * Shows a paged, pull-to-refresh list of Square items loaded from the myFollow endpoint, with a
 * tips header above the rows. getBaseAdapter builds a SquareAdapter and attaches that header,
 * which starts hidden. openTips reads per-member keys from SPUtils and shows either a clickable
 * message or a plain one; closeTips hides the header again. doInit registers on EventBus and loads
 * the first page, and onEvent later patches rows in place when comment or footprint-operation
 * messages arrive. isResume, flipped in onResume and onPause, makes operation messages apply only
 * while the fragment is paused.
 */
package com.zenvorio.gwei.fragment.homesquare

import android.content.Intent
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.gwei.GWeiDetailsActivity
import com.zenvorio.gwei.adapter.SquareAdapter
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.CommentMessageData
import com.zenvorio.gwei.entity.FootprintOperateMsg
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.fragment.BaseRecyclerViewFragment
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RecyclerViewUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe

class SquareFollowFragment : BaseRecyclerViewFragment<Square>() {

    /**
     * True between onResume and onPause; while it is true, onEvent ignores FootprintOperateMsg.
     */
    private var isResume= false
    /**
     * Set by openTips from preferences, and parsed with toInt by the click handlers when they open
     * the details screen.
     */
    var newJiWeiId: String?=null

    var tipsView: View?=null
    var stv_tips: TextView?= null

    /**
     * The base class calls this to get its adapter; building the header here also assigns tipsView
     * and stv_tips, so openTips does nothing until this has run.
     */
    override fun getBaseAdapter(): BaseQuickAdapter<Square, BaseViewHolder> {
        val followAdapter=SquareAdapter(activity as MainActivity)
        followAdapter.addHeaderView(getTipsHeaderView())
        return followAdapter
    }

    private fun getTipsHeaderView():View{
        tipsView=View.inflate(activity,R.layout.layout_square_tips,null)
        // tipsView was assigned on the line above, so the non-null assertions here and below hold.
        initTipsView(tipsView!!)
        return tipsView!!
    }

    private fun initTipsView(tipsView: View){
        tipsView.findViewById<View>(R.id.iv_close_tips).setOnClickListener {
            closeTips()
        }
        stv_tips=tipsView.findViewById(R.id.stv_tips)
        // The header starts hidden, and only openTips makes it visible.
        tipsView.visibility=View.GONE
    }

    fun openTips(){
        // Every preference key below ends with this member id, so tips state is kept separately
        // for each logged-in user.
        val memberId:String = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
        if (stv_tips!=null){
            // The header is hidden first, so if the stored id is empty it stays hidden instead of
            // showing an older message.
            tipsView?.visibility=View.GONE
            newJiWeiId= SPUtils.getInstance().getString("KEY_NEW_FOOTPRINT_JI_WEI_ID"+memberId)
            val isJiWei= SPUtils.getInstance().getBoolean("KEY_NEW_FOOTPRINT_IS_JI_WEI"+memberId)
            if(!TextUtils.isEmpty(newJiWeiId)){
                // There are three outcomes. If isJiWei is true and the status is 1, the text has a
                // link; if isJiWei is true with any other status, the text is plain; if isJiWei is
                // false, the text has a link with different wording. The status defaults to 1 when
                // no value is stored, so a true isJiWei with no stored status gives the link.
                val spanStr=if(isJiWei){
                    val reviewStatus=SPUtils.getInstance().getInt("KEY_NEW_FOOTPRINT_JI_WEI_STATUS"+memberId,1)
                    if (reviewStatus==1){
                        SpanUtils.with(stv_tips)
                            .append("您刚发布的足迹已被创建为机位，")
                            .append("点击查看")
                            .setClickSpan(object :ClickableSpan(){
                                override fun onClick(widget: View) {
                                    closeTips()
                                    val intent= Intent(activity,GWeiDetailsActivity::class.java)
                                    // This reads the field at click time, so it uses whatever id
                                    // openTips stored most recently.
                                    intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID",newJiWeiId!!.toInt())
                                    startActivity(intent)
                                    //增加查看机位打点
                                    AnalyticsUtils.getInstance().logEvent2JiWeiDetail("广场通知")
                                }

                                // Forces the link text to be underlined.
                                override fun updateDrawState(ds: TextPaint) {
                                    ds.isUnderlineText=true
                                }
                            })
                            .create()

                    }else{
                        SpanUtils.with(stv_tips)
                            .append("系统正在审核当前足迹创建的机位，请耐心等待！")
                            .create()
                    }

                }else{
                    SpanUtils.with(stv_tips)
                        .append("您刚发布的足迹已被其他用户创建了机位，")
                        .append("点击查看")
                        .setClickSpan(object :ClickableSpan(){
                            override fun onClick(widget: View) {
                                closeTips()
                                val intent= Intent(activity,GWeiDetailsActivity::class.java)
                                intent.putExtra("INTENT_ARGS_JI_WEI_LOG_ID",newJiWeiId!!.toInt())
                                startActivity(intent)
                                //增加查看机位打点
                                AnalyticsUtils.getInstance().logEvent2JiWeiDetail("广场通知")
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText=true
                            }
                        })
                        .create()
                }
                stv_tips?.text=spanStr
                // Shown only after the text is set, and only when the stored id is not empty.
                tipsView?.visibility=View.VISIBLE
            }
        }
    }

    /**
     * Writes false under the KEY_CREATE_NEW_FOOTPRINT key for this member but leaves the id keys
     * that openTips reads unchanged, so a later openTips call can show the header again.
     */
    fun closeTips(){
        tipsView?.visibility=View.GONE
        val memberId:String = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
        SPUtils.getInstance().put("KEY_CREATE_NEW_FOOTPRINT"+memberId,false)
    }
    override fun doInit() {
        openSwipeRefresh(getDefaultRefreshListener())
        //关注 订阅，当触发点赞时改变状态
        EventBusUtil.register(this)
        // Loads the first page at once; SquareNearFragment's doInit does not.
        getData()
    }

    /**
     * Unregisters before the base teardown, balancing the register call in doInit.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    override fun getEmptyType(): Int {
        return 2
    }

    /**
     * The request uses the base class's current pageIndex. isRequesting blocks overlapping calls;
     * it is set here and not cleared in this file. Results and errors go to the base class
     * handlers.
     */
    override fun getData() {
        if (pageIndex== 1) showLoading()
        if (isRequesting) return
        isRequesting=true
        //关注
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().myFollow(UserDataHelper.getInstance().loginToken,pageIndex),
            this ,{response ->
                doConfirmListResult(response)
            }, Consumer {
                doRequestError()
            }
        )
    }
    override fun onResume() {
        super.onResume()
        isResume=true
    }

    override fun onPause() {
        super.onPause()
        isResume=false
    }

    /**
     * Every MessageEvent posted on the bus arrives here, and the payload type selects the branch.
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        if (bean.`object` is CommentMessageData) {
            val commentMessageData = bean.`object` as CommentMessageData
            // Only the first row with a matching footprint_id is updated. The comment is inserted
            // at index 0 so it appears first, and an event with no matching row is ignored.
            val baseAdapter = baseAdapter ?: return
            val indexedValue = baseAdapter.data.withIndex()
                .firstOrNull { it.value.footprint_id == commentMessageData.footprint_id } ?: return

            indexedValue.value.comment_list.add(0, commentMessageData.comment)
            RecyclerViewUtils.checkNotifyItemChanged(recycler_view, indexedValue.index, baseAdapter)
        } else if (bean.`object` is FootprintOperateMsg && !isResume) {
            // When operate is 1, the like flag and count are copied into the matching row and that
            // row is redrawn; when operate is 0, the row is removed. Any other value, or no
            // matching row, changes nothing.
            val footprintOperateMsg = bean.`object` as FootprintOperateMsg
            val list: List<Square>? = baseAdapter?.data
            if (list.isNullOrEmpty()) return
            val indexedValue =
                list.withIndex().firstOrNull { it.value.footprint_id == footprintOperateMsg.footprintId }
            if (indexedValue != null) {
                if (footprintOperateMsg.operate==1) {
                    indexedValue.value.islike= footprintOperateMsg.hasLike
                    indexedValue.value.like_count= footprintOperateMsg.likeCount
                    RecyclerViewUtils.checkNotifyItemChanged(
                        recycler_view,
                        indexedValue.index,
                        baseAdapter
                    )
                } else if(footprintOperateMsg.operate==0){
                    // Removes the row through the adapter so the list is notified of the removal.
                    baseAdapter?.remove(indexedValue.index)
                }
            }
        }
    }
    /**
     * Public entry point that requests the page at the current pageIndex again.
     */
    fun refreshData() {
        getData()
    }
}
