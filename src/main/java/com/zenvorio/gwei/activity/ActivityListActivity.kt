/*
 * Shows a paged list of activities fetched from the server and opens a detail screen when a row is
 * tapped. doInit reads an optional type from the intent and uses it to narrow typeStr.
 * getRequestApi then sends typeStr with the login token and the current page. The adapter's
 * convert lays out type-20 rows differently from all other rows, and toActivityDetail uses the
 * same type field to choose which screen to open.
 */
package com.zenvorio.gwei.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.city.CityImageGalleryActivity
import com.zenvorio.gwei.activity.gwei.ActivityCityContributionActivity
import com.zenvorio.gwei.activity.gwei.ActivityType1DetailActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import io.reactivex.Observable

/**
 * gwei活动列表
 */
class ActivityListActivity : BaseSimpleListActivity<ActivityDetail>() {

    companion object {
        /**
         * Intent extra key for an int type filter; when it is absent, doInit keeps the default
         * filter string.
         */
        const val ARGS_TYPE = "ARGS_TYPE"//活动类型

    }

    /**
     * Stays -1 when the extra is missing, which leaves typeStr at its default.
     */
    var type = -1//-1：全部.   20：打咔影像 40：团队打卡  10 个人打卡记录
    /**
     * Comma-separated type list sent to getActivitys; the default means even the -1 "all" case
     * requests only types 20 and 40, while an extra of 10 turns it into "10".
     */
    var typeStr = "20,40"

    override fun getBaseAdapter(): BaseQuickAdapter<ActivityDetail, BaseViewHolder> {
        // Rows are recycled, so convert sets the visibility of every toggled view in both
        // branches; otherwise a row could keep the previous item's layout.
        return object : BaseQuickAdapter<ActivityDetail, BaseViewHolder>(R.layout.item_activity_msg) {
            override fun convert(helper: BaseViewHolder, item: ActivityDetail) {
                val ivItemPicture = helper.getView<ImageView>(R.id.iv_item_picture)
                val tvItemEndTime = helper.getView<TextView>(R.id.tv_item_end_time)
                val ivItemAvatar = helper.getView<ImageView>(R.id.iv_item_avatar)
                //红包奖励
                val stvItemReward = helper.getView<SuperTextView>(R.id.stv_item_reward)
                val stvItemLocation = helper.getView<SuperTextView>(R.id.stv_item_address)
                //活动图片
                GlideUtils.simpleLoadImage(ivItemPicture, item.cover_image)
                //标题
                helper.setText(R.id.tv_item_content, item.title)
                //下面的部分
                if (item.type == 20) {//打咔影像
                    // Type-20 rows hide the time, avatar, reward and address views and show the
                    // item's content in the poster slot.
                    tvItemEndTime.visibility = View.GONE
                    ivItemAvatar.visibility = View.GONE
                    stvItemReward.visibility = View.GONE
                    stvItemLocation.visibility = View.GONE
                    helper.setText(R.id.tv_item_poster, item.content)
                } else {
                    ivItemAvatar.visibility = View.GONE
                    stvItemReward.visibility = View.GONE
                    // All other types show the status text and address, and put reward_text in the
                    // poster slot.
                    tvItemEndTime.visibility = View.VISIBLE
                    stvItemLocation.visibility = View.VISIBLE
                    stvItemLocation.text = item.address
                    helper.setText(R.id.tv_item_poster, item.reward_text)
                    val userInfoBean = item.create_user_info
                    // Creator info may be null; in that case the avatar load is skipped.
                    if (userInfoBean != null) {
                        GlideUtils.simpleLoadImageAvatar(ivItemAvatar, userInfoBean.portrait)
                    }
                    helper.addOnClickListener(R.id.iv_item_avatar)
                    tvItemEndTime.text = item.status_text
                }
            }
        }
    }

    override fun doInit() {
        type = intent.getIntExtra(ARGS_TYPE,-1)
        // Only a supplied type replaces the default filter.
        if(type != -1){
            typeStr = type.toString()
        }
        // The listener is set before getData runs, so rows are clickable as soon as they load;
        // getItem can return null, hence the check.
        baseAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            val item = baseAdapter.getItem(i)
            if (item != null) {
                toActivityDetail(item)
            }
        }
        getData()
    }

    /**
     * 点击进入活动的详情
     */
    private fun toActivityDetail(activityItem: ActivityDetail) {
        // Types 10, 40 and 50 open one detail screen with both id and type; type 20 opens one of
        // two screens with only the id; any other type does nothing.
        when (activityItem.type) {
            10, 40, 50 -> {//团队打卡详情
                val intent = Intent(this, ActivityType1DetailActivity::class.java)
                intent.putExtra("INT_ARGS_ACTIVITY_ID", activityItem.id)
                intent.putExtra("INT_ARGS_ACTIVITY_TYPE", activityItem.type)
                startActivity(intent)
            }
            20 -> {//影像打卡详情
                // A type-20 item with a non-empty city opens the city gallery, except for the one
                // city and title pair compared here, which opens the contribution screen just as
                // an empty city does.
                if(!TextUtils.isEmpty(activityItem.city) && !("深圳市" == activityItem.city && "深圳影像馆" == activityItem.title)){
                    val intent = Intent(this, CityImageGalleryActivity::class.java)
                    intent.putExtra("INT_ARGS_ACTIVITY_ID", activityItem.id)
                    startActivity(intent)
                }else{
                    val intent = Intent(this, ActivityCityContributionActivity::class.java)
                    intent.putExtra("INT_ARGS_ACTIVITY_ID", activityItem.id)
                    startActivity(intent)
                }
            }
            else -> {
            }
        }
    }

    override fun getRequestApi(): Observable<SimpleResponse<MutableList<ActivityDetail>>> {
        // Called once per page; pageIndex comes from the base class and typeStr from doInit, so
        // doInit must run before the first request.
        return RetrofitUtils.getDefServer().getActivitys(UserDataHelper.getInstance().loginToken, pageIndex, typeStr)
    }

}
