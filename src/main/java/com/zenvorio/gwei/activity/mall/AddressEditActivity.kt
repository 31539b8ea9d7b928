/*
 * Lets the user fill in a shipping address: recipient name, phone, a three-level region and a
 * detail line, with the region picked from a bottom-sheet dialog. setToolbar sets the title from
 * the ARGS_IS_NEW_ADDRESS extra and wires the save menu, which checks the fields in order.
 * initView attaches text watchers that call checkAddressAvailable, and it makes the region row
 * open the dialog. showAreaDialog builds the dialog once and reuses it, while loadAreaData fetches
 * one level of regions by parent id into that level's list field. areaIndex is assigned only in
 * setIndicator and tells the adapter and the click listener which level (0, 1 or 2) is on screen.
 */
package com.zenvorio.gwei.activity.mall

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.Area
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.util.ResourceUtil
import io.reactivex.functions.Consumer

class AddressEditActivity : MyBaseTitleActivity() {

    /**
     * Holds the intent extra key; setToolbar and initView both read it with a default of true, so
     * a caller that omits it gets the new-address screen.
     */
    companion object {
        const val ARGS_IS_NEW_ADDRESS = "ARGS_IS_NEW_ADDRESS"

    }

    /**
     * Kept so checkAddressAvailable can recolour the save menu; until setToolbar has run it is
     * null and the ?. calls there do nothing.
     */
    var tvRightMenu: TextView? = null

    /**
     * Level shown in the region dialog (0 first, 1 second, 2 third); convert uses it to pick which
     * chosen area to highlight, and the item click listener uses it to decide which level a tap
     * fills.
     */
    private var areaIndex = 0
    /**
     * Created on the first showAreaDialog call that finds first-level data, then kept for the
     * activity's life; the tab views, recycler view and adapter below are looked up from its view
     * once at that time.
     */
    private var areaDialog: Dialog? = null
    private var areaDialogView: View? = null
    private var firstTxt: TextView? = null
    private var secondTxt: TextView? = null
    private var thirdTxt: TextView? = null
    private var areaAdapter: BaseQuickAdapter<Area, BaseViewHolder>? = null
    private var areaRecyclerView: RecyclerView? = null


    /**
     * Parent id sent for the first-level region query; nothing shown here changes it from 0.
     */
    private var parentId = 0
    /**
     * The area picked at each level; picking level 0 clears mAreaSecond and picking level 1 clears
     * mAreaThird, and convert compares these by name to highlight a row.
     */
    private var mAreaFirst: Area? = null
    private var mAreaSecond: Area? = null
    private var mAreaThird: Area? = null
    /**
     * Region lists per level as returned by regionList; an empty or null first list makes
     * showAreaDialog fetch instead of building, and a null second or third list makes its tab
     * fetch on tap.
     */
    private var mAreaFirstData: List<Area>? = null
    private var mAreaSecondData: List<Area>? = null
    private var mAreaThirdData: List<Area>? = null

    override fun setToolbar(
        rl_toolbar: RelativeLayout, iv_back: ImageView, tv_back: TextView,
        tv_title: TextView, tv_right_menu: TextView, iv_right_menu: ImageView
    ) {
        rl_toolbar.setBackgroundResource(R.drawable.layer_bottom_line)

        // Missing extra counts as a new address, so the add title is used unless the caller passes
        // false.
        val isNewAddress = intent.getBooleanExtra(ARGS_IS_NEW_ADDRESS, true)
        if (isNewAddress) {
            tv_title.text = "添加收货地址"
        } else {
            tv_title.text = "编辑收货地址"
        }

        tv_right_menu.visibility = View.VISIBLE
        tv_right_menu.text = "保存"
        // Checks name, phone, region and detail in that order, each trimmed; the first blank one
        // shows a toast and focuses its field (the region opens the dialog instead) and the
        // handler returns. For example, a name of two spaces trims to empty, so it stops at the
        // name even if every other field is empty.
        tv_right_menu.setOnClickListener {
            val name = findViewById<EditText>(R.id.edit_user_name).text.toString()
            if (TextUtils.isEmpty(name.trim())) {
                toast("请输入收件人名称")
                findViewById<EditText>(R.id.edit_user_name).requestFocus()
                return@setOnClickListener
            }

            val phone = findViewById<EditText>(R.id.edit_user_phone).text.toString()
            if (TextUtils.isEmpty(phone.trim())) {
                toast("请输入收件人电话")
                findViewById<EditText>(R.id.edit_user_phone).requestFocus()
                return@setOnClickListener
            }

            val region = findViewById<SuperTextView>(R.id.stv_address_region).text.toString()
            if (TextUtils.isEmpty(region.trim())) {
                toast("请选择所在地区")
                showAreaDialog()
                return@setOnClickListener
            }

            val detail = findViewById<EditText>(R.id.edit_address_desc).text.toString()
            if (TextUtils.isEmpty(detail.trim())) {
                toast("请输入详细地址")
                findViewById<EditText>(R.id.edit_address_desc).requestFocus()
                return@setOnClickListener
            }

            val defaultAddress = findViewById<Switch>(R.id.switch_default).isChecked

        }

        // Stored so checkAddressAvailable can reach the save menu outside this method.
        tvRightMenu = tv_right_menu

    }

    override fun initView(savedInstanceState: Bundle?) {
        // 新地址的时候不可以删除
        val isNewAddress = intent.getBooleanExtra(ARGS_IS_NEW_ADDRESS, true)
        if (isNewAddress) {
            findViewById<SuperTextView>(R.id.stv_delete_address).visibility = View.GONE
        }

        // Tapping the region row opens the picker; on the first tap that may mean a first-level
        // fetch before anything appears.
        findViewById<SuperTextView>(R.id.stv_address_region).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showAreaDialog()
            }
        })

        findViewById<EditText>(R.id.edit_address_desc).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Shows the untrimmed length over 50, for example 12 characters give "12/50", and
            // hides the counter when the field is empty; then re-evaluates the save menu colour.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if (TextUtils.isEmpty(p0)) {
                    findViewById<TextView>(R.id.tv_address_desc_count_tips).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_address_desc_count_tips).apply {
                        visibility = View.VISIBLE
                        text = "${p0?.length}/50"
                    }
                }

                checkAddressAvailable()
            }

        })
        // Name and phone share one watcher that only re-evaluates the save colour; the region row
        // has no watcher, so filling it from the dialog does not recolour the menu by itself.
        findViewById<EditText>(R.id.edit_user_name).addTextChangedListener(inputTextWatcher)
        findViewById<EditText>(R.id.edit_user_phone).addTextChangedListener(inputTextWatcher)

        findViewById<SuperTextView>(R.id.stv_delete_address).setOnClickListener {
            toast("删除地址")
        }


    }

    override fun getScrollViewContentLayoutId() = R.layout.activity_address_edit

    /**
     * Only onTextChanged does work; the other two callbacks are required by TextWatcher and left
     * empty.
     */
    private val inputTextWatcher = object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {

        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            checkAddressAvailable()
        }

    }

    /**
     * Uses the same four fields and trimming as the save handler: when all four are non-blank the
     * menu text becomes #999999, otherwise #FF5722.
     */
    private fun checkAddressAvailable() {
        val name = findViewById<EditText>(R.id.edit_user_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.edit_user_phone).text.toString().trim()
        val region = findViewById<SuperTextView>(R.id.stv_address_region).text.toString().trim()
        val detail = findViewById<EditText>(R.id.edit_address_desc).text.toString().trim()
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(region) && !TextUtils.isEmpty(detail)) {
            tvRightMenu?.setTextColor(Color.parseColor("#999999"))
        } else {
            tvRightMenu?.setTextColor(Color.parseColor("#FF5722"))
        }
    }

    //加载地址数据
    private fun loadAreaData(parentId: Int?, index: Int, showAreaDialog: Boolean) {
        // A null parent id (for example an area with no region_id) skips everything, with no
        // loading indicator and no request.
        parentId?.let {
            showLoading()
            // The request is handed to RxJavaHelper.autoDispose with this activity as
            // LifecycleOwner, a success consumer and an error consumer that calls doRequestError.
            RxJavaHelper.autoDispose(
                RetrofitUtils.getDefServer()
                    .regionList(UserDataHelper.getInstance().loginToken, it)
                , this as LifecycleOwner
                , Consumer { baseDataListResponse ->
                    if (baseDataListResponse.isSuccess) {
                        // The index chooses which cache to fill. For 0 the method re-enters
                        // showAreaDialog, which now passes its first-level check and builds or
                        // shows the dialog. For 1 and 2 it swaps the adapter list and scrolls to
                        // the top, but only when showAreaDialog is true, which every caller here
                        // passes.
                        when (index) {
                            0 -> {
                                mAreaFirstData = baseDataListResponse.data
                                if (showAreaDialog) {
                                    showAreaDialog()
                                }
                            }
                            1 -> {
                                mAreaSecondData = baseDataListResponse.data
                                if (showAreaDialog) {
                                    areaAdapter?.setNewData(mAreaSecondData)
                                    areaRecyclerView?.scrollToPosition(0)
                                }
                            }
                            2 -> {
                                mAreaThirdData = baseDataListResponse.data
                                if (showAreaDialog) {
                                    areaAdapter?.setNewData(mAreaThirdData)
                                    areaRecyclerView?.scrollToPosition(0)
                                }
                            }
                            else -> {
                            }
                        }
                    } else {
                        // A failed response shows its message and leaves the cache for that level
                        // unchanged; hideLoading runs after either branch.
                        toast(baseDataListResponse.message)
                    }
                    hideLoading()
                }, Consumer { doRequestError() })
        }

    }

    private fun showAreaDialog() {
        // On the first open nothing is loaded, so this fetches children of parentId 0 as level 0.
        // When the fetch succeeds, loadAreaData calls back into this method with the list filled.
        if (mAreaFirstData.isNullOrEmpty()) {
            loadAreaData(parentId, 0, true)
            return
        }
        // Built only once; every listener below reads the level fields at click time, so later
        // calls only need to refresh the list and the indicator.
        if (areaDialog == null) {
            areaDialogView = View.inflate(this, R.layout.item_area, null)
            // Not cancelable, so back and outside taps do not close it; only the close icon or a
            // third-level pick dismisses it.
            areaDialog = AlertDialog.Builder(this, R.style.BottomTransparentDialog).setView(areaDialogView)
                .setCancelable(false).create()

            areaDialogView!!.findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
                areaDialog?.dismiss()
            }
            areaDialogView!!.findViewById<TextView>(R.id.tv_region_tips).text = "选择所在地区"
            firstTxt = areaDialogView!!.findViewById(R.id.firstTxt) as TextView?
            secondTxt = areaDialogView!!.findViewById(R.id.secondTxt) as TextView?
            thirdTxt = areaDialogView!!.findViewById(R.id.thirdTxt) as TextView?

            areaRecyclerView = areaDialogView!!.findViewById(R.id.recycler_view_area) as RecyclerView?
            areaRecyclerView?.layoutManager = LinearLayoutManager(this@AddressEditActivity)

            // Starts with the first-level list. convert colours a row with the app style colour
            // when its name equals the picked area for the current areaIndex, and black otherwise,
            // so rows are matched by name and not by id.
            areaAdapter = object :
                BaseQuickAdapter<Area, BaseViewHolder>(R.layout.item_area_text, mAreaFirstData) {
                override fun convert(helper: BaseViewHolder, item: Area) {
                    val txt = helper.getView<TextView>(com.zenvabex.common.R.id.name)
                    txt.text = item.name
                    when (areaIndex) {
                        0 -> {
                            if (null != mAreaFirst && mAreaFirst!!.name == item.name) {
                                txt.setTextColor(ResourceUtil.color(R.color.color_app_style))
                            } else {
                                txt.setTextColor(ResourceUtil.color(R.color.black_def))
                            }

                        }
                        1 -> if (null != mAreaSecond && mAreaSecond!!.name == item.name) {
                            txt.setTextColor(ResourceUtil.color(R.color.color_app_style))
                        } else {
                            txt.setTextColor(ResourceUtil.color(R.color.black_def))
                        }
                        2 -> if (null != mAreaThird && mAreaThird!!.name == item.name) {
                            txt.setTextColor(ResourceUtil.color(R.color.color_app_style))
                        } else {
                            txt.setTextColor(ResourceUtil.color(R.color.black_def))
                        }
                        else -> {
                        }
                    }
                }
            }
            // A level-0 pick stores the area, shows the second tab as a prompt, hides the third,
            // fetches its children as level 1 and moves the indicator to 1. A level-1 pick does
            // the same one level down. A level-2 pick writes the region and closes the dialog.
            areaAdapter?.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val area = areaAdapter?.getItem(position)
                    if (null != area) {
                        when (areaIndex) {
                            0 -> {
                                //一级
                                mAreaFirst = area
                                firstTxt?.text = mAreaFirst?.name

                                // 显示二级目录，隐藏三级目录
                                secondTxt?.visibility = View.VISIBLE
                                thirdTxt?.visibility = View.GONE

                                secondTxt?.text = "请选择"
                                loadAreaData(mAreaFirst?.region_id, 1, true)
                                setIndicator(1)
                                mAreaSecond = null
                            }
                            1 -> {
                                //二级
                                mAreaSecond = area
                                secondTxt?.text = mAreaSecond?.name
                                //显示三级目录
                                thirdTxt?.visibility = View.VISIBLE
                                thirdTxt?.text = "请选择"
                                areaAdapter?.setNewData(mAreaThirdData)
                                areaRecyclerView?.scrollToPosition(0)
                                loadAreaData(mAreaSecond?.region_id, 2, true)
                                setIndicator(2)
                                mAreaThird = null
                            }
                            2 -> {
                                //三级
                                mAreaThird = area
                                thirdTxt?.text = mAreaThird?.name
                                // The three names are joined with no separator, for example first
                                // "A", second "B" and third "C" give "ABC".
                                findViewById<SuperTextView>(R.id.stv_address_region).text =
                                    "${mAreaFirst?.name}${mAreaSecond?.name}${mAreaThird?.name}"

                                areaDialog?.dismiss()
                            }
                            else -> {
                            }
                        }
                    }
                }
            areaRecyclerView?.adapter = areaAdapter

            // The first tab always shows the cached first list. The second and third tabs fetch
            // only while their cache is null, otherwise they show the cached list.
            firstTxt?.setOnClickListener {
                setIndicator(0)
                areaAdapter?.setNewData(mAreaFirstData)
                areaRecyclerView?.scrollToPosition(0)
            }
            secondTxt?.setOnClickListener {
                setIndicator(1)
                if (mAreaSecondData == null) {
                    loadAreaData(mAreaFirst?.region_id, 1, true)
                } else {
                    areaAdapter?.setNewData(mAreaSecondData)
                    areaRecyclerView?.scrollToPosition(0)
                }
            }
            thirdTxt?.setOnClickListener {
                setIndicator(2)
                if (mAreaThirdData == null) {
                    loadAreaData(mAreaSecond?.region_id, 2, true)
                } else {
                    areaAdapter?.setNewData(mAreaThirdData)
                    areaRecyclerView?.scrollToPosition(0)
                }
            }
        }
        when {
            // On each call the deepest level that has a pick is shown, so after a full pick the
            // dialog reopens on the third list. With nothing picked, the adapter keeps its current
            // list and indicator.
            mAreaThird != null -> {
                setIndicator(2)
                areaAdapter?.setNewData(mAreaThirdData)
                areaRecyclerView?.scrollToPosition(0)
            }
            mAreaSecond != null -> {
                setIndicator(1)
                areaAdapter?.setNewData(mAreaSecondData)
                areaRecyclerView?.scrollToPosition(0)
            }
            mAreaFirst != null -> {
                setIndicator(0)
                areaAdapter?.setNewData(mAreaFirstData)
                areaRecyclerView?.scrollToPosition(0)
            }
            else -> {
            }
        }
        // show() runs only when the dialog is not already up; the window is then stretched to full
        // width, pinned to the bottom and given the slide animation. Anything thrown here is
        // printed and not rethrown.
        val isShowing = areaDialog!!.isShowing
        if (!isShowing) {
            try {
                areaDialog?.show()
                val window = areaDialog?.window
                if (null != window) {
                    window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                    window.setGravity(Gravity.BOTTOM)
                    window.setWindowAnimations(R.style.BottomDialog_Animation)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Clears the background and colour of all three tabs, stores selItem in areaIndex and then
     * highlights only the matching tab. Any value outside 0 to 2 leaves no tab highlighted, and
     * convert and the item click listener then take no action for that value.
     */
    private fun setIndicator(selItem: Int) {
        firstTxt?.setBackgroundResource(0)
        secondTxt?.setBackgroundResource(0)
        thirdTxt?.setBackgroundResource(0)
        firstTxt?.setTextColor(ResourceUtil.color(R.color.black_def))
        secondTxt?.setTextColor(ResourceUtil.color(R.color.black_def))
        thirdTxt?.setTextColor(ResourceUtil.color(R.color.black_def))
        areaIndex = selItem
        when (areaIndex) {
            0 -> {
                firstTxt?.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                firstTxt?.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            1 -> {
                secondTxt?.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                secondTxt?.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            2 -> {
                thirdTxt?.setBackgroundResource(R.drawable.find_bottom_line_pressed_layer)
                thirdTxt?.setTextColor(ResourceUtil.color(R.color.color_app_style))
            }
            else -> {
            }
        }
    }

}
