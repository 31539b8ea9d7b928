/*
 * Receives callbacks from the WeChat SDK by handing each incoming intent to an API object, which
 * then calls onReq or onResp. Every path ends in finish. An auth response is posted on the event
 * bus as it is, a share response is posted with its code, and any other response type posts no
 * event.
 */
package com.zenvorio.gwei.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil

/**
 * 微信回调页: 微信授权登录的结果 (SendAuth.Resp, 带 code) 交给 LoginActivity; 分享的结果 (SendMessageToWX.Resp) 以 10021 交给 ShareHelper。
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback; without it, a reused
        // instance would still report the first intent.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // When the SDK does not handle the intent no callback follows, so the activity finishes
        // here instead.
        if (!WXAPIFactory.createWXAPI(this, APP_ID, true).handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            EventBusUtil.post(MessageEvent(resp))
        } else if (resp is SendMessageToWX.Resp) {
            EventBusUtil.post(MessageEvent(10021, resp))
        }
        finish()
    }

    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"
        const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    }
}
