/*
 * Shows the user's photo footprints on a map, with three counters taken from the launching intent
 * and a header avatar read from shared preferences. The counters double as tabs that set
 * curShowType. The map fragment is handed this activity and reads curShowType, allLocalImgData and
 * userMapData from it. getData loads the local images and then requests the server map data. Each
 * tab change and each finished request calls the fragment's changeShowData so the map redraws from
 * that shared state.
 */
package com.zenvorio.gwei.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.FragmentUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.fragment.map.UserFootprintBaiDuMapFrag
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.v2.bean.UserMapData
import com.zenvabex.common.entity.ImgInfoLocalEntity
import com.zenvabex.common.util.SPUtils

import io.reactivex.functions.Consumer

import org.litepal.LitePal

class UserFootprintMapAct : MyBaseTitleActivity() {

    companion object {
        /**
         * Intent extra keys read once in initView; a launch without one of them shows a count of
         * 0.
         */
        const val ARGS_INT_FOOTPRINT_COUNT = "ARGS_INT_FOOTPRINT_COUNT"
        const val ARGS_INT_LOSE_COUNT = "ARGS_INT_LOSE_COUNT"
        const val ARGS_INT_GET_COUNT = "ARGS_INT_GET_COUNT"
    }

    /**
     * The fragment reads these three public fields, so they must be filled before changeShowData
     * is called.
     */
    var simpleBaiDuMapFrag: UserFootprintBaiDuMapFrag? = null
    var allLocalImgData: List<ImgInfoLocalEntity>? = null
    var userMapData: UserMapData? = null

    override fun initView(savedInstanceState: Bundle?) {
        val avatar = SPUtils.getInstance().getString("KEY_USER_AVATAR")
        GlideUtils.simpleLoadImageAvatar(findViewById<View>(R.id.iv_user_avatar) as ImageView,avatar)


        // Each label is a caption above its count; an extra of 5 shows the caption with 5 on the
        // second line.
        findViewById<TextView>(R.id.tv_footprint_count).text =
                "笔记\n" + intent.getIntExtra(ARGS_INT_FOOTPRINT_COUNT, 0)

        findViewById<TextView>(R.id.tv_lose_count).text =
                "被抢机位\n" + intent.getIntExtra(ARGS_INT_LOSE_COUNT, 0)

        findViewById<TextView>(R.id.tv_get_count).text =
                "已抢机位\n" + intent.getIntExtra(ARGS_INT_GET_COUNT, 0)


        // The index passed matches curShowType: 0 for footprints, 1 for lost spots, 2 for taken
        // spots.
        findViewById<TextView>(R.id.tv_footprint_count).setOnClickListener {// 足迹点
            changeCurShowType(0)
        }

        findViewById<TextView>(R.id.tv_lose_count).setOnClickListener {// 被抢点
            changeCurShowType(1)
        }

        findViewById<TextView>(R.id.tv_get_count).setOnClickListener {// 抢到点
            changeCurShowType(2)
        }

        // The fragment is given this activity, so it can read curShowType, allLocalImgData and
        // userMapData from here. A recreated activity reuses the fragment the system restored.
        simpleBaiDuMapFrag = (supportFragmentManager.findFragmentById(R.id.layout_map_container) as? UserFootprintBaiDuMapFrag)
                ?.apply { userFootprintMapAct = this@UserFootprintMapAct }
                ?: UserFootprintBaiDuMapFrag(this).also { FragmentUtils.add(supportFragmentManager, it, R.id.layout_map_container) }


        findViewById<ImageView>(R.id.iv_location).setOnClickListener {
            simpleBaiDuMapFrag?.move2MyLocation()
        }

        // The view's isSelected flag tracks the current map type. When it is false, a tap switches
        // to satellite (1) and its icon, then sets the flag to true, so the next tap returns to
        // normal (0).
        findViewById<ImageView>(R.id.iv_map_type).setOnClickListener {
            // 0-普通地图  1-卫星地图
            if (findViewById<ImageView>(R.id.iv_map_type).isSelected) {
                simpleBaiDuMapFrag?.changeMapType(0)
                findViewById<ImageView>(R.id.iv_map_type).setImageResource(R.mipmap.near_normal)
            } else {
                simpleBaiDuMapFrag?.changeMapType(1)
                findViewById<ImageView>(R.id.iv_map_type).setImageResource(R.mipmap.near_satellite)
            }
            findViewById<ImageView>(R.id.iv_map_type).isSelected =
                    !findViewById<ImageView>(R.id.iv_map_type).isSelected
        }


        // This runs after the fragment is attached, so doNext's changeShowData reaches a non-null
        // fragment.
        getData()
    }

    var curShowType = 0 // 当前展示的类型  0-足迹点  1-被抢号点  2-抢到点
    private fun changeCurShowType(showType: Int) {
        // Tapping the tab already shown does nothing, so there is no redraw and no colour change.
        if (curShowType != showType) {
            // Assigned before changeShowData so the fragment draws using the new type.
            curShowType = showType

            // 改变数据 重新展示
            simpleBaiDuMapFrag?.changeShowData()

            // All three turn black before one is highlighted, so exactly one is green for 0, 1 or
            // 2.
            findViewById<TextView>(R.id.tv_footprint_count).setTextColor(Color.BLACK)
            findViewById<TextView>(R.id.tv_lose_count).setTextColor(Color.BLACK)
            findViewById<TextView>(R.id.tv_get_count).setTextColor(Color.BLACK)

            when (curShowType) {
                0 -> {
                    findViewById<TextView>(R.id.tv_footprint_count).setTextColor(Color.parseColor("#00C457"))
                }
                1 -> {
                    findViewById<TextView>(R.id.tv_lose_count).setTextColor(Color.parseColor("#00C457"))
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_get_count).setTextColor(Color.parseColor("#00C457"))
                }
            }
        }
    }


    private fun getData() {
        showLoading()

        // A synchronous LitePal read of every stored ImgInfoLocalEntity, done on the calling
        // thread before the request starts.
        allLocalImgData = LitePal.findAll(ImgInfoLocalEntity::class.java)

        // The request sends the login token. The success and error handlers both end in doNext, so
        // loading is always hidden. A response that is not a success leaves userMapData as it was,
        // which is null on first load.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer()
                .getUserMapData(UserDataHelper.getInstance().loginToken),
                this,
                Consumer {
                    if (it.isSuccess) {
                        userMapData = it.data
                    }
                    doNext()
                },
                Consumer {
                    doNext()
                })
    }

    /**
     * Shared ending for both outcomes of the request: hides the loading view and redraws the map
     * from the current fields.
     */
    private fun doNext() {
        hideLoading()

        simpleBaiDuMapFrag?.changeShowData()
    }


    override fun getScrollViewContentLayoutId() = R.layout.activity_user_footprint_map
    override fun setToolbar(rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView,
                            tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView) {
        tv_title.text = "我的足迹"
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)
    }
}
