/*
 * Sets up the process-wide services the app relies on: unencrypted Hawk storage, location SDK
 * privacy consent, default refresh header and footer, and an HTTP client that attaches the saved
 * login token to every request. Hawk is built first because the request hook reads login info from
 * it. Lifecycle callbacks keep a reference to the live MainActivity so push handling can reach it.
 * After the first screen starts, delayInitData starts the GPS reporting service when logged in
 * with a location permission. playFlyTtsVoice speaks text through TextToSpeech, holding requests
 * in a pending list until the engine reports it is ready.
 */
package com.pelbevia.customtraffic

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocationClient
import com.orhanobut.hawk.Hawk
import com.orhanobut.hawk.HawkBuilder
import com.orhanobut.hawk.NoEncryption
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import com.pelbevia.customtraffic.utils.CommonFun
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import rxhttp.RxHttpPlugins

class MainApplication : Application() {

    //运行中的主界面(MainActivity),推送交给它处理
    var activity: Activity? = null
        /**
         * Only the lifecycle callbacks below change this, setting it when a MainActivity is
         * created and clearing it when that same instance is destroyed.
         */
        private set

    /**
     * Null until first speech request, and reset to null when engine initialisation fails so the
     * next request creates a new engine.
     */
    private var tts: TextToSpeech? = null
    /**
     * True only after the engine reported SUCCESS; until then requests go to ttsPending.
     */
    private var ttsReady = false
    /**
     * Texts requested while the engine is starting; emptied after the init callback runs, whether
     * it succeeded or not.
     */
    private val ttsPending = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()
        //不加密存储(Hawk默认的conceal加密只有native实现);其Encryption接口非public,Kotlin直接调用会因类型转换出错,故反射设置
        val hawkBuilder = Hawk.init(this)
        // Must run before build(), since the encryption is chosen while building; first throws if
        // no method of that name exists.
        HawkBuilder::class.java.methods.first { it.name == "setEncryption" }.invoke(hawkBuilder, NoEncryption())
        hawkBuilder.build()
        //高德定位SDK:使用前须先更新隐私合规状态,否则创建AMapLocationClient时抛出异常
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
        //代码创建的刷新布局(消息列表、余额明细)没有刷新头和加载尾,使用默认的经典刷新头和加载尾
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        //网络请求:已登录时每个请求带上header token
        RxHttpPlugins.init(
            OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build()
        ).setOnParamAssembly { param ->
            Hawk.get<LoginRegisterBean>("keyLoginInfo")?.token?.let { param.addHeader("token", it) }
            // The param is returned so the request goes on; the header is added only when stored
            // login info exists and its token is non-null.
            param
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(act: Activity, savedInstanceState: Bundle?) {
                // Only MainActivity instances are tracked; other activities never change the
                // reference.
                if (act is MainActivity) activity = act
            }

            override fun onActivityStarted(act: Activity) {}
            override fun onActivityResumed(act: Activity) {}

            override fun onActivityPaused(act: Activity) {}
            override fun onActivityStopped(act: Activity) {}
            override fun onActivitySaveInstanceState(act: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(act: Activity) {
                // Identity check keeps a newer MainActivity: if a second one was created before
                // the first is destroyed, destroying the first leaves the second in place.
                if (activity === act) activity = null
            }
        })
    }

    //启动页面后延迟初始化:已登录且有定位权限时开启位置上报服务
    fun delayInitData(activity: Activity) {
        // Either fine or coarse location is enough to start the service.
        val hasLocation = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }
        if (CommonFun.isLogin() && hasLocation) {
            // Each call with login and permission starts the service again; Android then delivers
            // another start command to it if it is already running.
            startService(Intent(this, MyGpsService::class.java))
        }
    }

    //语音播报推送内容
    fun playFlyTtsVoice(text: String?) {
        // Null, empty and whitespace-only text is ignored.
        if (text.isNullOrBlank()) return
        if (ttsReady) {
            // QUEUE_ADD appends after any text being spoken instead of cutting it off; the
            // utterance id is the text's hash code.
            tts?.speak(text, TextToSpeech.QUEUE_ADD, null, text.hashCode().toString())
            return
        }
        // Queued first, so text asked for while the engine is starting is spoken once it is ready;
        // a second request during startup only queues and does not create another engine.
        ttsPending.add(text)
        if (tts == null) {
            tts = TextToSpeech(this) { status ->
                ttsReady = status == TextToSpeech.SUCCESS
                // On success the language is set before the queued texts are spoken in request
                // order.
                if (ttsReady) {
                    tts?.language = Locale.CHINA
                    ttsPending.forEach { tts?.speak(it, TextToSpeech.QUEUE_ADD, null, it.hashCode().toString()) }
                } else {
                    // On failure the engine is dropped; the pending texts are cleared below
                    // without being spoken.
                    tts = null
                }
                ttsPending.clear()
            }
        }
    }
}
