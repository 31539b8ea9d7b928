/*
 * Initializes the app's process-wide services when the main process starts: the WeChat API, screen
 * adaptation, storage, the HTTP client, lifecycle logging and the title-bar style. Every step in
 * onCreate is gated on the process name, so any other process gets none of it, and app, wxApi and
 * the HTTP configuration stay unset there. A stored protocol flag decides whether postDelayedInit
 * and checkCityGeo run at startup. checkCityGeo loads the city table, marks chinaCityGeoDBState as
 * 1 and only then calls checkMedia, so media checking always follows city data being ready.
 */
package com.zenvorio.gwei

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.baidu.mapapi.SDKInitializer
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.danikula.videocache.HttpProxyCacheServer
import com.zenvorio.gwei.activity.personal.NewMessageActivity
import com.zenvorio.gwei.util.LocalMediaHelper
import com.zenvorio.gwei.util.LogUtils
import com.zenvorio.gwei.util.TraceServerUtils
import com.zenvabex.common.constants.Constant
import com.zenvabex.common.entity.ChinaCityGeo
import com.zenvabex.common.http.JsonConverter
import com.zenvabex.common.net.Kalle
import com.zenvabex.common.net.KalleConfig
import com.zenvabex.common.net.connect.BroadcastNetwork
import com.zenvabex.common.net.connect.http.LoggerInterceptor
import com.zenvabex.common.util.Logger
import com.zenvabex.common.util.SPUtils
import com.zenvabex.common.util.Tools
import com.hjq.bar.TitleBar
import com.hjq.bar.initializer.BaseBarInitializer
import com.hjq.bar.initializer.LightBarInitializer
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import me.jessyan.autosize.AutoSizeConfig

import org.litepal.LitePal
import org.litepal.LitePalApplication

class LocationApplication :LitePalApplication(){
    /**
     * Holds the cache server; it stays null until proxy is first read.
     */
    private var videCacheProxy: HttpProxyCacheServer? = null
    /**
     * The first read builds the server on this Application, and every later read returns that same
     * instance.
     */
    val proxy: HttpProxyCacheServer
        get() {
            if (videCacheProxy == null) {
                videCacheProxy = HttpProxyCacheServer(this)
            }
            return videCacheProxy!!
        }

    /**
     * Set only in the main process after the receiver is registered, so it stays null in any other
     * process.
     */
    var wxApi: IWXAPI? = null
    override fun onCreate() {
        super.onCreate()
        // Android runs onCreate once per process the app uses, so comparing the name keeps
        // initialization in the main process only.
        val processName = currentProcessName
        Log.i(TAG, "currentProcessName :$processName")
        // If no running process matches, the name is "" and this whole block is skipped.
        if ("com.zenvorio.gwei" == processName) {

            //初始化微信sdk
            val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
            Log.i(TAG, "onCreate: wxAppInstalled：-->" + iwxapi.isWXAppInstalled);
            Log.i(TAG, "onReceive: registerApp: -->" + iwxapi.registerApp("YOUR_WECHAT_APP_ID") + " ");
            // 将该app注册到微信
            val receiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    Log.i(TAG, "onReceive: registerApp: -->" + iwxapi.registerApp("YOUR_WECHAT_APP_ID") + " ");
                }
            }
            registerReceiver(receiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
            wxApi = iwxapi

            // Lays out screens against a 360 by 640 dp design size and excludes the system font
            // scale from that sizing.
            AutoSizeConfig.getInstance().setDesignWidthInDp(360).setDesignHeightInDp(640).setExcludeFontScale(true);
            // The companion app reference is assigned only here, so it is null in other processes
            // and until onCreate reaches this line.
            app = this;
            Utils.init(this)
            Tools.init(this)
            LitePal.initialize(this)
            initHttp()
            // With a stored member id such as "42", the flag under "KEY_CREATE_NEW_FOOTPRINT42" is
            // reset to false. A missing or empty id skips the write.
            val uuid = SPUtils.getInstance().getString("KEY_USER_MEMBER_ID")
            if (!TextUtils.isEmpty(uuid)) {
                SPUtils.getInstance().put("KEY_CREATE_NEW_FOOTPRINT$uuid", false)
            }
            //监听所有activty生命周期
            registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {

                    // A non-null savedInstanceState means the activity is being recreated from
                    // saved state rather than started fresh.
                    if (//说明回收重启
                        savedInstanceState != null
                        &&
                        activity != null
                        &&
                        activity.packageName == "com.zenvorio.gwei"
                    ) {


                        val componentName = activity.componentName
                        val realWho = componentName.className
                        // Classes outside the package and WelcomeActivity itself are left alone.
                        // Any other recreated activity of this app calls
                        // WelcomeActivity.startClearLastTask.
                        if (!realWho.startsWith("com.zenvorio.gwei")
                            || activity is WelcomeActivity
                        ) {
                            //说明是其他页面启动的
                        } else {
                            //第一顺位启动的时候，是本app，清除所有任务栈
                            WelcomeActivity.startClearLastTask(activity)
                        }
                    }
                    Logger.i("registerActivityLifecycleCallbacks  onActivityCreated -> ${activity?.javaClass?.simpleName} time:${sdf
                        .format(Date())}  savedInstanceState:$savedInstanceState")
                }

                override fun onActivityStarted(activity: Activity?) {
                    log("onActivityStarted", activity)
                }

                override fun onActivityResumed(activity: Activity?) {
                    log("onActivityResumed", activity)
                    // Only MainActivity and NewMessageActivity call checkScreen, and they do so on
                    // every resume.
                    if (activity is MainActivity) {
                        activity.checkScreen()
                    } else if (activity is NewMessageActivity) {
                        activity.checkScreen()
                    }
                }
                override fun onActivityPaused(activity: Activity?) {}
                override fun onActivityStopped(activity: Activity?) {
                    log("onActivityStopped", activity)
                }
                override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}
                override fun onActivityDestroyed(activity: Activity?) {
                    log("onActivityDestroyed", activity)
                }
            })
            initTitleBar()

            //是否弹出隐私协议框
            val needShowProtocol = SPUtils.getInstance().getBoolean("KEY_NEED_SHOW_PROTOCOL", true)
            if (!needShowProtocol) {
                postDelayedInit()
                checkCityGeo()
            }
        }
    }

    /**
     * Starts crash reporting with automatic upgrade checks turned off, then the map SDK, tracing
     * and push. Last, it overwrites the API base constants.
     */
    fun postDelayedInit(){
        LogUtils.i("LocationApplication","postDelayedInit  延迟初始化")
        // init Bugly
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)
        Beta.autoCheckUpgrade = false

        //init  百度sdk
        SDKInitializer.initialize(this)
        //init鹰眼
        TraceServerUtils.getInstance().startTrace(object : TraceServerUtils.OnEventCallback{
            // The trace result is ignored.
            override fun onResult(success: Boolean, code: Int, message: String?) {
            }
        })

        //init 极光推送
        //上架前关闭日志输出
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this) // 初始化 JPush
        //限定打包后 走正式环境
        Constant.API_BASE = "https://api-host.example/"
        Constant.API_BASE_EXAMINE = "http://review-host.example"
    }
    private fun initTitleBar() {
        // Installs a default for every TitleBar: the app's back icon, plus a bold title built on
        // the light style's own title view.
        TitleBar.setDefaultInitializer(object : LightBarInitializer() {
            override fun getBackIcon(context: Context?): Drawable {
                return BaseBarInitializer.getDrawableResources(this@LocationApplication,R.drawable.ic_title_back)
            }
            override fun getTitleView(context: Context?): TextView {
                val centerTextView = super.getTitleView(context)
                centerTextView.typeface = Typeface.DEFAULT_BOLD
                return centerTextView
            }
        })
    }

    /**
     * This single formatter is shared by the created-callback log and log().
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS", Locale.getDefault()
    )

    /**
     * Writes one lifecycle line with the action, the activity's simple class name ("null" when no
     * activity is given) and the current time.
     */
    fun log(action: String, activity: Activity?) {
        Logger.i("registerActivityLifecycleCallbacks  $action -> ${activity?.javaClass?.simpleName} time:${
            sdf
                .format(
                    Date()
                )
        }")
    }

    /**
     * Scans the running processes for this pid. If several match, the last one wins, and if none
     * match the result is "".
     */
    private val currentProcessName: String
        get() {
            val pid = android.os.Process.myPid()
            val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            var processName = ""
            for (process in activityManager.runningAppProcesses) {
                if (process.pid == pid) {
                    processName = process.processName
                }
            }
            return processName
        }

    /**
     * 初始化HTTP配置
     */
    private fun initHttp() {
        // Sets 30-second connect and read timeouts, a broadcast-based network monitor, request
        // logging and the JSON converter for all Kalle requests.
        Kalle.setConfig(
            KalleConfig.newBuilder()
                .connectionTimeout(30, TimeUnit.SECONDS) // 连接超时时间30秒钟
                .readTimeout(30, TimeUnit.SECONDS) // 读取超时时间30秒钟
                .network(BroadcastNetwork(this)) // 设置全局网络监听
                .addInterceptor(LoggerInterceptor("GWei", false)) // 添加Http请求拦截器
                .converter(JsonConverter(this)) // 设置json转换器
                .build()
        )
    }

    private val testDeviceInfo: ArrayList<String>?
        get() = null

    /**
     * A row with code -1 marks a finished import. It is written in the same batch as the CSV rows,
     * after them, so it is found only when a full load has been saved. Without it the table is
     * wiped and reloaded in the background.
     */
    fun checkCityGeo() {
        val findAll = LitePal.where("code = -1").find(ChinaCityGeo::class.java)
        if (findAll == null || findAll.isEmpty()) {
            ThreadUtils.executeByCached(object :ThreadUtils.SimpleTask<Boolean>(){
                val startTime = System.currentTimeMillis()
                override fun doInBackground(): Boolean {
                    //从assets读取本地区域数据并写入数据库
                    LogUtils.i(TAG,"startTime:$startTime");
                    // Clearing first removes any rows left by an earlier load that never wrote the
                    // marker, so rows are not duplicated.
                    LitePal.deleteAll(ChinaCityGeo::class.java)
                    LogUtils.i(TAG,"清空本地数据库:${(System.currentTimeMillis() - startTime)}");
                    val china_city_geo = ResourceUtils.readAssets2List("city/china_city_geo.csv")
                    LogUtils.i(TAG,"读取文件:${(System.currentTimeMillis() - startTime)}");
                    val list = ArrayList<ChinaCityGeo>()
                    china_city_geo.forEach {
                        list.add(ChinaCityGeo(it))
                    }
                    // For a CSV of N lines, N+1 rows are saved: one per line and the marker last.
                    list.add(ChinaCityGeo(-1))
                    LogUtils.i(TAG,"构建完列表:${(System.currentTimeMillis() - startTime)}");
                    LitePal.saveAll(list)

                    return true
                }

                // onSuccess sets the state flag before calling checkMedia.
                override fun onSuccess(result: Boolean?) {
                    LogUtils.i(TAG,"总完成用时：${(System.currentTimeMillis() - startTime)}");
                    chinaCityGeoDBState = 1
                    checkMedia()
                }
            })
        } else {
            // The marker is already present, so the import is skipped and the state and media
            // steps run directly.
            LogUtils.i(TAG,"---> 已初始化过了")
            chinaCityGeoDBState = 1
            checkMedia()
        }
    }

    /**
     * Hands the media check to LocalMediaHelper with this Application as the context.
     */
    fun checkMedia() {
        LocalMediaHelper.getInstance()
            .checkMediaDataBase(this)
    }

    companion object {
        const val TAG = "LocationApplication"

        /**
         * 城市地理数据库状态，初始化完成后为 1
         */
        var chinaCityGeoDBState:Int = 0


        var app: LocationApplication? = null
    }
}
