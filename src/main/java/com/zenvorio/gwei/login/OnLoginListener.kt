package com.zenvorio.gwei.login

import com.zenvorio.gwei.entity.UserInfo
import java.util.HashMap

/**
 * Callbacks for a social-platform login; onLogin and onRegister report success as a Boolean.
 */
interface OnLoginListener {
    /**
     * 执行登录
     * @param platform 登录平台
     * @param res 关于用户的基本数据
     */
    fun onLogin(platform: String, res: HashMap<String, Any>): Boolean

    /**
     * 执行注册
     * @param info 社交平台用户基本信息
     */
    fun onRegister(info: UserInfo): Boolean

    /**
     * 取消登录
     */
    fun onCancel(msg: String)

}
