/*
 * Keeps the newest fix from the GPS and network providers and, on a main-looper timer, hands it to
 * the callback after wgsToGcj converts it, or reports a timeout carrying errorInfo when no fix has
 * come yet. startGpsService first ends any earlier session. It then registers the listener with
 * both providers and seeds lastLocation with their last known fixes, after which the ticker calls
 * report every interval until endGpsService clears it. lastLocation is not cleared by ending, so a
 * restart reports the previous fix at once.
 */
package com.pelbevia.customtraffic.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.amap.api.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 系统定位(GPS+网络),按给定间隔回调最新位置(WGS-84转为GCJ-02)
 */
class StephenSysLocation(context: Context, private val callBack: OnLocationCallBack) {

    /**
     * isLocationOk:本次有定位结果(latLng非空); overTime:本间隔内无任何定位结果(超时); info:定位来源或错误信息
     */
    fun interface OnLocationCallBack {
        fun locationCallBack(isLocationOk: Boolean, overTime: Boolean, latLng: LatLng?, info: String?)
    }

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Replaced only through keepNewest; once set, every later tick reports it again, even if no
     * newer fix arrives.
     */
    private var lastLocation: Location? = null
    private var errorInfo: String? = null
    private var ticker: Runnable? = null

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) = keepNewest(location)
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    private fun keepNewest(location: Location?) {
        // An equal time also replaces the held fix; with nothing held, Long.MIN_VALUE lets the
        // first fix in.
        if (location != null && location.time >= (lastLocation?.time ?: Long.MIN_VALUE)) lastLocation = location
    }

    @SuppressLint("MissingPermission")
    fun startGpsService(intervalMs: Long) {
        // Ending first removes the old ticker and the listener registration, so a second start
        // does not leave two timers or duplicate registrations behind.
        endGpsService()
        errorInfo = null
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            try {
                // A minimum distance of 0 asks for updates at the interval whether or not the
                // device moves; a failure for one provider still lets the other be tried.
                locationManager.requestLocationUpdates(provider, intervalMs, 0f, listener, Looper.getMainLooper())
                keepNewest(locationManager.getLastKnownLocation(provider))
            } catch (e: Exception) {
                // Read only by report's timeout branch; a later provider's failure overwrites an
                // earlier one's message.
                errorInfo = if (e is SecurityException) "定位失败,缺少定位权限" else "定位失败:${e.message}"
            }
        }
        // Reschedules itself only while it is still the current ticker: if the callback ended the
        // service, or restarted it with a new ticker, this one stops.
        ticker = object : Runnable {
            override fun run() {
                report()
                //回调中可能已调用endGpsService
                if (ticker === this) handler.postDelayed(this, intervalMs)
            }
        }
        handler.postDelayed(ticker!!, intervalMs)
        //有上次已知位置时立即回调一次(回调中可能已调用endGpsService)
        if (lastLocation != null) report()
    }

    fun endGpsService() {
        ticker?.let { handler.removeCallbacks(it) }
        ticker = null
        locationManager.removeUpdates(listener)
    }

    private fun report() {
        val location = lastLocation
        if (location != null) {
            callBack.locationCallBack(true, false, wgsToGcj(location.latitude, location.longitude), location.provider)
        } else {
            callBack.locationCallBack(false, true, null, errorInfo ?: "定位超时")
        }
    }

    //WGS-84 转 GCJ-02(国外坐标不偏移)
    private fun wgsToGcj(lat: Double, lng: Double): LatLng {
        // Points outside this longitude/latitude box are returned unchanged; e.g. (10.0, 20.0) has
        // lng 20.0 below 72.004, so it comes back as it went in.
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) return LatLng(lat, lng)
        val a = 6378245.0
        val ee = 0.00669342162296594323
        val x = lng - 105.0
        val y = lat - 35.0
        // x and y are the offsets from the fixed point lat 35, lng 105; common is the term shared
        // by both shifts.
        val common = (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        var dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x)) + common +
                (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0 +
                (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0
        var dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x)) + common +
                (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0 +
                (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        val radLat = lat / 180.0 * PI
        val magic = 1 - ee * sin(radLat) * sin(radLat)
        val sqrtMagic = sqrt(magic)
        // Both shifts are scaled into degrees by factors that depend on the latitude through
        // magic; dLng is further divided by cos(radLat).
        dLat = dLat * 180.0 / ((a * (1 - ee)) / (magic * sqrtMagic) * PI)
        dLng = dLng * 180.0 / (a / sqrtMagic * cos(radLat) * PI)
        return LatLng(lat + dLat, lng + dLng)
    }
}
