package com.zenvorio.gwei.activity.near.footstep

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.R
import com.zenvorio.gwei.oss.OssService
import com.zenvabex.common.base.BaseActivity
import com.zenvabex.common.entity.SearchHistory
import java.util.ArrayList
import org.litepal.LitePal

class FootStepAddActivity : BaseActivity() {

    private lateinit var oss: OSSClient
    private lateinit var mService: OssService
    var labelList: ArrayList<SearchHistory>? = null
    var altitude: Int = 0
    private var labelAdapter: BaseQuickAdapter<SearchHistory, BaseViewHolder>? = null


    private fun initOss() {
        // OSS uses plain access-key credentials; every request through this client is signed with
        // this pair.
        val credentialProvider = OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET")

        val conf = ClientConfiguration()
        // Connection and socket timeouts are 60 000 ms, i.e. one minute each.
        conf.connectionTimeout = 60 * 1000
        conf.socketTimeout = 60 * 1000
        conf.maxConcurrentRequest = 5
        // A failed request is retried up to twice, so at most three attempts are made.
        conf.maxErrorRetry = 2
        conf.isHttpDnsEnable = false
        OSSLog.disableLog()
        oss = OSSClient(applicationContext, System.getProperty("gwei.server") ?: "http://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf.apply { ipWithHeader = "oss-cn-shenzhen.aliyuncs.com" })

        // All uploads through mService target this bucket on the Shenzhen endpoint.
        mService = OssService(oss, "gwei-app-pic")

    }

    /*-------------------------labelRecyclerView -------------------- */
    private fun initTagRecyclerView() {
        val labelRecyclerView: RecyclerView = findViewById(R.id.labelRecyclerView)
        labelRecyclerView.layoutManager = LinearLayoutManager(this@FootStepAddActivity, LinearLayoutManager.HORIZONTAL, false)
        labelAdapter = object : BaseQuickAdapter<SearchHistory, BaseViewHolder>(R.layout.item_tag_default) {
            override fun convert(helper: BaseViewHolder, item: SearchHistory?) {
                if (item == null) {
                    return
                }
                // Tag text, highlighted while selected
                helper.setText(R.id.tv_tag, item.content)
                val tagView = helper.getView<View>(R.id.tv_tag)
                // Colours are only applied when the layout's tv_tag is a SuperTextView; otherwise
                // only text is set.
                if (tagView is SuperTextView) {
                    if (item.isSelect) {
                        tagView.setSolid(Color.parseColor("#4BD49C"))
                        tagView.setTextColor(-0x1)
                    } else {
                        tagView.setSolid(Color.parseColor("#F4F5F5"))
                        tagView.setTextColor(Color.parseColor("#333333"))
                    }
                }
                helper.addOnClickListener(R.id.tv_tag)
            }
        }
        labelAdapter?.setOnItemChildClickListener { _, childView, position ->
            val item = labelAdapter?.getItem(position) ?: return@setOnItemChildClickListener
            // Address labels cannot be toggled; tapping them leaves their state unchanged.
            if (item.isAddressLabel) {
                return@setOnItemChildClickListener
            }
            // Selection lives on the entity, so convert redraws the same colours when the row is
            // rebound or scrolled back into view.
            item.isSelect = !item.isSelect
            // A SuperTextView is recoloured in place to avoid rebinding the row; any other view
            // type falls back to a full refresh so convert applies the state.
            if (childView is SuperTextView) {
                if (item.isSelect) {
                    val superTextView = childView as SuperTextView
                    superTextView.setSolid(Color.parseColor("#4BD49C"))
                    superTextView.setTextColor(-0x1)
                } else {
                    val superTextView = childView as SuperTextView
                    superTextView.setSolid(Color.parseColor("#F4F5F5"))
                    superTextView.setTextColor(Color.parseColor("#333333"))
                }
            } else {
                labelAdapter?.notifyDataSetChanged()
            }

        }

        // Loads at most 100 saved labels of type 1003, newest first; empty-content rows are
        // excluded. The cast assumes find returns an ArrayList.
        labelList = LitePal.order("timeCreate desc").where("type = 1003 and content !=''")
                .limit(100).find(SearchHistory::class.java) as ArrayList<SearchHistory>
        if (labelList == null) {
            labelList = ArrayList()
        }
        labelAdapter?.setNewData(labelList)

        // Shown when no labels are stored; tapping it opens label selection so the first label can
        // be added.
        val emptyView = View.inflate(this@FootStepAddActivity, R.layout.empty_view_footprint_add, null)
        emptyView.setOnClickListener {
            toLabelSelect()
        }

        labelAdapter?.setEmptyView(emptyView)

        val recyclerView: RecyclerView = findViewById(R.id.labelRecyclerView)
        recyclerView.adapter = labelAdapter
    }


}
