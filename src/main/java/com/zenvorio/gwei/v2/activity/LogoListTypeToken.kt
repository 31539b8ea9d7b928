/*
 * Lets Gson deserialize JSON into an ArrayList of LogoListBean.
 */
package com.zenvorio.gwei.v2.activity

import com.zenvorio.gwei.v2.bean.SystemConfigs
import com.google.gson.reflect.TypeToken

class LogoListTypeToken : TypeToken<ArrayList<SystemConfigs.LogoListBean>>()
