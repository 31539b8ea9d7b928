/*
 * Handles child clicks in the multi-picture adapter of FootprintPubAct. The add slot saves the
 * title, content and labels into tempPubBean and then opens the add-picture screen. The delete
 * icon opens a confirm dialog whose answer goes to MultiImgDeleteListener. The edit label either
 * opens the add-picture screen or writes the form into the current bean and moves the selection.
 * Tapping the image plays a video or opens a view-only preview of all pictures.
 */
package com.zenvorio.gwei.v2.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenvorio.gwei.R
import com.zenvorio.gwei.dialog.DefTipsDialog
import com.zenvorio.gwei.v2.pic.PicPreviewAct
import com.luck.picture.lib.PictureVideoPlayActivity
import com.luck.picture.lib.entity.LocalMedia

class MultiImgItemClickListener(val act: FootprintPubAct) :
        BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // If there is no item at position, the click is ignored.
        val item = act.multiFtPubAdapter.getItem(position) ?: return
        if (item.isAdded) {
            //添加项的点击
            act.tempPubBean.title = act.findViewById<EditText>(R.id.edit_title).text.toString()
            act.tempPubBean.content = act.findViewById<EditText>(R.id.edit_content).text.toString()
            act.tempPubBean.label_content = act.getLabelArrayStr()
            act.toAddPicAct()
        } else {
            // view is forced non-null here, so a null view throws.
            when (view!!.id) {
                R.id.iv_item_delete -> {
                    // pubType 6 and 7 are treated as video both here and in the image branch; in
                    // this dialog that only changes the prompt text.
                    DefTipsDialog.getInstance(act)
                            .setTitle("提示")
                            .setContent(
                                    if (act.pubType == 6 || act.pubType == 7) {
                                        "是否删除选中视频？"
                                    } else {
                                        "是否删除选中图片？"
                                    }
                            )
                            .setLeftBtnText("删除")
                            .setRightBtnText("取消")
                            .setOnBtnClickListener(MultiImgDeleteListener(item,this,view,position))
                            .show()
                }
                R.id.tv_item_edit -> {
                    // In task, destination or single-image mode (either id other than -1, or
                    // isSingleImg), the edit click opens the add-picture screen instead of
                    // switching the selection.
                    if (act.taskInfoId != -1 || act.destinationArgsId != -1 ||
                            act.isSingleImg) {
                        //跳转添加图片
                        act.toAddPicAct()
                    } else {
                        //切换选中项前，保存数据
                        act.tempPubBean.title = act.findViewById<EditText>(R.id.edit_title).text.toString()
                        act.tempPubBean.content = act.findViewById<EditText>(R.id.edit_content).text.toString()
                        act.tempPubBean.label_content = act.getLabelArrayStr()
                        var isNeedUpdate = false
                        //存在被选中的才需要保存当前界面数据
                        if (act.multiFtPubAdapter.selectItem != null) {
                            // The form is written into the old selected item before the index
                            // changes. Reversing this order would write the old text into the
                            // newly tapped item.
                            act.submitData2Bean(act.multiFtPubAdapter.selectItem)
                            isNeedUpdate  = true
                        }
                        act.multiFtPubAdapter.selectItemIndex = position
                        // When nothing was selected before, the index still changes, but the form
                        // fields are not rebound.
                        if (isNeedUpdate) {
                            //绑定新的选中项
                            act.bindData2View()
                        }
                    }
                }
                R.id.iv_item_img -> {
                    //点击图片，查看大图
                    if (act.pubType == 6 || act.pubType == 7) {
                        //视频 - 播放视频
                        val localPath: String? = item.path ?: item.localMedia?.path
                        // A local path is used only if it ends with .mp4. Otherwise the code falls
                        // back to video_url; for example, a path ending in .jpg uses the uploaded
                        // URL.
                        val path: String? = if(TextUtils.isEmpty(localPath) || !localPath!!.endsWith(".mp4")){
                            item.video_url
                        }else{
                            //本地视频，还没上传
                            localPath
                        }
                        // If neither source gives a path, nothing is started.
                        if (path != null) {
                            val playIntent = Intent(act, PictureVideoPlayActivity::class.java)
                            playIntent.putExtra("videoPath", path)
                            playIntent.putExtra("isExternalPreviewVideo", true)
                            act.startActivity(playIntent)
                        }
                    } else {
                        //图片
                        val selectList = ArrayList<LocalMedia>()
                        // Items with neither a localMedia nor a non-empty imgUrl are skipped, so
                        // selectList can hold fewer entries than the adapter data.
                        act.multiFtPubAdapter.data.forEach {
                            if(it.localMedia != null){
                                //本地媒体
                                selectList.add(it.localMedia)
                            }else if(!TextUtils.isEmpty(it.imgUrl)){
                                //网络媒体
                                val ldv = LocalMedia()
                                ldv.setImgUrl(it.imgUrl)
                                ldv.setWidth(it.image_width)
                                ldv.setHeight(it.image_height)
                                selectList.add(ldv)
                            }
                        }
                        // selectList is passed as both list arguments, together with the tapped
                        // position and the list's size.
                        val picPreviewIntent = PicPreviewAct.makeIntent(act, selectList, selectList, position, selectList.size, -1, 1, 9)
                        picPreviewIntent.putExtra("ARGS_ONLY_PREVIEW", true)
                        act.startActivity(picPreviewIntent)
                    }
                }
            }
        }
    }
}
