/*
 * Shows one picture with a strip of enhancement options. Picking an option either shows the
 * unprocessed image or asks the server for an enhanced version, and each server response is cached
 * on its option so a later pick reuses it. initView builds the option list from the launching
 * intent, or a default set whose first entry (optCode -1) is preselected. It then wires the
 * adapter and item spacing, reads the image extras and calls changePic, which decides between the
 * local file, originImages, a cached result URL or a new aiEnhance request. Orientation changes
 * swap ConstraintSet rules and layout managers, and the done button returns the option list under
 * AI_RESPONSE_LIST.
 */
package com.zenvorio.gwei.activity.near.footstep

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.ai.AIRequestBean
import com.zenvorio.gwei.entity.ai.AIResponse
import com.zenvorio.gwei.entity.ai.AiOption
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.util.ResourceUtil
import com.zenvabex.common.util.SPUtils
import com.google.gson.Gson

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_ai_picture.*

import okhttp3.MediaType
import okhttp3.RequestBody

class AiPictureActivity : BaseActivity() {

    /**
     * Items are changed in place (isSelected, aiResponse), so the list returned by the done button
     * carries the selection and any cached responses back to the caller.
     */
    private var options: ArrayList<AiOption>? = null
    /**
     * The click handler clears isSelected on this option before marking the newly tapped one.
     */
    var curAiOption: AiOption? = null
    /**
     * Sent to the server as the image to enhance, and shown for the optCode -1 option when
     * localFilePath is empty.
     */
    private var originImages: String? = null
    private var aiImages: String? = null
    private var localFilePath: String? = null
    var portraitLayoutManager: LinearLayoutManager? = null   //竖屏的LayoutManager
    /**
     * Vertical manager, created only on the first switch to landscape and reused afterwards, while
     * portraitLayoutManager is horizontal.
     */
    var landscapeLayoutManager: LinearLayoutManager? = null  //横屏的LayoutManager
    /**
     * Read by the item decoration in getItemOffsets; onConfigurationChanged sets it before
     * swapping layout managers, so the re-laid-out rows use the new offsets.
     */
    var isLandscape: Boolean = false
    private var isAi: Int? = 0

    companion object {
        /**
         * The same key is used to receive the options from the intent and to return them in the
         * result.
         */
        const val AI_RESPONSE_LIST = "AI_RESPONSE_LIST"
        const val LOCAL_FILE_PATH = "LOCAL_FILE_PATH"
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_ai_picture
    }

    override fun onResume() {
        super.onResume()
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        //完成-选择成功
        tv_finish.setOnClickListener {
            val intent = Intent()
            // Returns the whole list, not just the selected option.
            intent.putParcelableArrayListExtra(AI_RESPONSE_LIST, options)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        //返回
        iv_back.setOnClickListener {
            finish()
        }

        //沉浸式状态栏高度
        val statusBarHeight = mImmersionBar.statusBarHeight
        ll_title.setPadding(0, statusBarHeight, 0, 0)
        // Grows the title bar by the padding just added, so its content keeps its height below the
        // transparent status bar.
        ll_title.layoutParams.height += statusBarHeight

        //RecyclerView布局
        portraitLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view.layoutManager = portraitLayoutManager
        options = intent.getParcelableArrayListExtra(AI_RESPONSE_LIST)
        // Only the visibility of the strip depends on this preference; the list and the picture
        // are set up either way.
        if (SPUtils.getInstance().getBoolean("KEY_USER_AI", false)) {
            layout_options.visibility = View.VISIBLE
        } else {
            layout_options.visibility = View.GONE
        }
        if (options == null || options!!.isEmpty()) {
            // Built already selected, so changePic shows the unprocessed image first; the optCode
            // 0 entry below is the one whose boundary_pix aiEnhance sends.
            curAiOption = AiOption(-1, "原图", R.drawable.svg_ai_original, true)
            options = arrayListOf(
                curAiOption!!,
                AiOption(0, 50, "风光", R.drawable.svg_scenery),
                AiOption(3, "人像", R.drawable.svg_ai_portrait),
                AiOption(2, "夜景", R.drawable.svg_ai_night_scene),
                AiOption(4, "HDR", R.drawable.svg_ai_hdr),
                AiOption(1, "人文", R.drawable.svg_ai_renwen)
            )
        } else {
            // Takes the first selected item; if none is selected, curAiOption stays null and
            // changePic shows nothing until an option is tapped.
            for (aiOption in options!!) {
                if (aiOption.isSelected) {
                    curAiOption = aiOption
                    break
                }
            }
        }

        val aiOptionAdapter = object : BaseQuickAdapter<AiOption, BaseViewHolder>(R.layout.item_ai_option, options) {

            override fun convert(helper: BaseViewHolder, item: AiOption) {
                //名称
                helper.setText(R.id.tv_title, item.title)
                    //图片
                    .setImageResource(R.id.iv_picture, item.resId)
                    //是否选中
                    .setBackgroundRes(R.id.layout_item, if (item.isSelected) R.drawable.shape_ai_select_border else 0)
            }
        }
        recycler_view.adapter = aiOptionAdapter
        aiOptionAdapter.setOnItemClickListener { _, _, position ->
            val aiOption = aiOptionAdapter.getItem(position)
            if (aiOption != null) {
                if (null != curAiOption) {
                    // Tapping the already selected option returns early, so it neither redraws nor
                    // requests again.
                    if (curAiOption == aiOption) return@setOnItemClickListener
                    curAiOption?.isSelected = false
                }
                curAiOption = aiOption
                curAiOption?.isSelected = true
                // Rebinds every row so the old border disappears and the new one appears.
                aiOptionAdapter.notifyDataSetChanged()
                changePic()
            }
        }
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val marginSpace: Int = ResourceUtil.dip2Px(12)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildLayoutPosition(view)
                // In landscape the list is a vertical column: the first row is pushed below the
                // status bar and every row gets a 12dp gap under it.
                if (isLandscape) {
                    if (position == 0) {
                        outRect.top = mImmersionBar.statusBarHeight
                    } else {
                        outRect.top = 0
                    }
                    outRect.left = 0
                    outRect.bottom = marginSpace
                } else {
                    // In portrait the list is a horizontal strip; with three rows the left gaps
                    // are 0, 12 and 12 dp.
                    if (position > 0) {
                        outRect.left = marginSpace
                    } else {
                        outRect.left = 0
                    }
                }
            }
        })

        //获取图片
        originImages = getBundleExtrasString("originImages")
        localFilePath = getBundleExtrasString(LOCAL_FILE_PATH)
        // Without an image there is nothing to show, so the activity closes; the return skips
        // changePic.
        if (TextUtils.isEmpty(originImages)) {
            toast("图片获取失败！")
            finish()
            return
        }

        changePic()
    }

    private fun changePic() {
        if (curAiOption != null) {
            try {
                // optCode -1 never calls the server; it shows the local file when present,
                // otherwise originImages.
                if (curAiOption?.optCode == -1) {
                    if (!TextUtils.isEmpty(localFilePath)) {
                        GlideUtils.simpleLoadImage(picture, localFilePath!!)
                    } else {
                        GlideUtils.simpleLoadImage(picture, originImages!!)
                    }
                } else {
                    //埋点
                    AnalyticsUtils.getInstance().logEvent("click_ai_enhance")
                    // Only an option without a cached response makes a request; a cached one loads
                    // its resultURL directly, though the analytics event is logged in both cases.
                    if (curAiOption!!.aiResponse == null) {
                        aiEnhance(curAiOption!!)
                    } else {
                        GlideUtils.simpleLoadImage(picture, curAiOption?.aiResponse!!.resultURL!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 魔法
     */
    private fun aiEnhance(aiOption: AiOption) {
        showLoading()

        //限制重复点击
        if (isRequesting) return
        // While this flag is set, later calls return at the check above without sending a request.
        isRequesting = true

        val userName = SPUtils.getInstance().getString("KEY_USER_NAME")
        // The request carries the stored user name, the originImages value and the option's
        // optCode.
        val requestBean = AIRequestBean(userName, originImages, aiOption.optCode)

        if (aiOption.optCode == 0) {
            // boundary_pix is only sent for optCode 0.
            requestBean.boundary_pix = aiOption.boundary_pix
        }

        val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(requestBean))

        // The subscription is tied to this activity; the first Consumer handles a parsed
        // AIResponse, the second handles request errors.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().aiEnhance(body), this, Consumer { rspBean: AIResponse ->
            if (rspBean.respCode == 400) {
                // Caches the response on the option, then changePic shows the current option,
                // which loads resultURL when this option is still selected.
                aiOption.aiResponse = rspBean
                changePic()
                hideLoading()
                isRequesting = false
            } else {
                // Other codes leave aiResponse null, so selecting the option again sends a new
                // request.
                toast(rspBean.respInfo)
            }
            hideLoading()
            isRequesting = false
        }, Consumer { e: Throwable ->
            doRequestError()
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Both branches reload the picture after the layout switch.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true
            changeToLandscapeLayout()
            changePic()
        } else {
            isLandscape = false
            changeToPortraitLayout()
            changePic()
        }
    }

    /**
     * 竖屏布局
     */
    private fun changeToPortraitLayout() {
        val constraintSet = ConstraintSet()
        // Starts from the current constraints, so only the sizes and connections set below change.
        constraintSet.clone(constraint_layout)

        //显示区
        constraintSet.constrainWidth(layout_options.id, ConstraintSet.MATCH_CONSTRAINT)
        // Portrait: options form a full-width strip 115dp tall under the picture.
        constraintSet.constrainHeight(layout_options.id, ConvertUtils.dp2px(115f))

        // Reassigning the layout manager makes the list lay out horizontally again.
        recycler_view.layoutManager = portraitLayoutManager

        //设置图片
        constraintSet.connect(picture.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.connect(picture.id, ConstraintSet.BOTTOM, layout_options.id, ConstraintSet.TOP)
        //设置显示区域
        constraintSet.connect(layout_options.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        constraintSet.connect(layout_options.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.connect(layout_options.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(layout_options.id, ConstraintSet.TOP, picture.id, ConstraintSet.BOTTOM)

        //标题区
        constraintSet.connect(ll_title.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)

        constraintSet.applyTo(constraint_layout)
    }

    /**
     * 横屏布局
     */
    private fun changeToLandscapeLayout() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraint_layout)

        //显示区
        constraintSet.constrainWidth(layout_options.id, ConvertUtils.dp2px(95f))
        constraintSet.constrainHeight(layout_options.id, ConstraintSet.MATCH_CONSTRAINT)
        if (landscapeLayoutManager == null) {
            landscapeLayoutManager = LinearLayoutManager(this)
        }
        recycler_view.layoutManager = landscapeLayoutManager

        //设置图片
        constraintSet.connect(picture.id, ConstraintSet.RIGHT, layout_options.id, ConstraintSet.LEFT)
        constraintSet.connect(picture.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        //设置显示区域
        constraintSet.connect(layout_options.id, ConstraintSet.LEFT, picture.id, ConstraintSet.RIGHT)
        constraintSet.connect(layout_options.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSet.connect(layout_options.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(layout_options.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        //标题区
        constraintSet.connect(ll_title.id, ConstraintSet.RIGHT, layout_options.id, ConstraintSet.LEFT)

        constraintSet.applyTo(constraint_layout)
    }
}
