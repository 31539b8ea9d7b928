package com.zenvorio.gwei.activity.near.footstep

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import cn.jzvd.Jzvd
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.JiWeiCreateActivity
import com.zenvorio.gwei.activity.personal.camera.CameraEditActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.FootstepSuccess
import com.zenvorio.gwei.entity.Square
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.v2.view.CustomVideoView
import com.zenvorio.gwei.view.CustomScrollViewPager
import com.zenvabex.common.base.BaseActivity
import com.luck.picture.lib.photoview.OnScaleChangedListener
import com.luck.picture.lib.photoview.PhotoView

/**
 * 记录详情->详情
 */
class FootStepDetailSecondActivity : BaseActivity(), OnScaleChangedListener {
    private var mFootstepDetail: Square? = null
    private var isIntentDataImg = false
    /**
     * Both request codes are 0 here, so a result with code 0 is taken by the edit branch first
     * when it is RESULT_OK with data, and otherwise by the unlock branch.
     */
    private var REQUEST_CODE_UNLOCK = 0
    private var REQUEST_CODE_EDIT = 0
    private val TAG = FootStepDetailSecondActivity::class.java.simpleName


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            // A RESULT_OK edit result must carry a FootstepSuccess under "data". When it reports a
            // creation, the create screen opens next.
            val footstepSuccess = data.getSerializableExtra("data") as FootstepSuccess
            if (footstepSuccess.isIs_create) {
                val createIntent = Intent(this, JiWeiCreateActivity::class.java)
                createIntent.putExtra("FootstepSuccess", footstepSuccess)
                startActivity(createIntent)
            }
            return
        }
        // Unlocking clears the lock flag on the held detail before the views are rebuilt from it.
        if (requestCode == REQUEST_CODE_UNLOCK) {
            if (resultCode == Activity.RESULT_OK) {
                if (mFootstepDetail != null) {
                    mFootstepDetail!!.is_lock = 0
                }
                initViewByData()
            }
            return
        }
        if (requestCode == 2) { // 足迹描述
            if (data == null) {
                return
            }

            var desc: String? = data.getStringExtra("ARGS_JIWEI_DESC")
            // The editable description with its pen icon is shown only when the footstep belongs
            // to the signed-in member.
            if (desc != null && mFootstepDetail != null && mFootstepDetail!!.member != null && mFootstepDetail!!.member.member_id == UserDataHelper.getInstance().memberId) {
                val drawable = BitmapFactory.decodeResource(resources, R.drawable.ic_edit_pen)
                // The pen icon is scaled to a 15dp square whatever its source size, so it lines up
                // with the text.
                val newWidth = ConvertUtils.dp2px(15f)
                val scaleWidth = newWidth.toFloat() / drawable.width
                val scaleHeight = newWidth.toFloat() / drawable.height

                val matrix = Matrix()
                matrix.setScale(scaleWidth, scaleHeight)

                val bitmap = Bitmap.createBitmap(drawable, 0, 0, drawable.width, drawable.height, matrix, true)
                // An empty description is replaced by the prompt text. Past 23 characters, only
                // the first 20 are kept, followed by an ellipsis.
                if (TextUtils.isEmpty(desc)) {
                    desc = "和G妹一起编辑《机位百科》吧！不定期有福利哦！"
                } else if (desc.length > 23) {
                    desc = desc.substring(0, 20) + "... "
                }

                findViewById<TextView>(R.id.stv_ji_wei_desc).text = SpanUtils.with(findViewById<TextView>(R.id.stv_ji_wei_desc))
                    .append(desc)
                    .append(" ")
                    .append("编辑")
                    .setClickSpan(object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.parseColor("#4BD49C")
                            ds.isUnderlineText = true
                        }

                        override fun onClick(view: View) {
                            // When checkLogin returns true, the click is dropped.
                            if (CUtils.checkLogin(this@FootStepDetailSecondActivity, true, true)) {
                                return
                            }
                            val cameraIntent = Intent(this@FootStepDetailSecondActivity.applicationContext, CameraEditActivity::class.java)
                            cameraIntent.putExtra("jiwei_log_id", mFootstepDetail?.jiwei_log_id)
                            cameraIntent.putExtra("hot_footprint_id", mFootstepDetail?.hot_footprint_id)
                            // Request code 2 sends the edited description back here, and this
                            // block rebuilds the text from it.
                            this@FootStepDetailSecondActivity.startActivityForResult(cameraIntent, 2)
                        }
                    }).append(" ").appendImage(bitmap).create()

            }
        }

    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun onPause() {
        super.onPause()
        // Stops every player when the screen leaves the foreground, so video does not keep playing
        // behind other screens.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // Lets the player leave full screen first; the activity is closed only when it had nothing
        // to handle.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_footstep_detail_second
    }


    class FootprintPageAdapter(data: List<Square>?, footprintDescAct: FootStepDetailSecondActivity) : BaseMultiItemQuickAdapter<Square, BaseViewHolder>(data) {
        private val footprintDescAct: FootStepDetailSecondActivity

        init {
            this.footprintDescAct = footprintDescAct
            // View type 0 is an image page and type 1 a video page; the item's type picks the
            // layout.
            addItemType(0, R.layout.pager_footprint_item)
            addItemType(1, R.layout.pager_footprint_item_video)
        }

        override fun convert(helper: BaseViewHolder, item: Square?) {
            if (item == null) return
            when (helper.itemViewType) {
                0 -> {
                    val imageView = helper.getView<PhotoView>(R.id.pv)
                    // Scale changes on every page are reported to the activity, which implements
                    // OnScaleChangedListener.
                    imageView.setOnScaleChangeListener(footprintDescAct)
                    imageView.setImageResource(R.mipmap.image_default_error)

                    val discreteScrollView = footprintDescAct.findViewById<CustomScrollViewPager>(R.id.discrete_scroll_view) as CustomScrollViewPager
                    // Each image bind turns interception back off on the pager.
                    discreteScrollView.setIntercept(false)

                    val options: RequestOptions
                    // The flag is cleared on first use, so only the first image bound after it is
                    // set loads without the rotating placeholder.
                    if (footprintDescAct.isIntentDataImg) {
                        footprintDescAct.isIntentDataImg = false

                        options = RequestOptions.errorOf(R.drawable.icon_img_error)
                            .skipMemoryCache(true)
                    } else {
                        // 加载中的旋转动画
                        val objectAnimator = ObjectAnimator.ofInt(imageView, "ImageLevel", 0, 10000)
                        objectAnimator.duration = 1200
                        objectAnimator.repeatCount = ValueAnimator.INFINITE
                        objectAnimator.interpolator = LinearInterpolator()
                        objectAnimator.start()

                        options = RequestOptions.placeholderOf(R.drawable.anim_loading_rotate)
                            .error(R.drawable.icon_img_error)
                            .skipMemoryCache(true)
                    }

                    if (!TextUtils.isEmpty(item.images_height) && !TextUtils.isEmpty(item.images_width) && item.imgHeight <= 0) {
                        val imgWidth = Integer.parseInt(item.images_width)
                        val imgHeight = Integer.parseInt(item.images_height)
                        // Height the image takes when drawn at full screen width, rounded to
                        // nearest: a 1000x1500 image on a 1080-wide screen gives 1500 * 1.08 + 0.5
                        // = 1620. Later binds skip this because imgHeight is then positive.
                        item.imgHeight = (imgHeight * (ScreenUtils.getAppScreenWidth().toFloat() / imgWidth) + 0.5f).toInt()
                        footprintDescAct.resetMarginDesc()

                        // Only portrait images wider than 4096 have their requested width capped
                        // at 4096; landscape images and the rest keep imgWidth as it was.
                        if (imgWidth != 0 && imgHeight != 0 && imgWidth < imgHeight && imgWidth > 4096) {
                            item.imgWidth = 4096
                        }
                    }

                    var imgUrl = CUtils.checkUseWebp(item.images_o)
                    // With imgWidth still 0 the URL is left unresized; otherwise it is rebuilt for
                    // that width.
                    if (item.imgWidth != 0) {
                        imgUrl = CUtils.checkImgUrl(imgUrl, item.imgWidth, 100)
                    }
                    LogUtils.i(TAG, "Item：imgUrl：" + imgUrl)
                    Glide.with(imageView).asDrawable()
                        .load(imgUrl)
                        .apply(options)
                        .priority(Priority.IMMEDIATE)
                        .listener(object : RequestListener<Drawable> {
                            // Returning false in both callbacks lets Glide go on and set the
                            // placeholder, error or result on the view itself.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .into(imageView)
                }
                1 -> {

                    if (!TextUtils.isEmpty(item.images_height) && !TextUtils.isEmpty(item.images_width) && item.imgHeight <= 0) {
                        val imgWidth = Integer.parseInt(item.images_width)
                        val imgHeight = Integer.parseInt(item.images_height)
                        // Same full-width height scaling as for images, so the description margin
                        // is reset for video pages too.
                        item.imgHeight = (imgHeight * (ScreenUtils.getAppScreenWidth().toFloat() / imgWidth) + 0.5f).toInt()
                        footprintDescAct.resetMarginDesc()

                        if (imgWidth != 0 && imgHeight != 0 && imgWidth < imgHeight && imgWidth > 4096) {
                            item.imgWidth = 4096
                        }
                    }

                    val videoPlayer = helper.getView<CustomVideoView>(R.id.item_video_player)

                    videoPlayer.setUp(item.video_url, item.title, 0)
                    // footprint_id must parse as an integer. The duration is passed multiplied by
                    // 100.
                    videoPlayer.setData(Integer.parseInt(item.footprint_id), item.video_duration * 100L)
                    GlideUtils.simpleLoadImage(videoPlayer.posterImageView, item.images)


                }
            }

        }
    }

    companion object
}
