/*
 * Runs one screen for four phone-and-SMS flows, chosen by an int intent extra: registration,
 * binding a phone to a WeChat login, password reset and account logoff. initView fits the shared
 * layout to the mode and wires the text, focus and click listeners; in logoff mode it also
 * requests a code at once. getSmsCode sends a code and records the number in codePhoneNumber,
 * which doNext later requires before it validates the inputs and calls doRegister, doBindPhone,
 * doResetPwd or doLogoff. Each of these chains Retrofit calls through RxJavaHelper.autoDispose,
 * and success ends either in toHome or in a result code handed back to the caller before finish.
 */
package com.zenvorio.gwei.activity.account

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SpanUtils
import com.coorchice.library.SuperTextView
import com.zenvorio.gwei.MainActivity
import com.zenvorio.gwei.R
import com.zenvorio.gwei.activity.MainWebViewOtherActivity
import com.zenvorio.gwei.activity.MyBaseActivity
import com.zenvorio.gwei.common.SimpleTextWatcher
import com.zenvorio.gwei.common.UserDataHelper
import com.zenvorio.gwei.entity.SimpleResponse
import com.zenvorio.gwei.entity.UserInfo
import com.zenvorio.gwei.util.AnalyticsUtils
import com.zenvorio.gwei.util.CUtils
import com.zenvorio.gwei.util.OnResponseSuccessListener
import com.zenvorio.gwei.util.RetrofitUtils
import com.zenvorio.gwei.util.RxJavaHelper
import com.zenvabex.common.entity.CmlUser
import com.zenvabex.common.entity.MessageEvent
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * The two fields declared here, pagerType and codePhoneNumber, are the only state this class keeps
 * between callbacks; every view is looked up again by id each time it is used.
 */
class RegisterActivity : MyBaseActivity() {

    /**
     * Read once in initView from ARGS_INTEGER_TYPE and defaulting to 0 when the extra is absent;
     * doNext, getSmsCode and checkFinishBtn all branch on it later.
     */
    var pagerType = 0    // 0-注册 1-绑定手机号 2-重置密码 3-注销

    /**
     * Phone number the current flow will submit. It is set when sendSMSCode succeeds, or seeded
     * from ARGS_STRING_FORGET_PHONE_NUMBER in reset and logoff modes. doNext refuses to go on
     * while it is empty, and the submit calls take this value rather than re-reading the edit
     * field.
     */
    var codePhoneNumber = ""

    companion object{
        /**
         * Intent key for the mode int; 0, or any value not listed below, runs the registration
         * branches everywhere in this class.
         */
        const val ARGS_INTEGER_TYPE = "ARGS_INT_TYPE"

        const val ARGS_WE_CHAT_BIND_PHONE = 1 // 微信绑定手机号
        const val ARGS_RESET_PWD = 2 // 重置密码
        const val ARGS_LOGOFF = 3 // 注销

        /**
         * Carries the phone number for reset and logoff modes; logoff closes the screen without
         * it, while reset only treats it as a prefill.
         */
        const val ARGS_STRING_FORGET_PHONE_NUMBER = "ARGS_STRING_FORGET_PHONE_NUMBER"
        /**
         * The four WeChat extras are read only in doBindPhone and forwarded to weixinBindPhone and
         * weixinLogin.
         */
        const val ARGS_STRING_WE_CHAT_UNION_ID = "ARGS_STRING_WE_CHAT_UNION_ID"
        const val ARGS_STRING_WE_CHAT_OPEN_ID = "ARGS_STRING_WE_CHAT_OPEN_ID"
        const val ARGS_STRING_WE_CHAT_NICK_NAME = "ARGS_STRING_WE_CHAT_NICK_NAME"
        const val ARGS_STRING_WE_CHAT_PORTRAIT = "ARGS_STRING_WE_CHAT_PORTRAIT"

        /**
         * 注册成功
         */
        const val REGISTER_SUCCESS = -99

        /**
         * The custom result codes are negative, so they differ from Activity.RESULT_OK (-1) and
         * RESULT_CANCELED (0). REGISTER_SUCCESS is set by toHome; this one is set by doResetPwd
         * together with the number under ARGS_RESET_PWD_NUMBER.
         */
        const val RESET_PWD_SUCCESS = -98
        const val ARGS_RESET_PWD_NUMBER = "ARGS_RESET_PWD_NUMBER"
    }

    /**
     * Supplies the layout whose views initView and the other methods look up by id.
     */
    override fun getScrollViewContentLayoutId(): Int {
       return R.layout.activity_register
    }
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Colour 0 is fully transparent; light mode gives the status bar dark icons.
        BarUtils.setStatusBarColor(this,0)
        BarUtils.setStatusBarLightMode(this,true)

        // Pushes the back button down by the status bar height so the bar does not cover it.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.iv_back))

        pagerType = intent.getIntExtra(ARGS_INTEGER_TYPE, 0)

        // Bind mode hides the password widgets; checkFinishBtn and doNext both skip the password
        // test for this mode, so edit_pwd is never read here.
        if (pagerType == ARGS_WE_CHAT_BIND_PHONE){
            findViewById<TextView>(R.id.tv_pager_tips).text = "绑定手机号码"
            findViewById<View>(R.id.view_placeholder_phone_sms).visibility = View.GONE

            findViewById<EditText>(R.id.edit_pwd).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_pwd_clear).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_pwd_eye).visibility = View.GONE
        }

        // Reset keeps the password field for the new password and hides the agreement checkbox,
        // which doNext does not require in this mode.
        if (pagerType == ARGS_RESET_PWD){
            findViewById<TextView>(R.id.tv_pager_tips).text = "重置密码"
            findViewById<SuperTextView>(R.id.stv_protocol_tips).visibility = View.GONE

            val forgetPhoneNumber = intent.getStringExtra(ARGS_STRING_FORGET_PHONE_NUMBER)
            // A passed number seeds codePhoneNumber, so doNext's non-empty check passes even
            // before a code is requested; a later successful getSmsCode overwrites it with the
            // field text. The cursor moves to the end of the number and focus jumps to the code
            // field.
            if (!TextUtils.isEmpty(forgetPhoneNumber)) {
                codePhoneNumber = forgetPhoneNumber!!
                findViewById<EditText>(R.id.edit_phone_number).setText(forgetPhoneNumber)
                findViewById<EditText>(R.id.edit_phone_number).setSelection(findViewById<EditText>(R.id.edit_phone_number).text.length)
                findViewById<EditText>(R.id.edit_phone_number_sms).requestFocus()
            }
        }

        // Logoff hides the password and agreement widgets and disables the phone field, so the
        // code can only go to the passed number.
        if (pagerType == ARGS_LOGOFF){
            findViewById<TextView>(R.id.tv_pager_tips).text = "手机号码验证"
            findViewById<View>(R.id.view_placeholder_phone_sms).visibility = View.GONE

            findViewById<EditText>(R.id.edit_pwd).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_pwd_clear).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_pwd_eye).visibility = View.GONE
            findViewById<SuperTextView>(R.id.stv_protocol_tips).visibility = View.GONE

            val forgetPhoneNumber = intent.getStringExtra(ARGS_STRING_FORGET_PHONE_NUMBER)
            // Without a number this mode cannot proceed, so the screen closes; the return also
            // skips all listener setup below.
            if (TextUtils.isEmpty(forgetPhoneNumber)) {
              toast("手机号码获取失败！")
              finish()
              return
            }
            codePhoneNumber = forgetPhoneNumber!!
            findViewById<EditText>(R.id.edit_phone_number).setText(forgetPhoneNumber)
            findViewById<EditText>(R.id.edit_phone_number).isEnabled = false
            findViewById<EditText>(R.id.edit_phone_number_sms).requestFocus()
            // Requests the code as soon as the screen opens, with smsType logoff; the send button
            // wired below handles resends after the countdown.
            getSmsCode()
        }


        // 我已阅读并同意《G位用户使用协议》
        findViewById<SuperTextView>(R.id.stv_protocol_tips).setText(
            SpanUtils.with(findViewById(R.id.stv_protocol_tips))
                .append("我已阅读并同意")
                .append("《G位用户使用协议》").setClickSpan(object:ClickableSpan(){
                    // Draws the agreement title grey and underlined in place of the default link
                    // style.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#ACADAD")
                        ds.isUnderlineText = true
                    }
                    override fun onClick(widget: View) {
                        // Opens the agreement page through openProtocol with type 1.
                        openProtocol("G位用户使用协议",1)
                    }
                })
                .create())

        // 单击回调
        findViewById<SuperTextView>(R.id.stv_protocol_tips).setOnClickListener(object :View.OnClickListener{
            // The view's selected flag is the agreement state that doNext checks; each tap flips
            // it and swaps the check drawable to match.
            override fun onClick(view: View) {

                findViewById<SuperTextView>(R.id.stv_protocol_tips).isSelected = !findViewById<SuperTextView>(R.id.stv_protocol_tips).isSelected
                findViewById<SuperTextView>(R.id.stv_protocol_tips).setDrawable(
                    if (findViewById<SuperTextView>(R.id.stv_protocol_tips).isSelected)
                        R.drawable.svg_checked_2 else R.drawable.shape_uncheck)
            }
        })

        // One listener serves all three fields and tells them apart by view id. A clear icon shows
        // only while its field is focused and non-empty, so leaving a filled phone field hides its
        // icon.
        val mFocusChangeListener = object:View.OnFocusChangeListener{
            override fun onFocusChange(view: View, doFocuse: Boolean) {
                if(view.id == R.id.edit_phone_number){
                    findViewById<ImageView>(R.id.iv_phone_number_clear).visibility = if ((!findViewById<EditText>(R.id.edit_phone_number).text.isNullOrEmpty()) && doFocuse )
                         View.VISIBLE else View.GONE
                    return
                }
                if(view.id == R.id.edit_phone_number_sms){
                    findViewById<ImageView>(R.id.iv_sms_clear).visibility = if ((!findViewById<EditText>(R.id.edit_phone_number_sms).text.isNullOrEmpty()) && doFocuse )
                        View.VISIBLE else View.GONE
                    return
                }
                if(view.id == R.id.edit_pwd){
                    findViewById<ImageView>(R.id.iv_pwd_clear).visibility = if ((!findViewById<EditText>(R.id.edit_pwd).text.isNullOrEmpty()) && doFocuse )
                        View.VISIBLE else View.GONE
                    return
                }
            }
        }

        findViewById<EditText>(R.id.edit_phone_number).onFocusChangeListener = mFocusChangeListener
        findViewById<EditText>(R.id.edit_phone_number_sms).onFocusChangeListener = mFocusChangeListener
        findViewById<EditText>(R.id.edit_pwd).onFocusChangeListener = mFocusChangeListener

        // Each keystroke updates the clear icon and recolours the finish button via
        // checkFinishBtn.
        findViewById<EditText>(R.id.edit_phone_number).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.iv_phone_number_clear).visibility = if ((!s.isNullOrEmpty())) View.VISIBLE else View.GONE
                checkFinishBtn()
            }
        })

        findViewById<EditText>(R.id.edit_phone_number_sms).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.iv_sms_clear).visibility = if ((!s.isNullOrEmpty())) View.VISIBLE else View.GONE
                checkFinishBtn()
            }
        })

        // Unlike the phone and code watchers, this one also requires focus, matching what the
        // focus listener does for edit_pwd.
        findViewById<EditText>(R.id.edit_pwd).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.iv_pwd_clear).visibility = if ((!s.isNullOrEmpty()) && findViewById<EditText>(R.id.edit_pwd).hasFocus()) View.VISIBLE else View.GONE
                checkFinishBtn()
            }
        })

        // Clearing through setText fires the text watcher, which hides the icon and recolours the
        // finish button.
        findViewById<ImageView>(R.id.iv_phone_number_clear).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.edit_phone_number).setText("")
            }

        })
        findViewById<ImageView>(R.id.iv_sms_clear).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.edit_phone_number_sms).setText("")
            }
        })
        findViewById<ImageView>(R.id.iv_pwd_clear).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.edit_pwd).setText("")
            }
        })

        findViewById<ImageView>(R.id.iv_pwd_eye).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // 隐藏或显示密码框中的内容
                CUtils.changeInputTypePwd(view as ImageView,findViewById<EditText>(R.id.edit_pwd))
            }
        })

        // getSmsCode disables this button for the countdown and enables it again when the
        // countdown completes.
        findViewById<SuperTextView>(R.id.stv_btn_sms_code).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                getSmsCode()
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })


        findViewById<SuperTextView>(R.id.stv_finish).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // 完成
                doNext()
            }
        })

    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: agreement (register
     * and bind only), codePhoneNumber present, non-empty code, then a password of at least six
     * trimmed characters (register and reset only). Only when all of these pass does it claim
     * isRequesting and dispatch by mode; an unmatched mode falls through to registration.
     */
    private fun doNext(){

        if(pagerType != ARGS_RESET_PWD && pagerType != ARGS_LOGOFF && !findViewById<SuperTextView>(R.id.stv_protocol_tips).isSelected){
            toast("请充分阅读并同意 《G位用户使用协议》")
            return
        }

        // Empty means no code has been sent and no number was passed in, so focus goes back to the
        // phone field.
        if(TextUtils.isEmpty(codePhoneNumber)){
            toast("请获取短信验证码")
            findViewById<EditText>(R.id.edit_phone_number).requestFocus()
            return
        }

        val smsCode = findViewById<EditText>(R.id.edit_phone_number_sms).text.toString()
        if(smsCode.isEmpty()){
            toast("请输入短信验证码")
            findViewById<EditText>(R.id.edit_phone_number_sms).requestFocus()
            return
        }

        var passwordStr = ""
        if (pagerType != ARGS_WE_CHAT_BIND_PHONE && pagerType != ARGS_LOGOFF) {
            passwordStr = findViewById<EditText>(R.id.edit_pwd).text.toString().trim()
            // Length is counted after trim, e.g. " abc12 " becomes "abc12", 5 characters, and is
            // rejected with the length message.
            if (passwordStr.isEmpty() || passwordStr.length < 6) {
                if (passwordStr.isEmpty()) {
                    toast("请输入密码")
                } else {
                    toast("请输入正确的密码（6-20位）")
                }
                findViewById<EditText>(R.id.edit_pwd).requestFocus()
                return
            }
        }

        // Checked after validation, so a tap with bad input still shows its toast even while a
        // request is running.
        if (isRequesting) return
        isRequesting = true

        if(pagerType == ARGS_WE_CHAT_BIND_PHONE){
            AnalyticsUtils.getInstance().logEvent("binding_phone_wx")
            doBindPhone(codePhoneNumber,smsCode)
            return
        }

        if(pagerType == ARGS_RESET_PWD){
            // 重置密码
            AnalyticsUtils.getInstance().logEvent("reset_pwd")
            doResetPwd(codePhoneNumber,smsCode,passwordStr)
            return
        }

        if(pagerType == ARGS_LOGOFF){
            // 注销
            doLogoff(smsCode)
            return
        }

        // Registration is the default branch for pagerType 0 and any unlisted value.
        AnalyticsUtils.getInstance().logEvent("register_end")
        doRegister(codePhoneNumber,smsCode,passwordStr)
    }

    /**
     * Sends the stored login token with the code. On success it shows the server message and
     * returns RESULT_OK to the caller; errors in the stream go to doRequestError.
     */
    private fun doLogoff(smsCode:String){
        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().logoff(  UserDataHelper.getInstance().loginToken, smsCode),
            this, Consumer { response: SimpleResponse<Any> ->
                autoConfirmResponse(response, object : OnResponseSuccessListener<Any> {
                    override fun onResponseSuccess(data: Any) {
                        toast(response.msg)
                        setResult(RESULT_OK)
                        finish()
                    }
                })
            }, Consumer { doRequestError() }
        )
    }

    /**
     * 微信绑定手机号流程:
     * 1 checkCode判断验证码是否正确
     * 2 weixinBindPhone绑定手机号
     * 3 weixinLogin微信登录
     * 4 getUserInfo获取用户信息
     */
    private fun doBindPhone(phoneNumberStr:String,smsCodeStr:String){

        showLoading()
        // Each of the four steps starts only from the previous step's onResponseSuccess, so the
        // chain stops at the first step that does not succeed; every stream has its own error
        // consumer calling doRequestError.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().checkCode( phoneNumberStr , smsCodeStr, "bind_weixin"),
            this, Consumer{ response: SimpleResponse<String?> ->
                autoConfirmResponse(response, object : OnResponseSuccessListener<String?> {
                    override fun onResponseSuccess(data: String?) {
                        toast(response.message)
                        showLoading()

                        // The WeChat extras are read once and reused for both calls below, in
                        // different argument orders: weixinBindPhone takes open id, union id,
                        // portrait, nickname, while weixinLogin takes nickname, open id, portrait,
                        // union id.
                        val stringExtra = intent.getStringExtra(ARGS_STRING_WE_CHAT_OPEN_ID)
                        val stringExtra1 = intent.getStringExtra(ARGS_STRING_WE_CHAT_UNION_ID)
                        val stringExtra2 = intent.getStringExtra(ARGS_STRING_WE_CHAT_NICK_NAME)
                        val stringExtra3 = intent.getStringExtra(ARGS_STRING_WE_CHAT_PORTRAIT)

                        // Sends codePhoneNumber, the same value doNext passed as phoneNumberStr,
                        // with the code that checkCode just accepted.
                        RxJavaHelper.autoDispose(
                            RetrofitUtils.getDefServer().weixinBindPhone( codePhoneNumber,
                                smsCodeStr,
                                stringExtra,
                                stringExtra1,
                                stringExtra3,
                                stringExtra2),
                            this@RegisterActivity,
                            Consumer { response: SimpleResponse<Any> ->
                                autoConfirmResponse(response, object : OnResponseSuccessListener<Any> {
                                        override fun onResponseSuccess(data: Any) {
                                            showLoading()
                                            // 微信登录
                                            RxJavaHelper.autoDispose(
                                                RetrofitUtils.getDefServer().weixinLogin(stringExtra2,stringExtra,stringExtra3,stringExtra1),
                                                this@RegisterActivity,
                                                Consumer { response: SimpleResponse<CmlUser> ->
                                                    autoConfirmResponse(response, object : OnResponseSuccessListener<CmlUser> {
                                                        // data is the logged-in user; its login_token is
                                                        // used to fetch the full profile before going home.
                                                        override fun onResponseSuccess(data: CmlUser) {

                                                            //请求用户信息
                                                            RxJavaHelper.autoDispose(
                                                                RetrofitUtils.getDefServer().getUserInfo(data.login_token),
                                                                this@RegisterActivity,
                                                                Consumer { response: SimpleResponse<UserInfo> ->
                                                                    autoConfirmResponse(response, object : OnResponseSuccessListener<UserInfo> {
                                                                        override fun onResponseSuccess(userInfo: UserInfo) {
                                                                            // Copies the super auth flag from the profile onto
                                                                            // the user object that toHome stores.
                                                                            data.superAuth = userInfo.isSuper_auth // 更新认证信息
                                                                            toHome(data)
                                                                        }
                                                                    })
                                                                }, Consumer { doRequestError() }
                                                            )
                                                        }
                                                    })
                                                }, Consumer { doRequestError() }
                                            )
                                        }
                                    }
                                )
                            }, Consumer { doRequestError() }
                        )
                    }
                })
            }, Consumer { doRequestError() }
        )

    }



    /**
     * 重置密码
     */
    private fun doResetPwd(phoneNumberStr:String,smsCodeStr:String,passwordStr:String){

        showLoading()
        // The new password fills both password arguments. On success the caller gets
        // RESET_PWD_SUCCESS, with the phone number under ARGS_RESET_PWD_NUMBER.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().forgetPassword( phoneNumberStr , smsCodeStr, passwordStr,passwordStr),
            this, Consumer{ response: SimpleResponse<CmlUser?> ->
                autoConfirmResponse(response, object : OnResponseSuccessListener<CmlUser?> {
                    override fun onResponseSuccess(data: CmlUser?) {
                        toast(response.message)

                        showLoading()

                        val intent = Intent()
                        intent.putExtra(ARGS_RESET_PWD_NUMBER,codePhoneNumber)
                        setResult(RESET_PWD_SUCCESS,intent)
                        finish()
                    }
                })
            }, Consumer { doRequestError() }
        )
    }



    /**
     * 注册流程,1 checkCode判断验证码是否正确 2 用户注册接口
     */
    private fun doRegister(phoneNumberStr:String,smsCodeStr:String,passwordStr:String){
        showLoading()
        // Two steps: checkCode with type reg, then register with the same code and the password in
        // both password arguments. The CmlUser from register goes to toHome, which only returns
        // REGISTER_SUCCESS when it is null.
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().checkCode( phoneNumberStr , smsCodeStr, "reg"),
            this, Consumer{ response: SimpleResponse<String?> ->
                autoConfirmResponse(response, object : OnResponseSuccessListener<String?> {
                    override fun onResponseSuccess(data: String?) {
                        toast(response.message)

                        showLoading()
                        RxJavaHelper.autoDispose(
                            RetrofitUtils.getDefServer().register( codePhoneNumber, smsCodeStr, passwordStr,passwordStr),
                            this@RegisterActivity,
                            Consumer { response: SimpleResponse<CmlUser?> ->
                                autoConfirmResponse(response, object : OnResponseSuccessListener<CmlUser?> {
                                    override fun onResponseSuccess(data: CmlUser?) {
                                        toHome(data)
                                    }
                                })
                            }, Consumer { doRequestError() }
                        )
                    }
                })
            }, Consumer { doRequestError() }
        )

    }


    /**
     * Stores the user in UserDataHelper, then either starts MainActivity flagged
     * KEY_ARGS_NEW_ACCOUNT when none is in the activity stack, or posts
     * MSG_LOGIN_UPDATE_NEW_REGISTER on EventBus for the one already running. The caller gets
     * REGISTER_SUCCESS in every case.
     */
    fun toHome(data: CmlUser? = null){

        if(data == null){
            // 无用户数据时只返回注册成功结果
            setResult(REGISTER_SUCCESS)
            finish()
            return
        }

        // Saved before MainActivity starts or the event is posted, so the user is in place before
        // either.
        UserDataHelper.getInstance().cmlUser = data

        var isExists = false
        // Scans the activity list kept by ActivityUtils; the first MainActivity found ends the
        // loop.
        for (activity in ActivityUtils.getActivityList()) {
            if (activity is MainActivity) {
                isExists = true
                break
            }
        }

        setResult(REGISTER_SUCCESS)
        if (!isExists) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("KEY_ARGS_NEW_ACCOUNT", true)
            startActivity(intent)
        } else {
            EventBus.getDefault().post(MessageEvent("MSG_LOGIN_UPDATE_NEW_REGISTER"))
        }

        finish()
    }

    // 获取验证码
    private fun getSmsCode(){

        // Reads the edit field, not codePhoneNumber, so in reset mode a number typed over the
        // prefill is the one that gets the code; isMobileSimple is only a format test.
        val phoneNumber = findViewById<EditText>(R.id.edit_phone_number).text.toString()
        if(!RegexUtils.isMobileSimple(phoneNumber)){
            toast("请输入正确的手机号码")
            return
        }

        // smsType by mode: bind sends bind_weixin, reset forgot, logoff logoff, and all others
        // reg; bind and register pass the same strings again to checkCode.
        var smsType = ""
        if(pagerType == ARGS_WE_CHAT_BIND_PHONE){
            smsType = "bind_weixin"
        }else{
            smsType = if(pagerType == ARGS_RESET_PWD) "forgot" else if (pagerType == ARGS_LOGOFF) "logoff"  else "reg"
        }

        // Checked after the phone test, so an invalid number still shows its toast while a request
        // is running.
        if (isRequesting) return
        isRequesting = true

        showLoading()
        RxJavaHelper.autoDispose(
            RetrofitUtils.getDefServer().sendSMSCode( phoneNumber , smsType),
            this, Consumer{ response: SimpleResponse<Any?> ->
                autoConfirmResponse(response, object : OnResponseSuccessListener<Any?> {
                    override fun onResponseSuccess(data: Any?) {
                        toast(response.message)

                        // Once the code is sent, the number is locked and recorded, so doNext
                        // submits exactly the number that received the code.
                        findViewById<EditText>(R.id.edit_phone_number).isEnabled = false
                        codePhoneNumber = phoneNumber

                        findViewById<SuperTextView>(R.id.stv_btn_sms_code).setTextColor(Color.GRAY)
                        findViewById<SuperTextView>(R.id.stv_btn_sms_code).isEnabled = false
                        // The label reads 60 s at once; the first tick fires with no delay and
                        // also yields 60.
                        findViewById<SuperTextView>(R.id.stv_btn_sms_code).text = "60 s"

                        findViewById<EditText>(R.id.edit_phone_number_sms).requestFocus()

                        // 开启计时
                        Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext { aLong ->
                                var result = 60 - aLong
                                if (result < 0) {
                                    result = 0
                                }
                                // intervalRange emits 0 to 59 one second apart, so the label runs
                                // 60 s, 59 s, down to 1 s; e.g. value 59 gives 1 s.
                                findViewById<SuperTextView>(R.id.stv_btn_sms_code).text = "$result s"
                            }
                            .doOnComplete {
                                // Runs after the 60th value, about 59 seconds after sending, and
                                // turns the button back into a resend action in the app colour.
                                // The timer is disposed at ON_DESTROY, so no callbacks run after
                                // the activity is destroyed.
                                findViewById<SuperTextView>(R.id.stv_btn_sms_code).isEnabled = true
                                findViewById<SuperTextView>(R.id.stv_btn_sms_code).text = "重新发送"

                                findViewById<SuperTextView>(R.id.stv_btn_sms_code).setTextColor(resources.getColor(R.color.color_app_style))
                            }
                            .`as`(
                                AutoDispose.autoDisposable(
                                    AndroidLifecycleScopeProvider.from(
                                        this@RegisterActivity,
                                        Lifecycle.Event.ON_DESTROY
                                    )
                                )
                            )
                            .subscribe()

                    }
                })
            }, Consumer { doRequestError() }
        )
    }

    /**
     * Only recolours the finish button: green when the phone passes isMobileSimple, the code has
     * at least 4 characters and the password at least 6, else pale green. It never enables or
     * disables the button, so doNext still validates on every tap.
     */
    private fun checkFinishBtn(){
        val pn = findViewById<EditText>(R.id.edit_phone_number).text.toString()
        val smsCode = findViewById<EditText>(R.id.edit_phone_number_sms).text.toString()
        var pwd = findViewById<EditText>(R.id.edit_pwd).text.toString()
        if(pagerType == ARGS_LOGOFF || pagerType == ARGS_WE_CHAT_BIND_PHONE){
            // These modes hide the password field, so pwd becomes an eight-character value and the
            // length test always passes; the colour then depends only on the phone and the code.
            pwd = "66666666"
        }
        findViewById<SuperTextView>(R.id.stv_finish).setSolid(if(RegexUtils.isMobileSimple(pn) && smsCode.length >=4 && pwd.length >= 6) Color.parseColor("#52D39D") else Color.parseColor("#A3D2CA"))
    }

    /**
     * Opens MainWebViewOtherActivity with the given title, ARGS_TYPE_MODE set true and the type
     * number as ARGS_TYPE.
     */
    private fun openProtocol(title:String,type:Int){
        val checkWebIntent = Intent(
            applicationContext,
            MainWebViewOtherActivity::class.java
        )
        checkWebIntent.putExtra("title", title)
        checkWebIntent.putExtra("ARGS_TYPE_MODE", true)
        checkWebIntent.putExtra("ARGS_TYPE", type)
        startActivity(checkWebIntent)
    }

}
