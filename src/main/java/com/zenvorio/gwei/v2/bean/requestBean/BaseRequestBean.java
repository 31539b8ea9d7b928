/*
 * Request parameter map that seeds every request with the current login token under the key
 * login_token.
 */
package com.zenvorio.gwei.v2.bean.requestBean;

import com.zenvorio.gwei.common.UserDataHelper;

import java.util.HashMap;

/**
 * 请求基础参数
 */
public class BaseRequestBean extends HashMap<String, String> {
    public BaseRequestBean() {
        put("login_token", UserDataHelper.getInstance().getLoginToken());
    }
}
