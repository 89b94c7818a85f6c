// Stands in for the AMap 3D map's CameraUpdate and CameraUpdateFactory: camera moves computed on the map's values.
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.tan

/** A camera change: from the position and the map's size (px) to the new position. */
class CameraUpdate internal constructor(internal val move: (CameraPosition, Int, Int) -> CameraPosition)

object CameraUpdateFactory {
    private fun zoom(p: CameraPosition, z: Float) = CameraPosition(p.target, z.coerceIn(3f, 20f), p.tilt, p.bearing)

    @JvmStatic fun zoomIn() = CameraUpdate { p, _, _ -> zoom(p, p.zoom + 1) }
    @JvmStatic fun zoomOut() = CameraUpdate { p, _, _ -> zoom(p, p.zoom - 1) }
    @JvmStatic fun zoomTo(z: Float) = CameraUpdate { p, _, _ -> zoom(p, z) }
    @JvmStatic fun newCameraPosition(position: CameraPosition) = CameraUpdate { _, _, _ -> position }

    /** Centres on [bounds] and zooms so they fit the map less the paddings (Web Mercator, 256 px tiles). */
    @JvmStatic
    fun newLatLngBoundsRect(bounds: LatLngBounds, left: Int, right: Int, top: Int, bottom: Int) = CameraUpdate { p, w, h ->
        val sw = bounds.southwest
        val ne = bounds.northeast
        if (sw.latitude > ne.latitude) return@CameraUpdate p
        fun y(lat: Double) = ln(tan(PI / 4 + Math.toRadians(lat) / 2))
        val zx = log2((w - left - right) / 256.0 * 360 / (ne.longitude - sw.longitude))
        val zy = log2((h - top - bottom) / 256.0 * 2 * PI / (y(ne.latitude) - y(sw.latitude)))
        val z = minOf(zx, zy).let { if (it.isNaN()) p.zoom.toDouble() else it }
        zoom(CameraPosition(LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), 0f, p.tilt, p.bearing), z.toFloat())
    }
}
