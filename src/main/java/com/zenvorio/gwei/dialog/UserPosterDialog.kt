/*
 * Builds a bottom-anchored dialog that previews and shares a poster of a user's profile. The init
 * block inflates the layout, sizes the scroll area to fit above the share menu, and starts
 * loadShareImg, which shows a loading GIF and hands the profile fields to PosterViewUser.
 * PosterViewUser reports back through OnShareListener: code 4 stores the rendered PosterView and
 * shows a bitmap snapshot of it, while the other handled codes close the dialog. The share buttons
 * rely on that stored posterView, so they do nothing until the code 4 callback has arrived.
 */
package com.zenvorio.gwei.dialog

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.view.sharepotser.PosterView
import com.zenvorio.gwei.view.sharepotser.PosterViewUser

class UserPosterDialog constructor(
    var context: Context,
    userinfo: UserInfo
) {
    /**
     * Kept nullable so initView and loadShareImg can guard on it, though the constructor always
     * sets it.
     */
    var userinfo: UserInfo? = userinfo

    /**
     * Created in initView; it stays null if userinfo was null, which turns show and dismiss into
     * no-ops.
     */
    var dialog: AlertDialog? = null

    var iv_share_poster_preview: ImageView? = null
    var iv_share_loading: ImageView? = null
    var layoutShareBottomMenu: View? = null
    var layoutScrollView: ScrollView? = null

    /**
     * Set only by the code 4 callback, which is what enables the share buttons.
     */
    var posterView: PosterView? = null

    init {
        initView()
    }

    private fun initView() {
        if (userinfo == null) {
            CUtils.toast("分享失败")
            dismiss()
            return
        }
        val view = View.inflate(context, R.layout.dialog_poster_simple, null)
        dialog = AlertDialog.Builder(context, R.style.BottomTransparentDialog)
            .setView(view)
            .create()

        iv_share_poster_preview = view.findViewById(R.id.iv_share_poster_preview)
        iv_share_loading = view.findViewById(R.id.iv_share_loading)

        val btnShareToWeChat = view.findViewById<View>(R.id.stv_share_poster_wechart)
        val btnShareToWeCircle = view.findViewById<View>(R.id.stv_share_poster_moment)

        layoutScrollView = view.findViewById(R.id.layout_scroll_view)

        layoutShareBottomMenu = view.findViewById(R.id.layout_share_bottom_menu)
        // measure(0, 0) measures with unspecified constraints so measuredHeight is known before
        // layout, for the height calculation below.
        layoutShareBottomMenu?.measure(0, 0)

        // The scroll area gets screen height minus the menu, status bar, nav bar and 60dp; for
        // example 2400 - 300 - 80 - 130 - 180 (60dp at density 3) = 1710 px.
        layoutScrollView?.let {
            it.layoutParams.let { params ->
                params.height =
                    ScreenUtils.getScreenHeight() - (layoutShareBottomMenu?.measuredHeight
                        !!) - BarUtils.getStatusBarHeight() - BarUtils.getNavBarHeight() - ConvertUtils.dp2px(
                        60f
                    )
                it.layoutParams = params
            }
        }

        view.findViewById<View>(R.id.iv_share_close)?.apply {
            setOnClickListener { dismiss() }
        }

        loadShareImg()

        btnShareToWeChat?.setOnClickListener {
            userinfo?.let {
                // This button passes false and the moment button passes true; while posterView is
                // still null, taps are ignored.
                if (posterView != null) {
                    posterView?.share(false)
                }
            }
        }
        btnShareToWeCircle?.setOnClickListener {
            userinfo?.let {
                if (posterView != null) {
                    posterView?.share(true)
                }
            }
        }
    }

    private fun loadShareImg() {
        // The loading GIF stays visible until the code 4 callback or the null-userinfo branch
        // hides it.
        iv_share_loading?.let {
            it.visibility = View.VISIBLE
            Glide.with(it)
                .load(R.drawable.gif_loading_v2)
                .into(it)
        }
        userinfo?.let {
            // Without the nested profile record there is nothing to draw, so the dialog closes and
            // the method returns.
            if (it.userinfo == null) {
                dismiss()
                return
            }
            var posterCoverImgUrl: String
            var posterName: String
            var posterMemberId: Int
            var posterDesc: String
            var posterPortrait: String

            var posterWorksCount: Int
            var posterHolidayCount: Int
            var posterStrategyCount: Int
            var posterJiweiOwnCount: Int
            var posterFanscnt: Int
            var posterHuozanCnt: Int

            // If either count conversion throws, that count becomes 0, so one bad value doesn't
            // stop the poster.
            try {
                posterFanscnt = it.fanscount.toInt()
            } catch (e: Exception) {
                posterFanscnt = 0
            }
            try {
                posterHuozanCnt = it.huozan.toInt()
            } catch (e: Exception) {
                posterHuozanCnt = 0
            }

            it.userinfo.let { userInfo ->
                posterCoverImgUrl = if (TextUtils.isEmpty(userInfo.cover_img)) "" else userInfo.cover_img
                posterPortrait = userInfo.portrait
                posterName = userInfo.name
                posterDesc = if (TextUtils.isEmpty(userInfo.user_desc)) "" else userInfo.user_desc
                posterMemberId = userInfo.member_id
            }

            posterWorksCount = it.footprint_count
            posterJiweiOwnCount = it.jiwei_own_count
            posterStrategyCount = it.strategy_count
            posterHolidayCount = it.jiwei_get_count

            // The result of building this poster arrives through onShareStateChange, not as a
            // return value used here.
            PosterViewUser(
                context,
                posterCoverImgUrl,
                posterPortrait,
                posterName,
                posterDesc,
                posterMemberId,
                posterWorksCount,
                posterJiweiOwnCount,
                posterStrategyCount,
                posterFanscnt,
                posterHolidayCount,
                posterHuozanCnt,
                true,
                object : PosterView.OnShareListener {
                    override fun onShareStateChange(posterView: PosterView?, code: Int, msg: String?) {
                        // Codes 1, 3, 5 and 6 toast the message and close, 2 closes without a
                        // message, and any other code is ignored.
                        when (code) {
                            1 -> {
                                CUtils.toast(msg)
                                dismiss()
                            }
                            2 -> {
                                dismiss()
                            }
                            3 -> {
                                CUtils.toast(msg)
                                dismiss()
                            }
                            4 -> { // 海报渲染完成
                                this@UserPosterDialog.posterView = posterView
                                // The preview is a bitmap snapshot of the rendered view, shown in
                                // place of the loading GIF.
                                val bitmap = ImageUtils.view2Bitmap(posterView)
                                iv_share_loading?.visibility = View.GONE
                                iv_share_poster_preview?.setImageBitmap(bitmap)
                            }
                            5 -> {
                                CUtils.toast(msg)
                                dismiss()
                            }
                            6 -> {
                                CUtils.toast(msg)
                                dismiss()
                            }
                        }
                    }
                }
            )
        } ?: run {
            // Runs only when userinfo is null, so the loader is hidden and no poster is built.
            iv_share_loading?.visibility = View.GONE
        }
    }

    fun show() {
        dialog?.let {
            // Returns early if already showing, so repeated calls neither re-show nor reapply the
            // window attributes.
            if (it.isShowing) return
            it.show()
            // The attributes are applied after show(): bottom gravity, full width and the
            // BottomDialog_Animation window animation.
            it.window?.let { window ->
                val attributes = window.attributes
                attributes.gravity = Gravity.BOTTOM
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.windowAnimations = R.style.BottomDialog_Animation
                window.attributes = attributes
            }
        }
    }

    fun dismiss() {
        // Does nothing when the dialog was never created.
        dialog?.let {
            it.dismiss()
        }
    }

}
