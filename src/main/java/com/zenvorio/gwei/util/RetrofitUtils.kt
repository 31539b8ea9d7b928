/*
 * Shares one OkHttpClient across two lazily built Retrofit services, each cached with the base URL
 * it was built from. The synchronized getters compare that URL with the current value in Constant
 * and rebuild on a mismatch, so a changed address is picked up on the next get. Two helpers build
 * multipart parts for text fields and image files.
 */
package com.zenvorio.gwei.util

import com.zenvabex.common.constants.Constant
import com.zenvabex.common.net.connect.http.ServerRedirectInterceptor
import com.zenvorio.gwei.common.CustomGsonConverterFactory
import com.zenvorio.gwei.constants.APIServer
import com.zenvorio.gwei.constants.ExamineAPIServer
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The app's Retrofit services. Each is made on first use and again when its base URL in Constant has
 * changed since (LocationApplication sets the addresses at start).
 */
object RetrofitUtils {

    /**
     * Built once; both services share it, along with its redirect interceptor and its 30-second
     * connect and read timeouts.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(ServerRedirectInterceptor())
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * The address each cached service was built with, checked on every get.
     */
    private var defBase: String? = null
    private var defService: APIServer? = null
    private var examineBase: String? = null
    private var examineService: ExamineAPIServer? = null

    /**
     * JvmName renames the getter so it does not clash with the getDefServer method on the JVM.
     */
    val defServer: APIServer
        @JvmName("defServer") get() = getDefServer()

    @JvmStatic
    @Synchronized
    fun getDefServer(): APIServer {
        if (defService == null || defBase != Constant.API_BASE) {
            defBase = Constant.API_BASE
            defService = create(Constant.API_BASE, APIServer::class.java)
        }
        return defService!!
    }

    @JvmStatic
    @Synchronized
    fun getExamineAPIServer(): ExamineAPIServer {
        if (examineService == null || examineBase != Constant.API_BASE_EXAMINE) {
            examineBase = Constant.API_BASE_EXAMINE
            examineService = create(Constant.API_BASE_EXAMINE, ExamineAPIServer::class.java)
        }
        return examineService!!
    }

    /**
     * The custom Gson converter parses replies, and the RxJava2 adapter lets service methods
     * return Observables.
     */
    private fun <T> create(baseUrl: String, service: Class<T>): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(CustomGsonConverterFactory())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(service)

    @JvmStatic
    fun toRequestBodyOfText(name: String, value: String): MultipartBody.Part =
        MultipartBody.Part.createFormData(name, value)

    @JvmStatic
    fun toRequestBodyOfImage(name: String, file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData(name, file.name, RequestBody.create(MediaType.parse("image/*"), file))
}
