/*
 * Shows photography tags as chips in a flow layout, in one of two modes: the footprint tags of one
 * member (type 0) or hot tags near the stored location (any other type). The mode and member id
 * come from getInstance and are read back from the arguments in onCreate. initView builds the
 * adapter over the shared tags list, sets the tap handler and then calls getData. getData fetches
 * the list, appends it to tags (or a placeholder when nothing comes back) and tells the adapter to
 * redraw. A tap on a real tag opens TagFootprintListActivity in user or label mode.
 */
package com.zenvorio.gwei.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.TagFootprintListActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.PhotographyTag
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.view.flowlayout.FlowLayout
import com.zenvorio.gwei.view.flowlayout.TagAdapter
import com.zenvorio.gwei.view.flowlayout.TagFlowLayout
import com.zenvabex.common.util.SPUtils

class PhotographyTagsFragment : MyBaseFragment() {

    /**
     * Only 0 is tested anywhere below, so every other value takes the hot-tag branches.
     */
    var photographyTagsType = 0  // 0 个人标签 1 热门标签

    var tagAdapter: TagAdapter<PhotographyTag>? = null

    /**
     * The adapter wraps this same list, and getData adds to it without clearing it.
     */
    var tags = ArrayList<PhotographyTag>()

    /**
     * A value of 0 or below means the logged-in member is resolved at request and tap time.
     */
    var memberId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The current field value is the default, so a missing key keeps what getInstance set.
            photographyTagsType = it.getInt("photographyTagsType", photographyTagsType)
            memberId = it.getInt("memberId", memberId)
        }
    }

    override fun initView(rootView: View) {
        tagAdapter = object : TagAdapter<PhotographyTag>(tags) {
            override fun getView(parent: FlowLayout, position: Int, t: PhotographyTag): View? {
                val item = getItem(position)
                // User mode always uses item_photography_tag, which holds tv_tag and tv_tag_count.
                // In hot mode, is_hot == 1 picks the highlighted chip layout and any other value
                // picks the plain one.
                val itemView: View = if (photographyTagsType == 0) {
                    View.inflate(activity, R.layout.item_photography_tag, null)
                } else {
                    if (item.is_hot == 1) {
                        View.inflate(activity, R.layout.tv_search_history_item_hot, null) as SuperTextView
                    } else {
                        View.inflate(activity, R.layout.tv_search_history_item, null) as SuperTextView
                    }
                }
                // SuperTextView chips take the label directly; other layouts put it in their
                // tv_tag child.
                if (itemView is SuperTextView) {
                    itemView.text = item.label
                } else {
                    val tvTag = itemView.findViewById<TextView>(R.id.tv_tag)
                    tvTag.text = item.label
                    if (photographyTagsType == 0) {
                        // A count of -1 marks the user-mode placeholder, so its count view keeps
                        // the inflated text.
                        if (item.count != -1) {
                            val tvTagCount = itemView.findViewById<TextView>(R.id.tv_tag_count)
                            tvTagCount.text = item.count.toString()
                        }
                    }
                }
                return itemView
            }
        }
        val tagFlowLayout = requireView().findViewById<TagFlowLayout>(R.id.tag_flow_layout)
        tagFlowLayout.adapter = tagAdapter
        requireView().findViewById<TagFlowLayout>(R.id.tag_flow_layout)
                .setOnTagClickListener { _, position, _ ->
                    if (tagAdapter != null) {
                        val item = tagAdapter!!.getItem(position)
                        if (item != null) {
                            // The user-mode placeholder has count -1, so tapping it opens nothing.
                            if (item.count != -1) {
                                val intent = Intent(activity, TagFootprintListActivity::class.java)
                                if (photographyTagsType == 0) {
                                    intent.putExtra("ARGS_MODE", "MODE_USER")
                                    // Id resolution order: the passed memberId if above 0, then
                                    // the helper's in-memory id if nonzero, then the stored
                                    // string. For example, -1 with a helper id of 0 and an empty
                                    // stored string sends "0".
                                    var str = memberId
                                    if (memberId <= 0) {
                                        // When the in-memory member id is 0, the stored string is
                                        // parsed, and an empty one gives 0; toInt throws if it is
                                        // not a number.
                                        str = if (UserDataHelper.getInstance().memberId == 0) {
                                            val userId = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
                                            if (TextUtils.isEmpty(userId)) 0 else userId.toInt()
                                        } else {
                                            UserDataHelper.getInstance().memberId
                                        }
                                    }
                                    val memberId = str
                                    // The resolved id goes in as a string under the "MODE_USER"
                                    // key, next to ARGS_MODE.
                                    intent.putExtra("MODE_USER", memberId.toString())
                                } else {
                                    intent.putExtra("ARGS_MODE", "MODE_LABEL")
                                }
                                // Both modes pass the label, and the title is the label after "#".
                                // For example, "sunset" gives "#sunset".
                                intent.putExtra("MODE_LABEL", item.label)
                                intent.putExtra("ARGS_TITLE", "#" + item.label)
                                startActivity(intent)
                            }
                        }
                    }
                }
        getData()
    }

    private fun getData() {
        // Loading is shown before the guard, and a call made while isRequesting is true returns
        // with no new request.
        showLoading()
        if (isRequesting) {
            return
        }
        isRequesting = true
        // Both modes read the stored coordinates, but only the hot-tag request sends them.
        longitude = SPUtils.getInstance().lng
        latitude = SPUtils.getInstance().lat
        if (photographyTagsType == 0) {  // 足迹标签列表
            var str = memberId
            if (memberId <= 0) {
                // Same three-step id resolution as in the tap handler.
                str = if (UserDataHelper.getInstance().memberId == 0) {
                    val userId = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
                    if (TextUtils.isEmpty(userId)) 0 else userId.toInt()
                } else {
                    UserDataHelper.getInstance().memberId
                }
            }
            val memberId = str
            // The response is passed through autoConfirmResponse, whose listener gets the
            // unwrapped list. Errors go to doRequestError.
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().userFtLabelList(memberId, 1), this,
                    { tagListResponse ->
                        autoConfirmResponse(tagListResponse, object : OnResponseSuccessListener<List<PhotographyTag>?> {
                            override fun onResponseSuccess(list: List<PhotographyTag>?) {
                                // A null or empty list gives one placeholder with count -1, so the
                                // adapter shows a message that cannot be tapped through.
                                if (list.isNullOrEmpty()) {
                                    tags.add(PhotographyTag("还没有标签", -1))
                                } else {
                                    tags.addAll(list)
                                }
                                tagAdapter?.notifyDataChanged()
                            }
                        })
                    }, { doRequestError() })
        } else {
            RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().hotTagList(
                    UserDataHelper.getInstance().loginToken, longitude, latitude), this,
                    { responseTagList ->
                        autoConfirmResponse(responseTagList, object : OnResponseSuccessListener<List<String>?> {
                            override fun onResponseSuccess(list: List<String>?) {
                                if (list.isNullOrEmpty()) {
                                    // Hot tags arrive as plain strings, so each tag, including the
                                    // placeholder, is built from a label alone.
                                    tags.add(PhotographyTag("还没有标签"))
                                } else {
                                    for (s in list) {
                                        tags.add(PhotographyTag(s))
                                    }
                                }
                                tagAdapter?.notifyDataChanged()
                            }
                        })
                    }) { doRequestError() }
        }
    }

    companion object {
        /**
         * Factory: memberId defaults to -1, so the logged-in member is used unless an id above 0
         * is passed. The values are kept in the arguments too, so they are restored in onCreate if
         * the fragment is recreated by the system.
         */
        fun getInstance(photographyTagsType: Int, memberId: Int = -1): PhotographyTagsFragment {
            val photographyTagsFragment = PhotographyTagsFragment()
            photographyTagsFragment.photographyTagsType = photographyTagsType
            photographyTagsFragment.memberId = memberId
            val args = Bundle()
            args.putInt("photographyTagsType", photographyTagsType)
            args.putInt("memberId", memberId)
            photographyTagsFragment.arguments = args
            return photographyTagsFragment
        }
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.fragment_photography_tags
    }

    /**
     * These start empty and are filled from SPUtils on each getData call.
     */
    var longitude = ""

    var latitude = ""

}
