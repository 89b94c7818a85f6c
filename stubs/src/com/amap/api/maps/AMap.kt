// Stands in for the AMap 3D map's AMap: keeps the markers, the camera and the settings the app makes; draws nothing.
package com.amap.api.maps

import android.view.View
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle

class AMap internal constructor(private val view: View) {
    companion object {
        const val MAP_TYPE_NORMAL = 1
    }

    interface OnCameraChangeListener {
        fun onCameraChange(p0: CameraPosition?)
        fun onCameraChangeFinish(p0: CameraPosition?)
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }

    class UiSettings {
        var isZoomControlsEnabled = true
        var isMyLocationButtonEnabled = false
    }

    var mapType = MAP_TYPE_NORMAL
    var isMyLocationEnabled = false
    private var locationStyle: MyLocationStyle? = null
    val uiSettings = UiSettings()
    var cameraPosition = CameraPosition(LatLng(39.90923, 116.397428), 10f, 0f, 0f)
        private set
    private val markers = mutableListOf<Marker>()
    private var cameraListener: OnCameraChangeListener? = null

    /**
     * Lists every marker ever added, on screen or not, until clear(); the real map gives only the
     * markers in the current view.
     */
    val mapScreenMarkers: List<Marker> get() = markers

    fun setMyLocationStyle(style: MyLocationStyle) {
        locationStyle = style
    }

    fun getMyLocationStyle() = locationStyle

    fun setOnCameraChangeListener(l: OnCameraChangeListener?) {
        cameraListener = l
    }

    fun addMarker(options: MarkerOptions) = Marker(options).also { markers += it }

    fun clear() = markers.clear()

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = update.move(cameraPosition, view.width, view.height)
        cameraListener?.onCameraChange(cameraPosition)
        cameraListener?.onCameraChangeFinish(cameraPosition)
    }

    /** Moves at once (nothing to animate), then reports the end. */
    fun animateCamera(update: CameraUpdate, durationMs: Long, callback: CancelableCallback?) {
        moveCamera(update)
        callback?.onFinish()
    }
}
