/*
 * Signs a user in either with phone number and password or through WeChat authorization, and sends
 * registration, password reset and WeChat phone binding to RegisterActivity under
 * REQUEST_CODE_REGISTER. Both login paths end in loadUserInfo. It fetches the profile with the
 * returned login_token, caches name, avatar and phone in SPUtils, stores the user in
 * UserDataHelper and then calls loginSuccess. The WeChat path spans several components: weChatAuth
 * sends a SendAuth request, and the reply arrives later through EventBus in onEvent, which is why
 * the activity registers in initView and unregisters in onDestroy. Every network call is tied to
 * this activity through RxJavaHelper.autoDispose.
 */
package com.zenvorio.gwei.activity.account

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.RegexUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.AccessEntity
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.entity.WxLoginUserInfoResp
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvorio.gwei.wxapi.WXEntryActivity
import com.zenvabex.common.constants.Constant
import com.zenvabex.common.entity.CmlUser
import com.zenvabex.common.entity.MessageEvent
import com.zenvabex.common.util.EventBusUtil
import com.zenvabex.common.util.SPUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.Subscribe

/**
 * 登录: 手机号 + 密码, 或微信授权; 注册、找回密码与微信绑定手机号交给 RegisterActivity。
 * 登录后保存用户, 通知 MSG_LOGIN_UPDATE, 回到原页面 (没有首页时打开首页)。
 */
class LoginActivity : MyBaseActivity() {

    override fun getScrollViewContentLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Color 0 is fully transparent, and light mode draws the status bar icons dark so they
        // stay visible on the light page.
        BarUtils.setStatusBarColor(this, 0)
        BarUtils.setStatusBarLightMode(this, true)
        // Registration must be in place before the WeChat button is tapped, because the
        // SendAuth.Resp reaches onEvent only through EventBus.
        EventBusUtil.register(this)

        iv_back.setOnClickListener { finish() }
        iv_pwd_eye.setOnClickListener { CUtils.changeInputTypePwd(iv_pwd_eye, edit_pwd) }
        stv_login.setOnClickListener { doLogin() }
        tv_register.setOnClickListener { toRegister(0) }
        // Register (type 0) and password reset open the same screen with the same request code,
        // and onActivityResult tells them apart by result code.
        tv_forget_pwd.setOnClickListener { toRegister(RegisterActivity.ARGS_RESET_PWD) }
        stv_we_chat_login.setOnClickListener { weChatAuth() }
    }

    private fun doLogin() {
        val phone = edit_phone_number.text.toString().trim()
        val password = edit_pwd.text.toString()
        // The phone is trimmed but the password is sent exactly as typed. The phone is checked
        // first, so an invalid number is reported even when the password is also empty.
        if (!RegexUtils.isMobileSimple(phone)) {
            toast("请输入正确的手机号码")
            return
        }
        if (password.isEmpty()) {
            toast("请输入密码")
            return
        }
        // This check comes after validation, so input errors are still toasted while a login is
        // pending, but a second tap cannot start another request.
        if (isRequesting) return
        isRequesting = true
        showLoading()
        // Only a response accepted by autoConfirmResponse continues into loadUserInfo with the
        // returned CmlUser, and request failures go to doRequestError.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().login(phone, password), this,
            Consumer { response: SimpleResponse<CmlUser> ->
                autoConfirmResponse(response, OnResponseSuccessListener<CmlUser> { loadUserInfo(it) })
            }, Consumer { doRequestError() })
    }

    /**
     * 登录返回的用户不带认证信息与资料, 取用户信息补全后再保存。
     */
    private fun loadUserInfo(user: CmlUser) {
        showLoading()
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getUserInfo(user.login_token), this,
            Consumer { response: SimpleResponse<UserInfo> ->
                autoConfirmResponse(response, OnResponseSuccessListener<UserInfo> { info ->
                    user.superAuth = info.isSuper_auth
                    // If userinfo is null, the cached name, avatar and phone keep their previous
                    // values, but the user is still saved and login completes.
                    info.userinfo?.let {
                        SPUtils.getInstance().put(Constant.KEY_USER_NAME, it.name)
                        SPUtils.getInstance().put(Constant.KEY_USER_AVATAR, it.portrait)
                        SPUtils.getInstance().put("KEY_USER_PHONE", it.phone)
                    }
                    // The user is stored only after superAuth has been copied onto it, so the
                    // saved user carries that flag.
                    UserDataHelper.getInstance().cmlUser = user
                    loginSuccess()
                })
            }, Consumer { doRequestError() })
    }

    private fun loginSuccess() {
        EventBusUtil.post(MessageEvent("MSG_LOGIN_UPDATE"))
        // MainActivity is started only when no instance is in the activity list, so an existing
        // one is reused rather than duplicated.
        if (ActivityUtils.getActivityList().none { it is MainActivity }) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    private fun toRegister(type: Int) {
        val intent = Intent(this, RegisterActivity::class.java)
        intent.putExtra(RegisterActivity.ARGS_INTEGER_TYPE, type)
        // Passing the trimmed phone lets the next screen start from the number already typed, and
        // it may be empty.
        intent.putExtra(RegisterActivity.ARGS_STRING_FORGET_PHONE_NUMBER, edit_phone_number.text.toString().trim())
        startActivityForResult(intent, REQUEST_CODE_REGISTER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the register/reset flow and the WeChat bind-phone flow return here under this one
        // request code.
        if (requestCode != REQUEST_CODE_REGISTER) return
        if (resultCode == RegisterActivity.REGISTER_SUCCESS && !CUtils.checkLogin(this)) {
            // 注册或绑定手机号后 RegisterActivity 已保存用户
            EventBusUtil.post(MessageEvent("MSG_LOGIN_UPDATE"))
            finish()
        } else if (resultCode == RegisterActivity.RESET_PWD_SUCCESS) {
            // After a reset, the returned number is filled in and the password cleared, so the
            // user signs in again with the new password. A null data intent leaves the phone field
            // empty.
            edit_phone_number.setText(data?.getStringExtra(RegisterActivity.ARGS_RESET_PWD_NUMBER))
            edit_pwd.setText("")
            edit_pwd.requestFocus()
        }
    }

    private fun weChatAuth() {
        val api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, true)
        if (!api.isWXAppInstalled) {
            toast("您还未安装微信客户端")
            return
        }
        val req = SendAuth.Req()
        // The state value comes back in the response, and onEvent rejects replies whose state
        // differs.
        req.scope = "snsapi_userinfo"
        req.state = WX_AUTH_STATE
        api.sendReq(req)
    }

    /**
     * WXEntryActivity 转来的授权结果: code 换 access_token, 校验后取微信资料, 再用 unionid 登录。
     */
    @Subscribe
    fun onEvent(bean: MessageEvent) {
        // Any event without a SendAuth.Resp ends here, including the MSG_LOGIN_UPDATE that this
        // activity posts itself.
        val resp = bean.getObject() as? SendAuth.Resp ?: return
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || resp.state != WX_AUTH_STATE) {
            toast("微信授权失败")
            return
        }
        showLoading()
        // The one-time code from the auth response is exchanged for access_token and openid with
        // grant type authorization_code.
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getWxAccessToken(WXEntryActivity.APP_ID,
            WXEntryActivity.APP_SECRET, resp.code, "authorization_code"), this,
            Consumer { access: AccessEntity -> checkWxToken(access) }, Consumer { doRequestError() })
    }

    private fun checkWxToken(access: AccessEntity) {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().checkAccessToken(access.access_token, access.openid), this,
            Consumer {
                // An errcode of 0 means the token checks out. Any other value ends the flow with a
                // failure message and no profile request.
                if (it.errcode != 0) {
                    doRequestError("微信授权失败")
                    return@Consumer
                }
                RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().getWxUserInfoByLogin(access.access_token, access.openid), this,
                    Consumer { wxUser: WxLoginUserInfoResp -> weChatLogin(wxUser) }, Consumer { doRequestError() })
            }, Consumer { doRequestError() })
    }

    private fun weChatLogin(wxUser: WxLoginUserInfoResp) {
        RxJavaHelper.autoDispose(RetrofitUtils.getDefServer().weixinLogin(wxUser.nickname, wxUser.openid, wxUser.headimgurl, wxUser.unionid), this,
            Consumer { response: SimpleResponse<CmlUser> ->
                if (response.code == CODE_BIND_PHONE) {
                    // 微信账号还没有手机号: 绑定后由 RegisterActivity 登录
                    hideLoading()
                    toast(response.message)
                    val intent = Intent(this, RegisterActivity::class.java)
                    intent.putExtra(RegisterActivity.ARGS_INTEGER_TYPE, RegisterActivity.ARGS_WE_CHAT_BIND_PHONE)
                    intent.putExtra(RegisterActivity.ARGS_STRING_WE_CHAT_OPEN_ID, wxUser.openid)
                    intent.putExtra(RegisterActivity.ARGS_STRING_WE_CHAT_UNION_ID, wxUser.unionid)
                    intent.putExtra(RegisterActivity.ARGS_STRING_WE_CHAT_NICK_NAME, wxUser.nickname)
                    intent.putExtra(RegisterActivity.ARGS_STRING_WE_CHAT_PORTRAIT, wxUser.headimgurl)
                    // Because REQUEST_CODE_REGISTER is used here, a successful bind comes back
                    // through the REGISTER_SUCCESS branch of onActivityResult and closes this
                    // screen.
                    startActivityForResult(intent, REQUEST_CODE_REGISTER)
                    return@Consumer
                }
                // Any other code takes the normal path, so a WeChat login that returns a user
                // continues into loadUserInfo exactly like a password login.
                autoConfirmResponse(response, OnResponseSuccessListener<CmlUser> { loadUserInfo(it) })
            }, Consumer { doRequestError() })
    }

    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }

    companion object {
        const val REQUEST_CODE_REGISTER = 1
        const val WX_AUTH_STATE = "gwei_wx_login"

        /** weixin_login_v2: 微信用户还没有绑定手机号 */
        const val CODE_BIND_PHONE = 2
    }
}
