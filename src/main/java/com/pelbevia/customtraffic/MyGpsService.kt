/*
 * Background service that starts a location tracker, which saves each successful fix in Hawk, and
 * a timer that reads the latest fix and the stored login info and sends them over the websocket as
 * a getDriverPosition JSON message. Hawk is the only state the two share, so uploads never wait
 * for the tracker. Both intervals come from the stored system config in seconds, defaulting to 5,
 * and both are stopped in onDestroy.
 */
package com.pelbevia.customtraffic

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.amap.api.maps.model.LatLng
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.SystemConfigBean
import com.pelbevia.customtraffic.utils.JWebSocketTool
import com.pelbevia.customtraffic.utils.StephenSysLocation
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

class MyGpsService : Service() {
    private var stephenSysLocation:StephenSysLocation?=null
    private val uploadExecutor = Executors.newFixedThreadPool(1)
    private var uploadSubscription: Subscription? = null
    override fun onCreate() {
        super.onCreate()

        stephenSysLocation= StephenSysLocation(this, StephenSysLocation.OnLocationCallBack { isLocationOk, errorCode, gdLatlng, errorInfo ->
            println("=======StephenSysLocation=====${isLocationOk}, ${errorCode}===${gdLatlng}===>${errorInfo}")
            if(isLocationOk){
                // Only successful fixes overwrite the saved position, so a failed fix leaves the
                // last good one in place.
                Hawk.put("gpsLocationLatLng",gdLatlng)
            }
        })
        val bean=Hawk.get<SystemConfigBean>("keySystemConfig")
        stephenSysLocation?.run {
            // The config value is in seconds, so 3 becomes 3000 ms; a missing config or field
            // gives 5000 ms.
            startGpsService((bean?.gatherRate?.toLong()?:5)*1000)
        }
        // Periodically push the last known position over the websocket
        uploadSubscription = Observable.interval(
            (bean?.uploadRate?.toLong()?:5)*1000,
            TimeUnit.MILLISECONDS
        )
            .subscribeOn(Schedulers.from(uploadExecutor))
            .subscribe {
                val gdLatlng=Hawk.get<LatLng>("gpsLocationLatLng")
                val loginBean=Hawk.get<LoginRegisterBean>("keyLoginInfo")
                // Nothing is sent until both a fix and login info exist; if no new fix has
                // arrived, the same position is sent again.
                if(gdLatlng!=null&&loginBean!=null){
                    JWebSocketTool.getInstance()
                        .sendSocketMessage("{\"method\":\"getDriverPosition\",\"msg\":\"\",\"customerId\":${loginBean.customerId},\"companyId\":${loginBean.companyId},\"lat\":${gdLatlng.latitude},\"lng\":${gdLatlng.longitude}}")
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        stephenSysLocation?.endGpsService()
        uploadSubscription?.unsubscribe()
        uploadExecutor.shutdown()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Returning null means the service cannot be bound and only runs when started.
        return null
    }
}
