/*
 * Shows a lazily loaded, paged list of activities of one type. Each page is fetched with the login
 * token, the current page index and the type given to getInstance. Each row shows a title, status
 * text, a picture, and either content or reward text depending on type. Tapping a row opens the
 * city image gallery for type 20 and the contest detail screen for any other type.
 */
package com.zenvorio.gwei.fragment.community

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.city.CityImageGalleryActivity
import com.zenvorio.gwei.activity.community.contest.ContestDetailsAct
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.ActivityDetail
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.fragment.BaseLazyListFragment
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import io.reactivex.Observable

/**
 * 社区更多：某一类活动的列表（20 城市影像，40 挑战赛事）
 */
class CommunityPagerFragment : BaseLazyListFragment<ActivityDetail>() {

    var title: String? = null
    /**
     * Set only through getInstance and sent as the request's type filter; it stays 0 when the
     * fragment is built without getInstance.
     */
    private var type = 0

    override fun onLazyLoad() {
        initFragment(mRootView)
        // Hides the lazy empty layout once initFragment has run, so it does not cover the list.
        layoutLazyEmpty.visibility = View.GONE
    }

    override fun getBaseAdapter(): BaseQuickAdapter<ActivityDetail, BaseViewHolder> {
        return object : BaseQuickAdapter<ActivityDetail, BaseViewHolder>(R.layout.item_activity_msg) {
            override fun convert(helper: BaseViewHolder, item: ActivityDetail) {
                // In the poster text view, type 20 rows show content, and every other type shows
                // reward_text.
                helper.setText(R.id.tv_item_title, item.title)
                    .setText(R.id.tv_item_end_time, item.status_text)
                    .setText(R.id.tv_item_poster, if (item.type == 20) item.content else item.reward_text)
                GlideUtils.simpleLoadImage(helper.getView(R.id.iv_item_picture), item.cover_image)
            }
        }
    }

    override fun doInit() {
        openSwipeRefresh(defaultRefreshListener)
        baseAdapter.setOnItemClickListener { _, _, position ->
            val item = baseAdapter.getItem(position) ?: return@setOnItemClickListener
            // A position with no item returns early. Type 20 opens the gallery with the id as an
            // int; any other type opens contest details with the id as a string, plus source and
            // elect_grade_type.
            val intent = if (item.type == 20) {
                Intent(activity, CityImageGalleryActivity::class.java).putExtra("INT_ARGS_ACTIVITY_ID", item.id)
            } else {
                Intent(activity, ContestDetailsAct::class.java)
                    .putExtra("ARGS_STRING_CONTEST_ID", item.id.toString())
                    .putExtra("ARGS_STRING_ACT_MODE", item.source)
                    .putExtra("ARGS_INT_ELECT_GRADE_TYPE", item.elect_grade_type)
            }
            startActivity(intent)
        }
        // Starts loading only after the refresh listener and the click listener are in place.
        getData()
    }

    override fun getRequestApi(): Observable<SimpleResponse<MutableList<ActivityDetail>>> {
        return RetrofitUtils.getDefServer().getActivitys(UserDataHelper.getInstance().loginToken, pageIndex, type)
    }

    companion object {
        /**
         * Builds the fragment for one activity type; for example, type 20 gives rows that open the
         * gallery.
         */
        fun getInstance(title: String, type: Int): CommunityPagerFragment {
            val fragment = CommunityPagerFragment()
            fragment.title = title
            fragment.type = type
            return fragment
        }
    }
}
