/*
 * Receives the WeChat SDK's pay callback the same way WXEntryActivity does, reusing its APP_ID,
 * and finishes on every path. Only pay responses become events: the error code is turned into a
 * success flag and a user text, and both are posted together as a WXPayResult.
 */
package com.zenvorio.gwei.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvorio.gwei.entity.WXPayResult
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil

/**
 * 微信支付回调页: 支付结果以 WXPayResult 发给等待支付的页面。
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // An unhandled intent brings no callback, so finishing here keeps the screen from staying
        // open.
        if (!WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID).handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK gives success. ERR_USER_CANCEL and every other code give failure and differ
            // only in the message; for example, a cancel posts (false, 支付已取消).
            val message = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> "支付成功"
                BaseResp.ErrCode.ERR_USER_CANCEL -> "支付已取消"
                else -> "支付失败"
            }
            EventBusUtil.post(MessageEvent(WXPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK, message)))
        }
        finish()
    }
}
