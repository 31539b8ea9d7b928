/*
 * Hosts a CommonMapFragment built from a serializable config passed in the intent, and feeds it
 * heading readings from the orientation sensor. initView checks the config and closes the screen
 * with a toast if it is absent, of the wrong type, or in mode 0 without a jiWeiId. The sensor
 * listener is registered in onResume and released only in onDestroy. The registered flag stops a
 * second registration on later resumes. Readings reach the fragment only when they move more than
 * one degree from the previous event.
 */
package com.zenvorio.gwei.activity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.KeyEvent

import com.blankj.utilcode.util.FragmentUtils
import com.zenvorio.gwei.R
import com.zenvorio.gwei.fragment.CommonMapFragment
import com.zenvorio.gwei.util.LogUtils

class CommonMapActivity : MyBaseActivity(), SensorEventListener {

    companion object {
        const val TAG = "CommonMapActivity"
        const val ARGS_COMMON_MAP_CONFIG = "ARGS_COMMON_MAP_CONFIG"
    }
    var commonMapFragment: CommonMapFragment ?=null
    /**
     * Becomes true only once an orientation sensor is found, and until then onSensorChanged
     * ignores events.
     */
    var sensorTypeOrientation = false
    var orientationSensor: Sensor? = null
    var sensorServiceManager: SensorManager? = null
    var registered = false
    var lastOrientationValue = 0f
    override fun getScrollViewContentLayoutId(): Int = R.layout.activity_common_map

    override fun initView(savedInstanceState: Bundle?) {
        val configArg=intent.getSerializableExtra(ARGS_COMMON_MAP_CONFIG)
        if(configArg==null){
            toast("地图配置获取失败！")
            finish()
            return
        }
        if(configArg !is CommonMapFragment.CommonMapConfig){
            toast("地图配置获取失败！")
            finish()
            return
        }
        // Only mode 0 requires a non-zero jiWeiId; other modes go on without one.
        if(configArg.curMode==0&&configArg.jiWeiId==0){
            toast("机位ID获取失败！")
            finish()
            return
        }
        commonMapFragment = CommonMapFragment.getInstance(configArg)
        // The reference is kept so that back key presses and sensor readings can be passed on to
        // the fragment.
        FragmentUtils.add(supportFragmentManager,commonMapFragment!!,R.id.layout_container)
    }

    override fun onResume() {
        super.onResume()
        registerOrientation()
    }
    override fun onDestroy() {
        unRegisterOrientation()
        super.onDestroy()
    }
    // The back key is handed to the map fragment while it is shown
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && commonMapFragment != null) {
            commonMapFragment!!.checkBack()
            // Returning true stops the default back handling, so closing is left to checkBack.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun registerOrientation() {
        if (!registered) {
            sensorServiceManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            if (sensorServiceManager != null) {
                orientationSensor = sensorServiceManager!!.getDefaultSensor(Sensor.TYPE_ORIENTATION)
                if (orientationSensor != null) {
                    sensorTypeOrientation = true
                    sensorServiceManager!!.registerListener(
                        this, orientationSensor, SensorManager.SENSOR_DELAY_UI)
                    registered = true
                }
            }
        }
    }

    private fun unRegisterOrientation() {
        if (registered && sensorServiceManager != null) {
            registered = false
            sensorServiceManager!!.unregisterListener(this)
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event==null || !sensorTypeOrientation) {
            return
        }
        // For this sensor type, values[0] is the azimuth in degrees.
        val xValue = event.values[0]
        // The check compares against the previous event, not the last value forwarded: going from
        // 10.0 to 10.8 is skipped, while going from 10.8 to 12.0 is passed on.
        if (Math.abs(xValue - lastOrientationValue) > 1) {
            commonMapFragment?.onOrientationChanged(xValue)
        }
        lastOrientationValue = xValue
        LogUtils.i(TAG, "lastOrientationValue:$lastOrientationValue")

    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
