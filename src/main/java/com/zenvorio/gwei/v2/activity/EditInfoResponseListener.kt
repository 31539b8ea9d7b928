/*
 * Loads the footprints fetched for editing into the activity's multi-picture adapter. Each server
 * item is copied field by field into a FootprintPubBean, with a LocalMedia parsed from its images
 * and footprint_id. The list replaces the adapter data, an add slot is appended when there is
 * room, and the first item is selected and bound to the form.
 */
package com.zenvorio.gwei.v2.activity

import android.view.View
import android.widget.TextView

import com.zenvorio.gwei.R
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.v2.bean.FootprintPubBean
import com.zenvorio.gwei.v2.bean.MultiFtPubResult
import com.luck.picture.lib.entity.LocalMedia

import java.util.ArrayList

class EditInfoResponseListener(private val owner: EditInfoConsumer) : OnResponseSuccessListener<MultiFtPubResult> {
    override fun onResponseSuccess(t: MultiFtPubResult) {
        owner.act.isEdit = true
        val footprintList = t.footprint_list
        val localMediaList = ArrayList<FootprintPubBean>()
        for (m in footprintList) {
            val bean = FootprintPubBean()
            val media = LocalMedia.parseHttpLocalMedia(m.images, m.footprint_id)
            bean.localMedia = media
            bean.footprint_id = m.footprint_id
            bean.title = m.title
            bean.content = m.content
            bean.images = m.images
            bean.exif = m.exif
            bean.latitude = m.latitude
            bean.longitude = m.longitude
            bean.address = m.address
            bean.footprint_type = m.footprint_type
            bean.image_width = m.image_width
            bean.image_height = m.image_height
            // The server's create_time is stored as imagetime.
            bean.imagetime = m.create_time
            bean.country = m.country
            bean.province = m.province
            bean.city = m.city
            bean.district = m.district
            bean.label_content = m.label_content
            bean.voice_url = m.voice_url
            bean.voice_length = m.voice_length
            bean.nameless = m.nameless
            bean.for_sale = m.for_sale
            localMediaList.add(bean)
        }
        owner.act.multiFtPubAdapter.setNewData(localMediaList)
        // The limit is nine slots. With eight footprints itemCount is 8, so ADD_ITEM becomes the
        // ninth; with nine footprints no add slot is added.
        if (owner.act.multiFtPubAdapter.itemCount < 9) {
            owner.act.multiFtPubAdapter.addData(owner.act.ADD_ITEM)
        }
        //绑定选中项
        owner.act.multiFtPubAdapter.selectItemIndex = 0
        // This must follow selectItemIndex = 0 so that the form shows the first footprint.
        owner.act.bindData2View()
        // itemCount includes ADD_ITEM here. Two footprints plus the add slot give 3 and show the
        // drag tip, while one footprint plus the add slot gives 2 and hides it.
        if(owner.act.multiFtPubAdapter.itemCount > 2){
            owner.act.findViewById<TextView>(R.id.tv_drag_tips).visibility = View.VISIBLE
        }else{
            owner.act.findViewById<TextView>(R.id.tv_drag_tips).visibility = View.GONE
        }
    }
}
