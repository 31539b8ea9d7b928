/*
 * Logs the push response code, alias and tag set returned after a tag/alias update.
 */
package com.zenvorio.gwei

import cn.jpush.android.api.TagAliasCallback
import com.zenvorio.gwei.util.LogUtils

object UpdateUserTagAliasCallback : TagAliasCallback {
  override fun gotResult(responseCode: Int, s: String?, set: MutableSet<String>?) {
    LogUtils.i("JIGUANG-JPush", "responseCode：$responseCode,alias：$s,tags：$set")
  }
}
