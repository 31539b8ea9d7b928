/*
 * Wraps one shared trace-service client that starts and stops track recording ("trace") and
 * location gathering ("gather") for the entity named by the stored member id. The constructor
 * builds a Trace, a client and one OnTraceListener, and getInstance creates this only once. Each
 * of the four start/stop methods stores the caller's callback and then forwards to the client with
 * that one listener. The listener turns each result into onResult with an event type from 0 to 3.
 * A custom-attribute listener adds a "startTag" attribute once per gathering session, using two
 * flags in SPUtils that the stop-gather callback clears.
 */
package com.zenvorio.gwei.util;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.zenvorio.gwei.LocationApplication;
import com.zenvabex.common.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class TraceServerUtils {
    private static final String TAG = "TraceServerUtils";

    /**
     * Private, so only the holder below creates it. Field initializers run before this body, so
     * serviceId is 0 and entityName is "GWei" unless a non-empty member id replaces it.
     */
    private TraceServerUtils(){
        String memberId = SPUtils.getInstance().getMemberId();
        if(!TextUtils.isEmpty(memberId)){
            entityName = memberId;
        }
        // The Trace copies the entity name and service id now, so later changes to those fields do
        // not reach it; use setEntityName to rename.
        mTrace = new Trace(serviceId,entityName,false);
        mTraceClient = new LBSTraceClient(LocationApplication.Companion.getApp());
        mTraceClient.setInterval(10,60);
        //设置trace监听对象
        mTraceListener = new OnTraceListener() {

            // 绑定服务回调接口
            @Override
            public void onBindServiceCallback(int i, String s) {
                Log.i(TAG, "onBindServiceCallback: errorNo:" + i + " message:" + s);
            }

            // 开启服务回调接口
            @Override
            public void onStartTraceCallback(int errorNo, String s) {
                if (mOnEventCallback != null) {
                    // Event type 0; besides 0, error code 10006 is also reported as success.
                    mOnEventCallback.onResult(errorNo == 0|| 10006 == errorNo,0, s);
                }
                Log.i(TAG, "onStartTraceCallback: errorNo:" + errorNo + " message:" + s);
            }

            // 停止服务回调接口
            @Override
            public void onStopTraceCallback(int errorNo, String s) {
                if (mOnEventCallback != null) {
                    // Event type 1; error codes 11002 and 11004 also count as success.
                    mOnEventCallback.onResult(errorNo == 0|| 11002 == errorNo || 11004 == errorNo,1, s);
                }
                Log.i(TAG, "onStopTraceCallback: errorNo:" + errorNo + " message:" + s);
            }

            // 开启采集回调接口
            @Override
            public void onStartGatherCallback(int errorNo, String s) {
                if (mOnEventCallback != null) {
                    // Event type 2; error code 12003 also counts as success.
                    mOnEventCallback.onResult(errorNo == 0|| 12003 == errorNo,2, s);
                }

                Log.i(TAG, "onStartGatherCallback: errorNo:" + errorNo + " message:" + s);
            }

            // 停止采集回调接口
            @Override
            public void onStopGatherCallback(int errorNo, String s) {
                if (mOnEventCallback != null) {
                    mOnEventCallback.onResult(errorNo == 0|| 13003 == errorNo,3, s);
                }
                Log.i(TAG, "onStopGatherCallback: errorNo:" + errorNo + " message:" + s);
                // Both flags are cleared whatever errorNo was, so the next gathering session can
                // attach "startTag" again.
                SPUtils.getInstance().setTraceStarting(false);
                SPUtils.getInstance().setTraceHasCustom(false);
            }

            // 推送回调接口
            @Override
            public void onPushCallback(byte messageType, PushMessage pushMessage) {
                Log.i(TAG, "onPushCallback: messageType:" + messageType +" pushMessage:"+pushMessage);
                // Only message types 3 and 4 get past this check; every other type returns after
                // logging.
                if (messageType < 0x03 || messageType > 0x04) {
                    return;
                }
                if (pushMessage.getFenceAlarmPushInfo() == null) {
                }
            }

            @Override
            public void onInitBOSCallback(int errorNo, String s) {
                Log.i(TAG, "onInitBOSCallback: errorNo:" + errorNo + " message:" + s);
            }
        };

        //设置自定义属性监听对象
        mTraceClient.setOnCustomAttributeListener(new OnCustomAttributeListener() {
            @Override
            public Map<String, String> onTrackAttributeCallback() {
                // One-shot per session: with starting=true and hasCustom=false, the first call
                // sets hasCustom and returns {"startTag":"true"}. Each later call returns null
                // until onStopGatherCallback clears the flags.
                if(SPUtils.getInstance().isTraceStarting() && !SPUtils.getInstance().isTraceHasCustom()){
                    SPUtils.getInstance().setTraceHasCustom(true);
                    Map<String, String> stringStringMap = new HashMap<String, String>();
                    stringStringMap.put("startTag", "true");
                    Log.i(TAG, "onTrackAttributeCallback: ");
                    return stringStringMap;
                }else{
                    Log.i(TAG, "onTrackAttributeCallback: null");
                    return null;
                }
            }

            @Override
            public Map<String, String> onTrackAttributeCallback(long l) {
                // The variant that takes a long argument never adds attributes.
                return null;
            }
        });

    }

    /**
     * Read only when the constructor builds mTrace, so assigning it afterwards does not change the
     * running Trace.
     */
    public long serviceId = 0L;// 轨迹服务ID
    String entityName = "GWei";// 设备唯一标识

    private final Trace mTrace ;//轨迹服务的所有信息（比如serviceId、entityName等）
    private final LBSTraceClient mTraceClient;//轨迹服务的客户端，通过该客户端实现轨迹服务
    private final OnTraceListener mTraceListener;//Trace的监听函数，实现该函数来获取轨迹服务的状态码

    /**
     * Renames only mTrace, which getEntityName reads; the entityName field keeps its first value.
     */
    public void setEntityName(String entityName) {
        if (mTrace != null) {
            mTrace.setEntityName(entityName);
        }
    }

    /**
     * Single slot: each start/stop call overwrites it, so a result still pending from an earlier
     * call is delivered to the newest callback.
     */
    private OnEventCallback mOnEventCallback = null;
    public interface OnEventCallback {

        /**
         * @param isSuccess 是否返回成功，
         *   startTrace、stopTrace、startGather、stopGather
         * @param eventType 可能的取值为trackClient的trackListener的四个回调的返回int值，
         *  分别为：0,1,2,3。表示开始轨迹、停止轨迹、开始采集、停止采集
         */
        void onResult(boolean isSuccess, int eventType, String msg);
    }



    public void startTrace(OnEventCallback onEventCallback){
        mOnEventCallback = onEventCallback;
        if (mTraceClient != null && mTrace != null) {
            if (mTraceListener != null) {
                mTraceClient.startTrace(mTrace, mTraceListener); // 开始轨迹
            }
        }
    }

    public void startGather(OnEventCallback onEventCallback){
        mOnEventCallback = onEventCallback;
        if (mTraceClient != null && mTrace != null) {
            if (mTraceListener != null) {
                mTraceClient.startGather(mTraceListener); // 开始采集
            }
        }
    }

    public void stopTrace(OnEventCallback onEventCallback){
        mOnEventCallback = onEventCallback;
        if (mTraceClient != null && mTrace != null) {
            if (mTraceListener != null) {
                mTraceClient.stopTrace(mTrace, mTraceListener); // 停止轨迹
            }
        }
    }

    public void stopGather(OnEventCallback onEventCallback){
        mOnEventCallback = onEventCallback;
        if (mTraceClient != null && mTrace != null) {
            if (mTraceListener != null) {
                mTraceClient.stopGather(mTraceListener); // 停止采集
            }
        }
    }

    public LBSTraceClient getClient() {
        return mTraceClient;
    }

    public String getEntityName() {
        return mTrace.getEntityName();
    }

    public static TraceServerUtils getInstance() {
        return TraceServerUtilsHolder.instance;
    }

    /**
     * Lazy holder: the JVM initializes this class, and so builds the single instance, on the first
     * getInstance call, with thread-safe class initialization.
     */
    private static class TraceServerUtilsHolder{
        private static TraceServerUtils instance = new TraceServerUtils();
    }
}
