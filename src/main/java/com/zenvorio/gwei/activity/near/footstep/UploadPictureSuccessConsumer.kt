package com.zenvorio.gwei.activity.near.footstep

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UpPicture
import com.zenvorio.gwei.glide.GlideUtils
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.view.InputBoxView
import io.reactivex.functions.Consumer

/**
 * Applies the server's reply to the reported image URL to the activity's form. A successful reply
 * with an image URL stores the URL, capture time, address and coordinates, and shows the preview
 * and EXIF panel. A reply with an empty URL, or a failed reply, resets every image field. After
 * every outcome, a saved address fills in a missing one, and checkDistrict runs at the end.
 */
internal class UploadPictureSuccessConsumer(private val handler: UploadPictureHandler) : Consumer<SimpleResponse<UpPicture>> {

    @Throws(Exception::class)
    override fun accept(upPictureSimpleResponse: SimpleResponse<UpPicture>) {
        // Progress and loading are hidden first, whatever the reply.
        handler.activity.findViewById<TextView>(R.id.progress).visibility = View.GONE
        handler.activity.hideLoading()
        if (upPictureSimpleResponse.isSuccess) {
            // A successful reply is taken to carry data and an image URL; a null in either throws
            // here.
            val data = upPictureSimpleResponse.data!!
            // An empty image URL is handled like a photo with no location. The EXIF and cancel
            // views are hidden and a fixed text is put in the address box.
            if (data.imageurl!!.isEmpty()) {
                handler.activity.findViewById<LinearLayout>(R.id.layout_exif).visibility = View.GONE
                handler.activity.findViewById<AppCompatImageView>(R.id.cancel).visibility = View.GONE
                handler.activity.findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.GONE
                handler.activity.findViewById<InputBoxView>(R.id.where).tvInputContent.setText("没有获取到地址信息")
                handler.activity.findViewById<AppCompatImageView>(R.id.up).setImageResource(R.mipmap.footstep_upload)
                handler.activity.findViewById<TextView>(R.id.location_information).visibility = View.VISIBLE
                handler.activity.originImages = ""
                handler.activity.aiImages = ""
                handler.activity.images = ""
                handler.activity.exifText  = ""
            }else{
                // images and originImages both take the uploaded URL, and aiImages is left
                // unchanged.
                handler.activity.images = data.imageurl
                GlideUtils.simpleLoadImage(handler.activity.findViewById(R.id.up), handler.activity.images!!)
                handler.activity.imagetime = data.imagetime
                handler.activity.originImages = data.imageurl
                handler.activity.address = data.address
                handler.activity.longitude = data.longitude
                handler.activity.latitude = data.latitude




                // Both the photo address and the initial address are known and differ, for example
                // "A" against "B", so the user picks one in a dialog. initLatLng is assumed set
                // whenever initAddress is.
                if (!TextUtils.isEmpty(data.address) && !TextUtils.isEmpty(handler.activity.initAddress) && data.address != handler.activity.initAddress) {
                    handler.activity.showAddressSelectDialog(data, handler.activity.initAddress!!, handler.activity.initLatLng!!)
                } else {
                    // The photo's address wins. Without one, the initial address and its
                    // coordinates are used, with the LatLng doubles turned into strings.
                    if (!TextUtils.isEmpty(data.address)) {
                        handler.activity.findViewById<InputBoxView>(R.id.where).tvInputContent.setText(data.address)
                    } else if (!TextUtils.isEmpty(handler.activity.initAddress) && null != handler.activity.initLatLng) {
                        handler.activity.address = handler.activity.initAddress
                        handler.activity.findViewById<InputBoxView>(R.id.where).setInputContent(handler.activity.address)
                        handler.activity.latitude = handler.activity.initLatLng!!.latitude.toString()
                        handler.activity.longitude = handler.activity.initLatLng!!.longitude.toString()
                    }
                    // For camera shots, coordinates that are blank or exactly "0" are replaced by
                    // the stored lat/lng and the district is checked again. A value such as "0.0"
                    // does not match.
                    if (handler.activity.comeFromCamera && (TextUtils.isEmpty(handler.activity.latitude) || TextUtils.isEmpty(handler.activity.longitude) || handler.activity.latitude == "0" || handler.activity.longitude == "0")) {
                        handler.activity.latitude = SPUtils.getInstance().lat
                        handler.activity.longitude = SPUtils.getInstance().lng
                        handler.activity.checkDistrict()
                    }
                    if (handler.activity.intent.getBooleanExtra("FROM_FIGHT_ACT", false)) {
                        if (!TextUtils.isEmpty(handler.activity.address)) {
                        }
                    }
                }
                // ai_image is made INVISIBLE rather than GONE, so it keeps its layout space.
                handler.activity.findViewById<AppCompatTextView>(R.id.exif).text = "照片EXIF信息"
                handler.activity.findViewById<LinearLayout>(R.id.layout_exif).visibility = View.VISIBLE
                handler.activity.findViewById<AppCompatTextView>(R.id.photo_information).visibility = View.VISIBLE
                handler.activity.findViewById<AppCompatImageView>(R.id.cancel).visibility = View.VISIBLE
                handler.activity.findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.INVISIBLE
                handler.activity.findViewById<AppCompatImageView>(R.id.ai_image).setImageResource(R.mipmap.footstep_ai_no)
                handler.activity.findViewById<TextView>(R.id.location_information).visibility = View.GONE
                // The display form of the EXIF goes to the text view, and the raw form is kept in
                // exifText.
                handler.activity.findViewById<AppCompatTextView>(R.id.photo_information).text = data?.exif_show
                handler.activity.exifText = data?.exif
            }
        } else {
            // Failure: the server message is shown and the form is reset as in the empty-URL case.
            handler.activity.toast(upPictureSimpleResponse.message)

            handler.activity.findViewById<AppCompatImageView>(R.id.up).setImageResource(R.mipmap.footstep_upload)
            handler.activity.findViewById<TextView>(R.id.exif).visibility = View.GONE
            handler.activity.findViewById<TextView>(R.id.photo_information).visibility = View.GONE
            handler.activity.findViewById<AppCompatImageView>(R.id.cancel).visibility = View.GONE
            handler.activity.findViewById<AppCompatImageView>(R.id.ai_image).visibility = View.INVISIBLE
            handler.activity.findViewById<TextView>(R.id.location_information).visibility = View.VISIBLE
            handler.activity.originImages = ""
            handler.activity.aiImages = ""
            handler.activity.images = ""
            handler.activity.exifText = ""
            handler.activity.hideLoading()
        }
        // Runs after every branch. A saved address and its coordinates are used only if no address
        // has been set by now.
        if (!TextUtils.isEmpty(handler.activity.savedAddress) && TextUtils.isEmpty(handler.activity.address)) {
            handler.activity.findViewById<InputBoxView>(R.id.where).tvInputContent.setText(handler.activity.savedAddress)
            handler.activity.longitude = handler.activity.savedLongitude
            handler.activity.latitude = handler.activity.savedLatitude
            handler.activity.address = handler.activity.savedAddress
        }
        if (!TextUtils.isEmpty(handler.activity.originImages)){
        }
        // On the camera fallback path checkDistrict has already run, so it runs twice.
        handler.activity.checkDistrict()
    }
}
