// Stands in for the AMap 3D map's model values (LatLng, bounds, camera position, markers, icons, my-location style).
package com.amap.api.maps.model

import android.graphics.Bitmap

/** Plain value; gson-serialisable. */
data class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {
    class Builder {
        private var s = Double.POSITIVE_INFINITY
        private var w = Double.POSITIVE_INFINITY
        private var n = Double.NEGATIVE_INFINITY
        private var e = Double.NEGATIVE_INFINITY

        fun include(p: LatLng) = apply {
            s = minOf(s, p.latitude); n = maxOf(n, p.latitude); w = minOf(w, p.longitude); e = maxOf(e, p.longitude)
        }

        /** With no point included, southwest lies north of northeast (empty bounds). */
        fun build() = LatLngBounds(LatLng(s, w), LatLng(n, e))
    }

    companion object {
        @JvmStatic fun builder() = Builder()
    }
}

data class CameraPosition(val target: LatLng?, val zoom: Float, val tilt: Float, val bearing: Float)

class BitmapDescriptor(val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    @JvmStatic fun fromBitmap(bitmap: Bitmap?) = BitmapDescriptor(bitmap)
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var anchorU = 0.5f
        private set
    var anchorV = 1f
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(p: LatLng?) = apply { position = p }
    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }
    fun icon(d: BitmapDescriptor?) = apply { icon = d }
}

class Marker(val options: MarkerOptions) {
    /**
     * The position is only read back from the options it was built with; this stub has no
     * setPosition, unlike AMap's Marker, which can be moved after it is added.
     */
    val position get() = options.position
}

class MyLocationStyle {
    var interval = 1000L
        private set
    var myLocationType = 4
        private set

    fun interval(ms: Long) = apply { interval = ms }
    fun myLocationType(type: Int) = apply { myLocationType = type }
}
