/*
 * Lets the user define a contest area as either a circle (type 0: address, coordinates and radius)
 * or an irregular shape (any other type: a point-array string and a center string), edits it on
 * MapCommonAct and returns it to the caller. initView restores an earlier choice from the starting
 * intent, the bottom sheet picks the type, toMap opens the map with the current values,
 * onActivityResult stores what comes back, and the toolbar confirm button checks the values and
 * finishes with them. The shared field type drives every branch, and -1 blocks both the map and
 * confirm. The same extra keys are used on the way in, to the map, back from it and out.
 */
package com.zenvorio.gwei.activity.contest

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MapCommonAct
import com.zenvorio.gwei.activity.MyBaseTitleActivity
import com.zenvabex.common.util.SPUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_contest_area_menu.*

/**
 * 比赛区域设置
 */
class ContestAreaMenuAct: MyBaseTitleActivity() {

    companion object {
        /**
         * Key for both reading the incoming type and writing the outgoing one, so a caller can
         * pass an earlier result back in to reopen the same area.
         */
        const val RESULT_TYPE:String="RESULT_TYPE"
    }

    // Kept so onActivityResult can recolor the confirm text; stays null until setToolbar has run.
    private var tvRightMenu:TextView?=null

    // Matched in onActivityResult to recognise the map's reply.
    val REQUEST_CODE_MAP:Int=0

    var menuDialog: BottomSheetDialog? = null

    // -1 means no type chosen, 0 means circle, and any other value is handled as the irregular
    // shape.
    var type=-1

    // 120 is also the fallback whenever an intent carries no radius.
    var radius=120

    var selAddress:String?=null
    var selLat:String?=null
    var selLng:String?=null
    var selCity:String?=null
    var selDistrict:String?=null

    // Passed through as an opaque string; this class never parses it.
    var latLngArrayStr:String?=null

    var latLngCenterStr:String?=null

    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_contest_area_menu

    override fun initView(savedInstanceState: Bundle?) {
        tv_area_type.setOnClickListener {
            showTypeDialog()
        }
        iv_contest_type.setOnClickListener {
            showTypeDialog()
        }
        tv_area_args.setOnClickListener {
            toMap()
        }
        iv_contest_args.setOnClickListener {
            toMap()
        }
        // A missing extra gives -1, which leaves the argument row hidden until a type is picked.
        type=intent.getIntExtra(RESULT_TYPE,-1)
        if (type!=-1){
            layout_contest_args.visibility=View.VISIBLE
            if (type==0){
                tv_area_type.text="规则圆形"
                radius=intent.getIntExtra("ARGS_INT_RADIUS",120)
                selAddress=intent.getStringExtra("ARGS_STR_IN_ADDR")
                selLat=intent.getStringExtra("ARGS_STR_IN_LAT")
                selLng=intent.getStringExtra(MapCommonAct.ARGS_STR_IN_LNG)
                selCity=intent.getStringExtra("ARGS_STR_CITY")
                selDistrict=intent.getStringExtra("ARGS_STR_DISTRICT")
                // For example, address "A" with radius 120 shows "A 120M".
                tv_area_args.text = "$selAddress $radius" + "M"
            }else{
                tv_area_type.text="不规则几何形"
                latLngArrayStr=intent.getStringExtra("LAT_LNG_ARRAY")
                latLngCenterStr=intent.getStringExtra("LAT_LNG_CENTER")
                tv_area_args.text = latLngCenterStr
            }
        }
    }

    // The dialog is built only once; switching type keeps the other type's stored values, so
    // switching back shows them again.
    private fun showTypeDialog(){
        if (null == menuDialog) {
            menuDialog = BottomSheetDialog(this)
            menuDialog?.setContentView(R.layout.bottom_dialog_contest_area_type)

            menuDialog!!.findViewById<View>(R.id.stv_menu_first)?.setOnClickListener {
                type=0
                tv_area_type.text="规则圆形"
                layout_contest_args.visibility=View.VISIBLE
                // Shows the circle summary only if address and both coordinates are set and the
                // radius is not negative; otherwise the row is blank.
                if (TextUtils.isEmpty(selAddress)||TextUtils.isEmpty(selLat)||TextUtils.isEmpty(selLng)||radius < 0){
                    tv_area_args.text = ""
                }else{
                    tv_area_args.text = "$selAddress $radius" + "M"
                }
                menuDialog?.dismiss()
            }
            menuDialog!!.findViewById<View>(R.id.stv_menu_second)?.setOnClickListener {
                type=1
                tv_area_type.text="不规则几何形"
                layout_contest_args.visibility=View.VISIBLE
                if (TextUtils.isEmpty(latLngCenterStr)){
                    tv_area_args.text = ""
                }else {
                    tv_area_args.text = latLngCenterStr
                }
                menuDialog?.dismiss()
            }
        }
        // Skips showing when the activity is finishing or the sheet is already open.
        if (!isFinishing && !menuDialog!!.isShowing) {
            menuDialog?.show()
        }
    }

    private fun toMap(){
        // The map needs to know which shape to edit, so it cannot open without a type.
        if (type==-1){
            toast("未设置类型！")
            return
        }
        val intent=Intent(this,MapCommonAct::class.java)
        //模式
        intent.putExtra("ARGS_INT_MAP_TYPE",2)
        // Start coordinates come from the saved selection first, then the location cached in
        // SPUtils; if both are empty, no start coordinate is sent.
        if (!TextUtils.isEmpty(selLat)&&!TextUtils.isEmpty(selLng)){
            intent.putExtra("ARGS_STR_IN_LAT", selLat)
            intent.putExtra(MapCommonAct.ARGS_STR_IN_LNG, selLng)
        }else{
            val locationLat = SPUtils.getInstance().lat
            val locationLng = SPUtils.getInstance().lng
            if (!TextUtils.isEmpty(locationLat) && !TextUtils.isEmpty(locationLng)) {
                intent.putExtra("ARGS_STR_IN_LAT", locationLat)
                intent.putExtra(MapCommonAct.ARGS_STR_IN_LNG, locationLng)
            }
        }
        // Only the current type's data is sent to the map.
        if (type==0){
            intent.putExtra("ARGS_INT_RADIUS", radius)
        }else{
            intent.putExtra("LAT_LNG_ARRAY", latLngArrayStr)
            intent.putExtra("LAT_LNG_CENTER",latLngCenterStr)
        }
        intent.putExtra("ARGS_INT_AREA_TYPE",type)
        startActivityForResult(intent, REQUEST_CODE_MAP)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_MAP && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (type==0){
                    // If the map omits the radius, it falls back to 120.
                    radius = data.getIntExtra("ARGS_INT_RADIUS", 120)
                    selAddress = data.getStringExtra("ARGS_STR_IN_ADDR")
                    selLat = data.getStringExtra("ARGS_STR_IN_LAT")
                    selLng = data.getStringExtra(MapCommonAct.ARGS_STR_IN_LNG)
                    selCity = data.getStringExtra("ARGS_STR_CITY")
                    selDistrict = data.getStringExtra("ARGS_STR_DISTRICT")
                    tv_area_args.text = "$selAddress $radius" + "M"
                }else{
                    latLngArrayStr=data.getStringExtra("LAT_LNG_ARRAY")
                    latLngCenterStr=data.getStringExtra("LAT_LNG_CENTER")
                    tv_area_args.text = latLngCenterStr
                }
                // Turns the confirm text green once the map has returned data.
                tvRightMenu?.setTextColor(Color.parseColor("#00C457"))
            }
        }

    }

    override fun setToolbar(
        rlToolbar: RelativeLayout,
        ivBack: ImageView,
        tvBack: TextView,
        tvTitle: TextView,
        tvRightMenu: TextView,
        ivRightMenu: ImageView
    ) {
        tvTitle.text = "比赛区域"
        this.tvRightMenu=tvRightMenu
        tvRightMenu.visibility = View.VISIBLE
        tvRightMenu.text = "确认"

        tvRightMenu.setOnClickListener {
            // Confirm needs a type first, then that type's data, before it sets the result.
            if (type==-1){
                toast("请设置区域类型")
                return@setOnClickListener
            }
            val intent=Intent()
            if (type==0){
                // A circle needs an address, both coordinates and a radius other than -1; city and
                // district are passed as they are, even when null.
                if (TextUtils.isEmpty(selAddress)||TextUtils.isEmpty(selLat)||TextUtils.isEmpty(selLng)|| radius == -1) {
                    toast("请设置范围")
                    return@setOnClickListener
                }
                intent.putExtra("ARGS_INT_RADIUS", radius)
                intent.putExtra("ARGS_STR_IN_ADDR", selAddress)
                intent.putExtra("ARGS_STR_IN_LAT", selLat)
                intent.putExtra(MapCommonAct.ARGS_STR_IN_LNG, selLng)
                intent.putExtra("ARGS_STR_CITY", selCity)
                intent.putExtra("ARGS_STR_DISTRICT", selDistrict)
            }else{
                // Only the point array is required; the center string may be null.
                if (TextUtils.isEmpty(latLngArrayStr)){
                    toast("请设置范围")
                    return@setOnClickListener
                }
                intent.putExtra("LAT_LNG_ARRAY",latLngArrayStr)
                intent.putExtra("LAT_LNG_CENTER",latLngCenterStr)
            }
            // Written for both types so the caller knows which set of extras to read.
            intent.putExtra(RESULT_TYPE,type)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }
}
