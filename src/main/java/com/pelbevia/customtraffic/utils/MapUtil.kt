/*
 * Converts coordinates between WGS-84, GCJ-02 and BD-09, checks whether three map apps are
 * installed, and builds deep-link intents that open each app's driving route. It also measures
 * great-circle distance and renders a marker layout to a bitmap. Every member is a stateless
 * function on one object. Conversions chain through GCJ-02: WGS-84 to BD-09 runs wgs2GCJ then
 * gcj2BD09, and the reverse runs bd092GCJ then gcj2WGS. Only the Baidu navigation builder converts
 * its input before building its URI.
 */
package com.pelbevia.customtraffic.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.pelbevia.customtraffic.R

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object MapUtil {

    //高德地图APP包名
    const val PN_GAODE_MAP = "com.autonavi.minimap"

    //百度地图APP包名
    const val PN_BAIDU_MAP = "com.baidu.BaiduMap"

    //腾讯地图APP包名
    const val PN_TENCENT_MAP = "com.tencent.map"

    fun isGdMapInstalled(context: Context): Boolean {
        return isInstallPackage(context, PN_GAODE_MAP)
    }

    fun isBaiduMapInstalled(context: Context): Boolean {
        return isInstallPackage(context, PN_BAIDU_MAP)
    }

    fun isTencentMapInstalled(context: Context): Boolean {
        return isInstallPackage(context, PN_TENCENT_MAP)
    }

    /**
     * The NameNotFoundException thrown for an absent package is turned into false, so callers get
     * a plain boolean.
     */
    private fun isInstallPackage(context: Context, packageName: String): Boolean {
        // Asks the package manager; the manifest's <queries> lists the map packages so they are visible.
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    //WGS84转GCj02
    fun wgs2GCJ(wgLat: Double, wgLon: Double): DoubleArray {
        val result = DoubleArray(2)
        // Points outside the China rectangle get no offset, e.g. (48.85, 2.35) comes back
        // unchanged.
        if (outOfChina(wgLat, wgLon)) {
            result[0] = wgLat
            result[1] = wgLon
            return result
        }
        val delta = delta(wgLat, wgLon)
        result[0] = wgLat + delta[0]
        result[1] = wgLon + delta[1]
        return result
    }

    /**
     * Returns the GCJ-02 offset in degrees as [dLat, dLon]; wgs2GCJ adds it and gcj2WGS subtracts
     * it.
     */
    fun delta(wgLat: Double, wgLon: Double): DoubleArray {
        val krasovsky = 6378245.0
        val ee = 0.00669342162296594323
        // The polynomials take the point relative to 105°E, 35°N, so (39.9, 116.4) gives x = 11.4,
        // y = 4.9.
        var dLat = transformLat(wgLon - 105.0, wgLat - 35.0)
        var dLon = transformLon(wgLon - 105.0, wgLat - 35.0)
        val radLat = wgLat / 180.0 * PI
        var magic = sin(radLat)
        magic = 1 - ee * magic * magic
        val sqrtMagic = sqrt(magic)
        // Turns the polynomial output into degrees by dividing by the meridian radius times π/180
        // for latitude, and by the parallel radius N·cos(φ) times π/180 for longitude.
        dLat = dLat * 180.0 / (krasovsky * (1 - ee) / (magic * sqrtMagic) * PI)
        dLon = dLon * 180.0 / (krasovsky / sqrtMagic * cos(radLat) * PI)
        return doubleArrayOf(dLat, dLon)
    }

    fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    /**
     * Same shape as transformLat with other coefficients; both take (x, y) = (lon − 105, lat −
     * 35), and sqrt(abs(x)) keeps them defined west of 105°E.
     */
    fun transformLon(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }

    //调用高德app进行地图导航
    fun openGaoDeNavi(
        context: Context,
        slat: Double, slon: Double, sname: String?,
        dlat: Double, dlon: Double, dname: String?
    ) {
        val intentStr = StringBuilder() //高德APP intent参数,通过拼接
        //以maxuslife为APP的名称(sourceApplication)
        intentStr.append("amapuri://route/plan?sourceApplication=maxuslife")
        // A start latitude of exactly 0.0 means no start point, so sname, slat and slon are left
        // out of the URI.
        if (slat != 0.0) {
            intentStr.append("&sname=").append(Uri.encode(sname))
            intentStr.append("&slat=").append(slat)
            intentStr.append("&slon=").append(slon)
        }
        intentStr.append("&dlat=").append(dlat)
        intentStr.append("&dlon=").append(dlon)
        intentStr.append("&dname=").append(Uri.encode(dname))
        intentStr.append("&dev=0")
            .append("&t=0")

        // The intent is pinned to one package, so startActivity throws ActivityNotFoundException
        // when that app is absent; checking isGdMapInstalled first avoids this.
        val intent = Intent("android.intent.action.VIEW") //android.intent.action.VIEW
        intent.setPackage(PN_GAODE_MAP) //调用高德APP的包名
        intent.data = Uri.parse(intentStr.toString())
        context.startActivity(intent)
    }

    //调用腾讯地图APP进行地图导航
    fun openTencentMap(
        context: Context,
        slat: Double, slon: Double, sname: String?,
        dlat: Double, dlon: Double, dname: String?
    ) {
        val intentStr = StringBuilder() //腾讯地图 intent参数,通过拼接
        //以zhongshuo为APP的名称(referer)
        intentStr.append("qqmap://map/routeplan?type=drive&policy=0&referer=zhongshuo")
        //起点
        if (slat != 0.0) {
            intentStr.append("&from=").append(Uri.encode(sname))
            // Tencent takes coordinates as one lat,lon pair, e.g. fromcoord=39.9,116.4, rather
            // than the separate keys of the Gaode URI.
            intentStr.append("&fromcoord=").append(slat).append(",").append(slon)
        }
        //终点
        intentStr.append("&to=").append(Uri.encode(dname))
       intentStr.append("&tocoord=").append(dlat).append(",").append(dlon)

        //android 默认使用VIEW启动POI类页面
        val intent = Intent("android.intent.action.VIEW")
        intent.setPackage(PN_TENCENT_MAP) //调用腾讯地图APP的包名
        intent.data = Uri.parse(intentStr.toString())
        context.startActivity(intent)
    }

    //调用百度地图APP进行地图导航
    fun openBaiDuNavi(
        context: Context,
        slat: Double, slon: Double, sname: String?,
        dlat: Double, dlon: Double, dname: String?
    ) {

        //百度地图坐标系比较特殊,要做转换
        var destLat = dlat
        var destLon = dlon
        // Baidu's URI takes BD-09, so the destination is converted first, overwriting the values
        // just copied from dlat and dlon.
        val baiDuArr = gcj2BD09(dlat, dlon)
        destLat = baiDuArr[0]
        destLon = baiDuArr[1]

        val intentStr = StringBuilder() //百度APP intent参数,通过拼接
        intentStr.append("baidumap://map/direction?mode=driving&")
        if (slat != 0.0) {
            var srcsLat = slat
            var srcsLon = slon

            val baiDuArr2 = gcj2BD09(srcsLat, srcsLon)
            srcsLat = baiDuArr2[0]
            srcsLon = baiDuArr2[1]

            // Coordinates and name share one value, origin=latlng:lat,lon|name:encoded, and the
            // destination uses the same form.
            intentStr.append("origin=latlng:").append(srcsLat).append(",").append(srcsLon)
            intentStr.append("|name:").append(Uri.encode(sname))
        }
        intentStr.append("&destination=latlng:").append(destLat).append(",").append(destLon)
        intentStr.append("|name:").append(Uri.encode(dname))


        val intent = Intent("android.intent.action.VIEW")
        intent.setPackage(PN_BAIDU_MAP) //调用百度地图APP的包名
        intent.data = Uri.parse(intentStr.toString())
        context.startActivity(intent)
    }

    //GCJ-02 转 百度BD-09
   fun gcj2BD09(glat: Double, glon: Double): DoubleArray {
        val ggPI = PI * 3000.0 / 180.0

        // Treats (lon, lat) as a planar point, nudges its radius and angle slightly, then converts
        // back and adds the fixed 0.006 and 0.0065 shifts; the output is [lat, lng].
        val z = sqrt(glon * glon + glat * glat) + 0.00002 * sin(glat * ggPI)
        val theta = atan2(glat, glon) + 0.000003 * cos(glon * ggPI)

        val d = z * sin(theta) + 0.006
        val a = z * cos(theta) + 0.0065

        val latLonArr = DoubleArray(2)
        latLonArr[0] = d//lat
        latLonArr[1] = a//lng

        return latLonArr
    }


    //百度BD-09 转 GCJ-02
   fun bd092GCJ(bdLat: Double, bdLon: Double): DoubleArray {
        // Undoes gcj2BD09 in reverse order. The perturbations are evaluated at the BD-09 point, so
        // a round trip comes close but is not exact.
        val x = bdLon - 0.0065
        val y = bdLat - 0.006
        val ggPI = PI * 3000.0 / 180.0
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * ggPI)
        val theta = atan2(y, x) - 0.000003 * cos(x * ggPI)

        val d = z * sin(theta)
        val a = z * cos(theta)

        val latLonArr = DoubleArray(2)
        latLonArr[0] = d//lat
        latLonArr[1] = a//lng

        return latLonArr
    }
    //百度地图经纬度转换为WGS-84坐标系(国际标椎)
   fun bd092WGS(bdLat: Double, bdLon: Double): DoubleArray {
        val gcjArr = bd092GCJ(bdLat, bdLon)
        return gcj2WGS(gcjArr[0], gcjArr[1])
    }

    //WGS-84 原始坐标系 (国际标椎) 转 百度
   fun wgs2BD09(wgLat: Double, wgLon: Double): DoubleArray {
        val gcjArr = wgs2GCJ(wgLat, wgLon)
        return gcj2BD09(gcjArr[0], gcjArr[1])
    }
    fun gcj2WGS(glat: Double, glon: Double): DoubleArray {
        val result = DoubleArray(2)
        if (outOfChina(glat, glon)){
            result[0] = glat
            result[1] = glon
            return result
        }

        // Evaluates the offset at the GCJ-02 point rather than at the unknown WGS-84 point, a
        // one-step estimate that gcj2WGSExactly refines.
        val latLng =  delta(glat, glon)

        result[0] = glat - latLng[0]
        result[1] = glon - latLng[1]
        return result

    }

    //GCJ-02 到WGS-84 的精确转换，用二分法逐渐逼近wgs2GCJ的结果
     fun gcj2WGSExactly(gcjLat: Double, gcjLon: Double): DoubleArray {
        // Bisects each axis within ±0.01° of the input, so the first midpoint is the input itself.
        val initDelta = 0.01
        val threshold = 0.000000001
        var dLat = initDelta
        var dLon = initDelta
        var mLat = gcjLat - dLat
        var mLon = gcjLon - dLon
        var pLat = gcjLat + dLat
        var pLon = gcjLon + dLon
        var wgsLat = 0.0
        var wgsLon = 0.0
        var i = 0.0
        while (true) {

            wgsLat = (mLat + pLat) / 2
            wgsLon = (mLon + pLon) / 2
            val tmp = wgs2GCJ(wgsLat, wgsLon)
            dLat = tmp[0] - gcjLat
            dLon = tmp[1] - gcjLon
            if (Math.abs(dLat) < threshold && Math.abs(dLon) < threshold)
                break

            // A positive error means the guess maps too high, so the upper bound drops to the
            // guess; otherwise the lower bound rises to it.
            if (dLat > 0)
                pLat = wgsLat
            else
                mLat = wgsLat
            if (dLon > 0)
                pLon = wgsLon
            else
                mLon = wgsLon

            // After 10000 rounds the last midpoint is returned even if the 1e-9° threshold was not
            // met.
            if (++i > 10000) break
        }
        return doubleArrayOf(wgsLat, wgsLon)
    }


//判断坐标是否在国外
    fun outOfChina(lat: Double, lon: Double): Boolean {

        // This is a rectangle, not a border: lon 139.7 exceeds 137.8347 and returns true.
        if (lon < 72.004 || lon > 137.8347) {
            return true
        }
        return if (lat < 0.8293 || lat > 55.8271) {
            true
        } else false

    }

    //根据经纬度，计算两点的距离：m
    fun distance(latA: Double, lonA: Double, latB: Double, lonB: Double): Double {
        // Uses the spherical law of cosines with radius 6371000 m, e.g. two equator points 1°
        // apart give alpha ≈ 0.017453 rad, about 111195 m.
        val earthR = 6371000.0
        val x = cos(latA * PI / 180) * cos(latB * PI / 180) * cos((lonA - lonB) * PI / 180)
        val y = sin(latA * PI / 180) * sin(latB * PI / 180)
        var s = x + y
        // Rounding can push s just past ±1, where acos returns NaN; clamping gives 0 m for
        // identical points.
        if (s > 1)
            s = 1.0
        if (s < -1)
            s = -1.0
        val alpha = acos(s)
        return alpha * earthR
    }

    //将自定义的标记布局绘制成Bitmap
    fun selfMarkerViewToBitmap(
        context: Context,
        addrStr: String?,
        isBlueBg: Boolean
    ): Bitmap? {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(
            if (isBlueBg) R.layout.item_marker_blue else R.layout.item_marker_white,
            null
        )
        val addrBtn = view.findViewById<TextView>(R.id.addrStrT)
        addrBtn.text = addrStr
        // UNSPECIFIED lets the view take the size its content wants, and layout then applies that
        // size; without both steps the view has zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.buildDrawingCache()
        return view.drawingCache
    }
}
