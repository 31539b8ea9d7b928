package com.zenvorio.gwei.activity.near.footstep

import com.google.gson.reflect.TypeToken
import java.util.HashMap

/**
 * @describe   用于解析json成HashMap<String,String>
 */
internal class ExifMapType : TypeToken<HashMap<String, String>>()
