/*
 * Shows a contribution ranking as a list whose header holds the first three entries. getInstance
 * creates the fragment with contributionListType, which picks today's, this week's or the all-time
 * ranking. getData is empty, so rows appear only when a caller passes a ContributionRanking to
 * setData. doInit must run before setData, because it inflates the header and binds the view
 * fields that setData dereferences with !!. Header slots and list rows are both filled by
 * setRanking, and tapping an avatar or a name opens PersonalOtherActivity for that member.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.personal.PersonalOtherActivity
import com.zenvorio.gwei.entity.ContributionRanking
import com.zenvorio.gwei.glide.GlideUtils

class ContributionListFragment : BaseRecyclerViewFragment<ContributionRanking.RankingBean>() {
    companion object {
        /**
         * The type is read only in setData: 0 selects today, 1 this_week and any other value
         * until_now.
         */
        fun getInstance(contributionListType: Int): ContributionListFragment {
            return ContributionListFragment().apply {
                this.contributionListType = contributionListType
            }
        }
    }

    /**
     * Stays 0, so today's ranking is used, unless getInstance sets it.
     */
    var contributionListType: Int = 0

    /**
     * These header views are null until doInit binds them, so calling setData earlier throws
     * NullPointerException. Only the second and third slots have a tips view, so the first slot
     * passes null for it.
     */
    var iv_second_avatar: ImageView? = null
    var iv_first_avatar: ImageView? = null
    var iv_third_avatar: ImageView? = null
    var stv_second_top_tips: SuperTextView? = null
    var stv_third_top_tips: SuperTextView? = null
    var tv_first_name: TextView? = null
    var tv_first_value: TextView? = null
    var tv_second_name: TextView? = null
    var tv_second_value: TextView? = null
    var tv_third_name: TextView? = null
    var tv_third_value: TextView? = null

    /**
     * The whole ranking arrives in one setData call, so there is nothing more to page in.
     */
    override fun enableLoadMore(): Boolean = false
    override fun getBaseAdapter(): BaseQuickAdapter<ContributionRanking.RankingBean, BaseViewHolder> {
        baseAdapter = object : BaseQuickAdapter<ContributionRanking.RankingBean, BaseViewHolder>(R.layout.item_contribution) {
            override fun convert(helper: BaseViewHolder, item: ContributionRanking.RankingBean) {
                setRanking(
                    helper.getView(R.id.iv_user_avatar),
                    helper.getView(R.id.tv_user_name),
                    helper.getView(R.id.tv_contribution_value),
                    helper.getView(R.id.stv_user_ranking),
                    item
                )
                // Registering these child clicks lets the listener below receive taps on the
                // avatar and the name.
                helper.addOnClickListener(R.id.iv_user_avatar)
                    .addOnClickListener(R.id.tv_user_name)
            }

        }
        baseAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, BaseViewHolder>, view: View, position: Int) {
                // If getItem returns null for the position, run is skipped and the tap does
                // nothing.
                baseAdapter.getItem(position)?.run {
                    when (view.id) {
                        R.id.iv_user_avatar,
                        R.id.tv_user_name -> {
                            toMemberAct(member_id)
                        }
                    }
                }
            }

        })
        return baseAdapter
    }

    override fun getEmptyView(): View {
        val empty_view = View.inflate(activity, R.layout.empty_view, null)
        val emptyTextView = empty_view.findViewById<TextView>(R.id.emptyTextView)
        emptyTextView.text = "贡献榜期待您的贡献"

        return empty_view
    }

    override fun doInit() {
        val header = View.inflate(activity, R.layout.header_layout_contribution_list, null)
        iv_second_avatar = header.findViewById(R.id.iv_second_avatar)
        iv_first_avatar = header.findViewById(R.id.iv_first_avatar)
        iv_third_avatar = header.findViewById(R.id.iv_third_avatar)
        stv_second_top_tips = header.findViewById(R.id.stv_second_top_tips)
        stv_third_top_tips = header.findViewById(R.id.stv_third_top_tips)
        tv_first_name = header.findViewById(R.id.tv_first_name)
        tv_first_value = header.findViewById(R.id.tv_first_value)
        tv_second_name = header.findViewById(R.id.tv_second_name)
        tv_second_value = header.findViewById(R.id.tv_second_value)
        tv_third_name = header.findViewById(R.id.tv_third_name)
        tv_third_value = header.findViewById(R.id.tv_third_value)
        val dividerItemDecoration = DividerItemDecoration(activity, LinearLayoutManager.VERTICAL)
        dividerItemDecoration.setDrawable(ColorDrawable(resources.getColor(R.color.space_line)))
        recycler_view.addItemDecoration(dividerItemDecoration)

        baseAdapter.addHeaderView(header)
        // The header stays visible alongside the empty view, so the top three still show when a
        // ranking of three or fewer entries leaves the list with no rows.
        baseAdapter.setHeaderAndEmpty(true)
    }

    override fun getData() {
    }


    // The top three go into the header, everyone after them into the list
    fun setData(data: ContributionRanking) {
        // For example, type 1 reads data.this_week.
        val ranking = when (contributionListType) {
            0 -> data.today
            1 -> data.this_week
            else -> data.until_now
        }
        // A null or empty ranking returns early and leaves the header and list showing their
        // previous contents.
        if (ranking.isNullOrEmpty()) {
            return
        }
        ranking[0].let { it1 ->
            setRanking(
                iv_first_avatar!!,
                tv_first_name!!, tv_first_value!!,
                null, it1
            )
            iv_first_avatar!!.setOnClickListener {
                toMemberAct(ranking[0].member_id)
            }
        }
        // With only two entries, the third slot keeps its previous contents.
        if (ranking.size > 1) {
            ranking[1].let { it1 ->
                setRanking(
                    iv_second_avatar!!,
                    tv_second_name!!, tv_second_value!!,
                    stv_second_top_tips, it1
                )
                iv_second_avatar!!.setOnClickListener {
                    toMemberAct(ranking[1].member_id)
                }
            }

        }
        if (ranking.size > 2) {
            ranking[2].let { it1 ->
                setRanking(
                    iv_third_avatar!!,
                    tv_third_name!!, tv_third_value!!,
                    stv_third_top_tips, it1
                )
                iv_third_avatar!!.setOnClickListener {
                    toMemberAct(ranking[2].member_id)
                }
            }

        }
        // With five entries, indices 3 and 4 become two list rows. With three or fewer, setNewData
        // is not called, so earlier rows remain.
        if (ranking.size > 3) {
            val data = arrayListOf<ContributionRanking.RankingBean?>()
            for (i in 3 until ranking.size) {
                data.add(ranking[i])
            }
            baseAdapter.setNewData(data)
        }
    }

    private fun toMemberAct(id: Int) {
        val intent = Intent(activity, PersonalOtherActivity::class.java)
        // The member id is passed under the "param" extra.
        intent.putExtra("param", id)
        startActivity(intent)
    }


    private fun setRanking(
        avatar: ImageView, nameTv: TextView, valueTv: TextView, rankingTips: SuperTextView?,
        ranking: ContributionRanking.RankingBean
    ) {
        // When member is null, the avatar and name keep whatever they showed before, which in a
        // recycled row is another entry's data.
        ranking.member?.let {
            GlideUtils.simpleLoadImageAvatar(avatar, it.portrait)
            nameTv!!.text = it.name
        }
        valueTv!!.text = ranking.score_sum
        rankingTips?.run {
            text = ranking.ranking.toString()
            // A ranking_change of "1" shows the up triangle, "-" or "0" passes false to
            // setShowState, and any other value, null included, shows svg_triangle.
            when (ranking.ranking_change) {
                "1" -> {
                    setShowState(true)
                    setDrawable(R.drawable.svg_triangle_up)
                }
                "-",
                "0"-> {
                        setShowState(false)
                    }
                else -> {
                    setShowState(true)
                    setDrawable(R.drawable.svg_triangle)
                }
            }
        }
    }
}
