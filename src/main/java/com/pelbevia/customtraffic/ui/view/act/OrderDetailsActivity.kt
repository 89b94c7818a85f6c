/*
 * Shows one order on an AMap map, in a details mode or a reject mode chosen by the
 * Constant.paramFlag intent extra. The order id in Constant.paramBase goes to the presenter for
 * loading, ticket checking and rejecting. initView wires every button, initData starts two
 * location sources, and the presenter answers through refreshShowMainData. That method stores the
 * start and end points read by the navigation buttons and showStartAndEndShowPoint.
 * changeNavigationDetailUi and backCheckOperation move the screen between the order panel and a
 * navigation panel.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.OrderDetailsBean
import com.pelbevia.customtraffic.entity.EntityStatus
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.OrderDetailsNextContract
import com.pelbevia.customtraffic.ui.presenter.OrderDetailsPresenter
import com.pelbevia.customtraffic.utils.MapUtil
import com.pelbevia.customtraffic.utils.StephenSysLocation
import com.pelbevia.customtraffic.widget.BottomPopupForActionSheet
import com.pelbevia.customtraffic.widget.BottomPopupForWheelOnce

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_order_details.*

import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick
import mvp.ljb.kt.library.util.QMUIDisplayHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * The presenter holds the network calls (loadMainDataInfo, checkTicket, rejectOrder), and the view
 * renders what it hands back through refreshShowMainData. Map, location clients and timer are
 * owned here and released in onDestroy.
 */
class OrderDetailsActivity : BaseMvpActivity<OrderDetailsNextContract.IPresenter>(), OrderDetailsNextContract.IView {
    override fun registerPresenter(): Class<OrderDetailsPresenter> = OrderDetailsPresenter::class.java

    /**
     * No resource id is given here; getLayoutView builds the content view by wrapping
     * activity_order_details inside the custom title view.
     */
    override fun getLayoutId(): Int = -1

    /**
     * Values read from the Constant.paramFlag extra. 0 shows opInfoLy and hides rejectOrderBtn, 1
     * does the reverse, and any other value (the default is -1) gives an empty title and leaves
     * both views as the layout declares them.
     */
    object OrderDetailsType {
        const val TypeDetails: Int = 0
        const val TypeReject: Int = 1
    }

    /**
     * Device GPS helper created in initView; its first successful fix triggers a presenter reload
     * and then it is stopped.
     */
    private var stephenSysLocation: StephenSysLocation? = null
    /**
     * Order start point, set in refreshShowMainData and read by the navigation buttons and by
     * backCheckOperation to redraw both markers.
     */
    var startLatLng: LatLng? = null
    var startAddr: String? = null
    /**
     * Order end point, filled the same way as startLatLng; it is also the navigation destination
     * when no start/end choice has been stored.
     */
    var endLatLng: LatLng? = null
    var endAddr: String? = null
    /**
     * Current position from the AMap location client, used as the origin for external navigation;
     * navigationImgV refuses to run while it is null.
     */
    var locationLatLng: LatLng? = null
    var locationAddr: String? = null
    /**
     * Filled from the order's mblNo; it stays empty until the first load finishes, so the call
     * dialog can show and dial an empty number.
     */
    var callPhoneNum: String = ""
    /**
     * Pending zoom-out timer from showStartAndEndShowPoint, kept so it can be cancelled by the
     * next redraw or in onDestroy.
     */
    private var zoomOutSubscription: Subscription? = null
    var aMap: AMap? = null
    private var aMapLocationClient: AMapLocationClient? = null
    /**
     * Pixel value used for the map's bottom margin in details mode. It starts as 250dp, and after
     * the first layout pass it becomes the panel's measured height minus 12dp.
     */
    private var orderDetailsLyHeight: Int? = null
    /**
     * Last successful fix from stephenSysLocation. It is sent with every reload, and initData
     * checks it to avoid a duplicate first load.
     */
    private var locationgcj: LatLng? = null
    /**
     * Set only by locationImgV. While true, every successful AMap fix moves the camera to the
     * user.
     */
    var isGoMap: Boolean = false

    override fun getLayoutView(): View? {
        // The title view is created before the content so it can wrap the layout; the 48 is passed
        // to its constructor as-is.
        stephenCommonTopTitleView = StephenCommonTopTitleView(this@OrderDetailsActivity, 48)
        stephenCommonTopTitleView?.let {
            it.setTitleBgColor(Color.parseColor("#484C5C"))
            it.setTitleLeftIcon(
                R.drawable.icon_back_btn,
                it.getTitleLeftLp(22, 22, 15)
            )
            // The title follows the mode: 0 gives "订单详情", 1 gives "拒单", and anything else gives an
            // empty title.
            it.setTitleCenterText(
                when (intent.getIntExtra(Constant.paramFlag, -1)) {
                    OrderDetailsType.TypeDetails -> "订单详情"
                    OrderDetailsType.TypeReject -> "拒单"
                    else -> ""
                }
                , 17, "#FFFFFF", false
            )
        }
        setDefaultTopTitleLeftBack()

        // The returned view is the title bar plus activity_order_details; initView later reads its
        // id with !!, so this must run first.
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(
            R.layout.activity_order_details
        )
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // MapView needs onCreate with the saved state before its map is used. onResume, onPause,
        // onSaveInstanceState and onDestroy below forward the other lifecycle calls, as the AMap
        // MapView requires.
        aMapV?.onCreate(savedInstanceState)
        aMap = aMapV?.map
        aMap?.mapType = AMap.MAP_TYPE_NORMAL
        val myLocationStyle = MyLocationStyle()
        // Location layer refresh interval of 500 ms.
        myLocationStyle.interval(500)
        myLocationStyle.myLocationType(6)
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.isMyLocationEnabled = true //显示定位层并且可以触发定位
        // Built-in zoom and locate controls are hidden because scaleJiaImgV, scaleJianImgV and
        // locationImgV provide their own.
        aMap?.uiSettings?.isZoomControlsEnabled = false
        aMap?.uiSettings?.isMyLocationButtonEnabled = false
        aMap?.isMyLocationEnabled = false
    }

    override fun onResume() {
        super.onResume()
        aMapV?.onResume()
    }

    override fun onPause() {
        super.onPause()
        aMapV?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        aMapV?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Order matters only loosely here: the map is destroyed, GPS and the AMap client are
        // stopped, and the zoom-out timer is cancelled so its callback cannot touch the destroyed
        // map.
        super.onDestroy()
        aMapV?.onDestroy()
        stephenSysLocation?.endGpsService()
        aMapLocationClient?.onDestroy()
        zoomOutSubscription?.unsubscribe()
    }

    override fun initView() {
        super.initView()
        // Depends on getLayoutView having created stephenCommonTopTitleView; the !! throws
        // otherwise.
        initStatusBar(stephenCommonTopTitleView!!.getTopTitleId())
        // Sets the initial panel for the mode. In reject mode, refreshShowMainData later decides
        // between rejectOrderBtn and rejectNotOrderBtn.
        when (intent.getIntExtra(Constant.paramFlag, -1)) {
            OrderDetailsType.TypeDetails -> {
                opInfoLy.visibility = View.VISIBLE
                rejectOrderBtn.visibility = View.GONE
            }
            OrderDetailsType.TypeReject -> {
                opInfoLy.visibility = View.GONE
                rejectOrderBtn.visibility = View.VISIBLE

            }
        }

        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(p0: CameraPosition?) {
            }

            override fun onCameraChange(p0: CameraPosition?) {
            }
        })
        //定位开启
        stephenSysLocation =
            StephenSysLocation(this, object : StephenSysLocation.OnLocationCallBack {
                // Receives each result from the GPS helper. Success stops the service, so the
                // reload below happens once per started service. Failures and timeouts are only
                // printed.
                override fun locationCallBack(
                    isSuccess: Boolean,
                    overTime: Boolean,
                    latLng: LatLng?,
                    addr: String?
                ) {
                    println("=======StephenSysLocation=====${overTime}, ${isSuccess}===${latLng}===>${addr}")
                    // Only a successful fix acts, so latLng is not null here.
                    if (isSuccess) {
                        stephenSysLocation?.endGpsService()
                        locationgcj = latLng
                        // Reload passes null as the first argument (where initData passes a
                        // loading text) together with the fresh fix, so the presenter can work
                        // with the driver's position.
                        getP()
                            ?.loadMainDataInfo(
                                null,
                                intent.getIntExtra(Constant.paramBase, -1),
                                latLng
                            )
                    }
                }
            })

        // Fallback used until the panel has been measured; for example, 250dp is 500 px at density
        // 2.
        orderDetailsLyHeight = StephenToolUtils.dip2px(this@OrderDetailsActivity, 250F)
        orderDetailsLy.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the measurement runs on the first
                    // layout pass only.
                    orderDetailsLy.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // orderDetailsLy is a synthetic view reference; the else branch keeps the
                    // 250dp fallback if it is null. Only the stored height is updated here; the
                    // map margin is recomputed on the next changeNavigationDetailUi(false).
                    orderDetailsLyHeight = if (orderDetailsLy != null) {
                        orderDetailsLy!!.measuredHeight - StephenToolUtils.dip2px(this@OrderDetailsActivity, 12F)
                    } else {
                        StephenToolUtils.dip2px(this@OrderDetailsActivity, 250F)
                    }
                    println("==============orderDetailsLyHeight====>${orderDetailsLyHeight}")
                }
            })

        // singleClick(500) ignores repeat taps within 500 ms. Dialing happens only after the user
        // confirms the dialog.
        callPassengerBtn.singleClick(500) {
            StephenToolUtils.showAlertInfoDialog(
                this@OrderDetailsActivity,
                null,
                "确定拨打电话:${callPhoneNum}吗?"
                ,
                "放弃",
                "拨号",
                null,
                View.OnClickListener {
                    StephenToolUtils.callPhoneNumber(this@OrderDetailsActivity, callPhoneNum)
                }
            )

        }
        // After confirmation, the ticket check is sent for the order id (-1 when the extra is
        // missing); the buttons are updated from the next refreshShowMainData.
        checkTicketBtn.singleClick(500) {
            StephenToolUtils.showAlertInfoDialog(
                this@OrderDetailsActivity,
                null,
                "是否确认检票"
                ,
                "取消",
                "确认",
                null,
                View.OnClickListener {
                    getP()?.checkTicket(intent.getIntExtra(Constant.paramBase, -1))
                }
            )
        }
        // Opens a wheel of reject reasons. Each EntityStatus carries the code sent to the
        // presenter, so "其他" sends 0 and the others send 1 to 4.
        rejectOrderBtn.singleClick(500) {
            XPopup.Builder(this@OrderDetailsActivity)
                .dismissOnBackPressed(true)
                .asCustom(
                    BottomPopupForWheelOnce(
                        this@OrderDetailsActivity,
                        0,
                        "选择拒单原因",
                        arrayListOf(
                            EntityStatus(1, "用户主动取消"),
                            EntityStatus(2, "无车辆安排"),
                            EntityStatus(3, "订单过时间"),
                            EntityStatus(4, "实际未出票"),
                            EntityStatus(0, "其他"),
                        ),
                        object : BottomPopupForWheelOnce.OnSelectItemListener {
                            override fun onSelectItem(popupView: BasePopupView, selectPosition: Int, cause: Any?) {
                                // Only an EntityStatus selection is forwarded; a null or
                                // other-typed cause does nothing.
                                if (cause != null && cause is EntityStatus) {
                                    getP()?.rejectOrder(
                                        intent.getIntExtra(Constant.paramBase, -1),
                                        cause.valFlag
                                    )
                                }
                            }
                        }
                    )
                ).show()
        }


        // Navigation needs both points with positive latitude and longitude. Otherwise it falls
        // through to the hint below the if block.
        navigationBtn.singleClick(500) {
            if (startLatLng != null && endLatLng != null && startLatLng!!.latitude > 0 && startLatLng!!.longitude > 0 && endLatLng!!.latitude > 0 && endLatLng!!.longitude > 0
            ) {
                XPopup.Builder(this@OrderDetailsActivity)
                    .dismissOnBackPressed(true)
                    .asCustom(
                        BottomPopupForActionSheet(
                            this@OrderDetailsActivity,
                            curType = 0,
                            onSelectItemListener = object : BottomPopupForActionSheet.OnSelectItemListener {
                                // Position 0 picks the start point and any other position picks
                                // the end point. Only that point is then drawn.
                                override fun onSelectItem(popupView: BasePopupView, selectPosition: Int) {
                                    popupView.dismiss()
                                    if (selectPosition == 0) {
                                        navigationT.text = startAddr ?: "UNKNOWN"
                                        showStartAndEndShowPoint(startLatLng, null, startAddr, null)
                                    } else {
                                        navigationT.text = endAddr ?: "UNKNOWN"
                                        showStartAndEndShowPoint(null, endLatLng, null, endAddr)
                                    }
                                    // The chosen position is stored on the view's tag, where
                                    // navigationImgV reads it to pick the destination.
                                    navigationT.tag = selectPosition
                                    // Switches to the navigation panel and the "导航" title.
                                    // backCheckOperation undoes both.
                                    changeNavigationDetailUi(true)

                                    stephenCommonTopTitleView?.setTitleCenterText("导航", 17, "#FFFFFF", false)
                                }
                            }
                        )
                    ).show()
                // Returning here skips the missing-coordinates hint that follows.
                return@singleClick
            }
            StephenToolUtils.showShortHintInfo(this@OrderDetailsActivity, "起点或终点经纬度缺失,无法导航")
        }

        navigationImgV.singleClick(500) {
            // The origin comes from the AMap location client, so navigation waits for its first
            // successful fix.
            if (locationLatLng == null) {
                StephenToolUtils.showShortHintInfo(
                    this@OrderDetailsActivity,
                    "定位尚未成功,无法导航,请先定位成功"
                )
                return@singleClick
            }

            // True only when the stored tag is the Int 0. Before any choice the tag is not an Int,
            // so the destination is the end point.
            val toStartPoint = navigationT.tag is Int && navigationT.tag as Int == 0
            XPopup.Builder(this@OrderDetailsActivity)
                .dismissOnBackPressed(true)
                .asCustom(
                    BottomPopupForActionSheet(this@OrderDetailsActivity,
                        curType = 1, onSelectItemListener = object : BottomPopupForActionSheet.OnSelectItemListener {
                            override fun onSelectItem(popupView: BasePopupView, selectPosition: Int) {
                                popupView.dismiss()
                                // Sheet positions 0, 1 and 2 open the Gaode, Tencent and Baidu
                                // navigation through MapUtil, each after checking that the app is
                                // installed. Other positions do nothing.
                                when (selectPosition) {
                                    0 -> {
                                        if (MapUtil.isGdMapInstalled(this@OrderDetailsActivity)) {
                                            // Arguments are origin latitude, longitude and
                                            // address, then the destination's three values, picked
                                            // by toStartPoint.
                                            MapUtil.openGaoDeNavi(
                                                this@OrderDetailsActivity,
                                                locationLatLng!!.latitude,
                                                locationLatLng!!.longitude,
                                                locationAddr,
                                                if (toStartPoint) {
                                                    startLatLng!!.latitude
                                                } else {
                                                    endLatLng!!.latitude
                                                },
                                                if (toStartPoint) {
                                                    startLatLng!!.longitude
                                                } else {
                                                    endLatLng!!.longitude
                                                },
                                                if (toStartPoint) {
                                                    startAddr
                                                } else {
                                                    endAddr
                                                }
                                            )
                                        } else {
                                            StephenToolUtils.showShortHintInfo(
                                                this@OrderDetailsActivity,
                                                "高德地图未安装,请先安装"
                                            )
                                        }
                                    }
                                    1 -> {
                                        if (MapUtil.isTencentMapInstalled(this@OrderDetailsActivity)) {
                                            // Same argument order as the Gaode branch, passed to
                                            // the Tencent map.
                                            MapUtil.openTencentMap(
                                                this@OrderDetailsActivity,
                                                locationLatLng!!.latitude,
                                                locationLatLng!!.longitude,
                                                locationAddr,
                                                if (toStartPoint) {
                                                    startLatLng!!.latitude
                                                } else {
                                                    endLatLng!!.latitude
                                                },
                                                if (toStartPoint) {
                                                    startLatLng!!.longitude
                                                } else {
                                                    endLatLng!!.longitude
                                                },
                                                if (toStartPoint) {
                                                    startAddr
                                                } else {
                                                    endAddr
                                                }
                                            )
                                        } else {
                                            StephenToolUtils.showShortHintInfo(
                                                this@OrderDetailsActivity,
                                                "腾讯地图未安装,请先安装"
                                            )
                                        }
                                    }
                                    2 -> {
                                        if (MapUtil.isBaiduMapInstalled(this@OrderDetailsActivity)) {
                                            // Same argument order again, passed to the Baidu map.
                                            MapUtil.openBaiDuNavi(
                                                this@OrderDetailsActivity,
                                                locationLatLng!!.latitude,
                                                locationLatLng!!.longitude,
                                                locationAddr,
                                                if (toStartPoint) {
                                                    startLatLng!!.latitude
                                                } else {
                                                    endLatLng!!.latitude
                                                },
                                                if (toStartPoint) {
                                                    startLatLng!!.longitude
                                                } else {
                                                    endLatLng!!.longitude
                                                },
                                                if (toStartPoint) {
                                                    startAddr
                                                } else {
                                                    endAddr
                                                }
                                            )
                                        } else {
                                            StephenToolUtils.showShortHintInfo(
                                                this@OrderDetailsActivity,
                                                "百度地图未安装,请先安装"
                                            )
                                        }
                                    }
                                }
                            }
                        })
                ).show()
        }

        scaleJiaImgV.singleClick(500) {
            // Zooms in one level with a 1000 ms animation; scaleJianImgV below mirrors it with
            // zoomOut.
            aMap?.animateCamera(CameraUpdateFactory.zoomIn(), 1000, null)
        }

        scaleJianImgV.singleClick(500) {
            aMap?.animateCamera(CameraUpdateFactory.zoomOut(), 1000, null)
        }

        locationImgV.singleClick(500) {
            // The flag is set before the request, so this fix and all later ones re-center the
            // camera at zoom 17.
            isGoMap = true
            startAMapMyLocation()
        }
        // The screen starts in details mode. At this point the margin uses the 250dp fallback,
        // since the panel has not been measured yet.
        changeNavigationDetailUi(false)
    }

    override fun initData() {
        super.initData()
        // The GPS helper is started with 2000L as its only argument, and its callback may reload
        // the order itself.
        stephenSysLocation?.startGpsService(2000L)
        // When a GPS fix has already arrived, its callback has already requested the data, so the
        // loading-text request is skipped. Otherwise the order loads without a position.
        if (locationgcj == null) {
            getP()
                ?.loadMainDataInfo(
                    "加载中...",
                    intent.getIntExtra(Constant.paramBase, -1),
                    null
                )
        }
        // Also starts the one-shot AMap fix that supplies locationLatLng for navigation.
        startAMapMyLocation()
    }

    /**
     * Called with the loaded order. Every field has a fallback, so missing values show "未知", 0 or
     * "UNKNOWN" instead of failing.
     */
    override fun refreshShowMainData(orderDetails: OrderDetailsBean) {
        orderDetails.let {
            callPhoneNum = it.mblNo ?: ""
            titleInfoT.text = it.viewFastDateTime ?: "未知"
            startNameT.text = it.startAddr ?: "未知"
            // The distance label is shown only when toInt() of the value is above 0. When the
            // value is null it is treated as 0 and the label is hidden.
            if ((it.startKilo?.toInt() ?: 0) > 0) {
                startDistanceT.visibility = View.VISIBLE
                startDistanceT.text = "${it.startKilo ?: "0.0"}km"
            } else {
                startDistanceT.visibility = View.GONE
            }
            if ((it.endKilo?.toInt() ?: 0) > 0) {
                endDistanceT.visibility = View.VISIBLE
                endDistanceT.text = "${it.endKilo ?: "0.0"}km"
            } else {
                endDistanceT.visibility = View.GONE
            }
            endNameT.text = it.endAddr ?: "未知"
            //联系人姓名
            personNameT.text = it.contactName ?: "未知"
            //联系的人数
            personNumT.text = "${it.passengerNum?.toInt() ?: 0}人"

            // The flight line is hidden for a null or blank number, so its "未知" text only shows
            // while hidden.
            flightInfoT.visibility =
                if (it.flightNo == null || it.flightNo!!.isBlank()) View.GONE else View.VISIBLE
            //航班号
            flightInfoT.text = "航班号：${it.flightNo ?: "未知"}"
            //价格
            priceT.text = SpannableStringBuilder("${it.driverMoney ?: 0}元").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#B3B3B3")),
                    indexOf("元"),
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    AbsoluteSizeSpan(12, true),
                    indexOf("元"),
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // 0 shows the check button and 1 shows the already-checked button. Any other value
            // hides both.
            val checkTicketState = it.isCheckTicket?.toInt() ?: 0
            checkTicketBtn.visibility =
                if (checkTicketState == 0) View.VISIBLE else View.GONE
            noCheckTicketBtn.visibility =
                if (1 == checkTicketState) View.VISIBLE else View.GONE
            // Only the reject mode lets isAbleRefund choose the button. A value of 1 shows the
            // reject action, and anything else, null included, shows the disabled variant.
            if (OrderDetailsType.TypeReject == intent.getIntExtra(Constant.paramFlag, -1)) {
                //是否可以拒单 0否 1是
                rejectOrderBtn.visibility =
                    if (it.isAbleRefund != null && 1 == it.isAbleRefund?.toInt()) View.VISIBLE else View.GONE
                rejectNotOrderBtn.visibility =
                    if (it.isAbleRefund != null && 1 == it.isAbleRefund?.toInt()) View.GONE else View.VISIBLE
            }
            // Missing coordinates fall back to 100.0 for both latitude and longitude.
            startLatLng = LatLng(
                it.startLat?.toDouble() ?: 100.0,
                it.startLng?.toDouble() ?: 100.0
            )
            endLatLng =
                LatLng(it.endLat?.toDouble() ?: 100.0, it.endLng?.toDouble() ?: 100.0)
            startAddr = it.startAddr ?: "UNKNOWN"
            endAddr = it.endAddr ?: "UNKNOWN"
            // The initial view shows both markers, framed by the camera.
            showStartAndEndShowPoint(startLatLng, endLatLng, startAddr, endAddr)
        }
    }

    /**
     * Redraws the map with only the points passed in and fits the camera to them. A null point is
     * left off, which is how the navigation choice shows a single marker.
     */
    fun showStartAndEndShowPoint(
        startLatLng: LatLng?,
        endLatLng: LatLng?,
        startAddr: String?,
        endAddr: String?
    ) {
        // Nothing happens when the map is missing or both points are null. Otherwise clear()
        // removes every earlier marker first.
        if (aMap != null && (startLatLng != null || endLatLng != null)) {
            aMap!!.clear()
            val builder = LatLngBounds.builder()
            if (startLatLng != null) {
                // Only points with positive latitude and longitude get a marker and join the
                // bounds.
                if (startLatLng.latitude > 0 && startLatLng.longitude > 0) {
                    // The marker icon is a bitmap built by MapUtil from the address text. The
                    // boolean is true for the start marker and false for the end marker.
                    aMap!!.addMarker(
                        MarkerOptions().position(startLatLng)
                            .anchor(0.5f, 0.5f)
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    MapUtil.selfMarkerViewToBitmap(
                                        this@OrderDetailsActivity,
                                        startAddr ?: "UNKNOWN",
                                        true
                                    )
                                )
                            )
                    )
                    builder.include(startLatLng)
                }
            }
            if (endLatLng != null) {
                if (endLatLng.latitude > 0 && endLatLng.longitude > 0) {
                    aMap!!.addMarker(
                        MarkerOptions().position(endLatLng)
                            .anchor(0.5f, 0.5f)
                            .icon(
                                BitmapDescriptorFactory.fromBitmap(
                                    MapUtil.selfMarkerViewToBitmap(
                                        this@OrderDetailsActivity,
                                        endAddr ?: "UNKNOWN",
                                        false
                                    )
                                )
                            )
                    )
                    builder.include(endLatLng)
                }
            }
            // Fits the included points with 10dp padding on each side; at density 2 that is 20 px
            // per side.
            aMap!!.moveCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    builder.build(),
                    QMUIDisplayHelper.dp2px(
                        this@OrderDetailsActivity,
                        10
                    ),
                    QMUIDisplayHelper.dp2px(
                        this@OrderDetailsActivity,
                        10
                    ),
                    QMUIDisplayHelper.dp2px(
                        this@OrderDetailsActivity,
                        10
                    ),
                    QMUIDisplayHelper.dp2px(
                        this@OrderDetailsActivity,
                        10
                    )
                )
            )
            // Fires 1.5s after the bounds fit and zooms out 1.5 levels from whatever zoom the map
            // has then. A later call, or closing the screen, cancels a timer still pending.
            zoomOutSubscription?.unsubscribe()
            // Timer emissions are delivered on the main thread through observeOn, so the camera
            // call runs on the UI thread.
            zoomOutSubscription = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<Long?> {
                    override fun call(t: Long?) {
                        aMap!!.moveCamera(CameraUpdateFactory.zoomTo(aMap!!.cameraPosition.zoom - 1.5f))
                    }
                })
        }
    }

    /**
     * Builds the AMap client only on the first call and reuses it afterwards. Every call,
     * including the retry after permission is granted, triggers a new request.
     */
    fun startAMapMyLocation() {
        if (aMapLocationClient == null) {
            aMapLocationClient = AMapLocationClient(this@OrderDetailsActivity)
            val aMapLocationClientOption = AMapLocationClientOption()
            //仅做定位一次
            aMapLocationClientOption.isNeedAddress = true
            // One-shot mode: each startLocation yields a single result, so the locate button must
            // call this again for a fresh fix.
            aMapLocationClientOption.isOnceLocation = true
            aMapLocationClientOption.isMockEnable = false
            aMapLocationClientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
            aMapLocationClientOption.interval = 2000L
            aMapLocationClientOption.isWifiActiveScan = true
            // This second assignment replaces the Battery_Saving mode set above, so the client
            // runs in Hight_Accuracy.
            aMapLocationClientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            aMapLocationClient?.setLocationOption(aMapLocationClientOption)
            // errorCode 0 is AMap's success code. Only then are locationLatLng and locationAddr
            // updated; a failure keeps the previous fix.
            aMapLocationClient?.setLocationListener { aMapLocation ->
                if (aMapLocation != null && aMapLocation.errorCode == 0) {
                    println("====================>本次定位成功!${aMapLocation}")
                    locationLatLng =
                        LatLng(aMapLocation.latitude, aMapLocation.longitude)
                    locationAddr = aMapLocation.address ?: "UNKNOWN"
                    if (isGoMap) {
                        aMap?.animateCamera(
                            CameraUpdateFactory
                                .newCameraPosition(
                                    CameraPosition(
                                        locationLatLng,
                                        17f, 0f, 30f
                                    )
                                ), 1000, null
                        )
                    }
                } else {
                    // Asks for permissions only when the error text mentions location permission
                    // and fine or coarse location is not granted. Other failures just show the
                    // error text.
                    if (aMapLocation?.errorInfo?.contains("定位权限") == true && !XXPermissions.isHasPermission(
                            this@OrderDetailsActivity,
                            Permission.ACCESS_FINE_LOCATION,
                            Permission.ACCESS_COARSE_LOCATION
                        )
                    ) {
                        StephenToolUtils.showShortHintInfo(
                            this@OrderDetailsActivity,
                            "定位失败,缺少定位权限,请授予权限!"
                        )
                        XXPermissions.with(this@OrderDetailsActivity)
                            .permission(
                                Permission.ACCESS_FINE_LOCATION,
                                Permission.ACCESS_COARSE_LOCATION
                            )
                            .request(object : OnPermission {

                                override fun hasPermission(
                                    granted: MutableList<String>,
                                    isAll: Boolean
                                ) {
                                    // Once permission is granted, the request is retried through
                                    // this method, which reuses the existing client.
                                    startAMapMyLocation()
                                }

                                override fun noPermission(
                                    denied: MutableList<String>,
                                    quick: Boolean
                                ) {
                                    StephenToolUtils.showShortHintInfo(
                                        this@OrderDetailsActivity,
                                        "为方便使用,请授予定位权限!"
                                    )
                                }
                            })
                    } else {
                        StephenToolUtils.showShortHintInfo(
                            this@OrderDetailsActivity,
                            "定位失败${if (!TextUtils.isEmpty(aMapLocation?.errorInfo)) aMapLocation?.errorInfo else ""}"
                        )
                    }
                    println("====================>本次定位失败!${aMapLocation?.toString() ?: ""}")
                }
            }
        }
        // Runs on every call, whether or not the client was just created.
        aMapLocationClient?.startLocation()
    }

    /**
     * true shows the navigation panel and lifts the map 80dp from the bottom; false restores the
     * order panel and sizes the margin from orderDetailsLyHeight.
     */
    fun changeNavigationDetailUi(showNavigation: Boolean) {
        var aMapVRlLp = aMapV.layoutParams as RelativeLayout.LayoutParams
        if (showNavigation) {
            orderDetailsLy.visibility = View.GONE
            navigationDetailsLy.visibility = View.VISIBLE
            aMapVRlLp.bottomMargin = StephenToolUtils.dip2px(this@OrderDetailsActivity, 80F)
        } else {
            orderDetailsLy.visibility = View.VISIBLE
            navigationDetailsLy.visibility = View.GONE
            // With orderDetailsLyHeight at 576 px and density 2, the margin is 576 − 24 = 552 px.
            // Before measurement it is 500 − 24 = 476 px.
            aMapVRlLp.bottomMargin = if (orderDetailsLyHeight != null) {
                orderDetailsLyHeight!! - StephenToolUtils.dip2px(this@OrderDetailsActivity, 12F)
            } else {
                StephenToolUtils.dip2px(this@OrderDetailsActivity, 250F)
            }
        }
        // The changed params are assigned back so the map view picks up the new margin.
        aMapV.layoutParams = aMapVRlLp
    }

    /**
     * While the navigation panel is showing, back returns to details mode, restores the title and
     * redraws both markers. It then returns false instead of deferring to super.
     */
    override fun backCheckOperation(): Boolean {
        if (navigationDetailsLy.visibility == View.VISIBLE) {
            changeNavigationDetailUi(false)
            // The title goes back to the one the screen was opened with.
            stephenCommonTopTitleView?.setTitleCenterText(if (OrderDetailsType.TypeReject == intent.getIntExtra(Constant.paramFlag, -1)) "拒单" else "订单详情", 17, "#FFFFFF", false)
            showStartAndEndShowPoint(startLatLng, endLatLng, startAddr, endAddr)
            return false
        }
        return super.backCheckOperation()
    }

    override fun useEventBus(): Boolean = true

    /**
     * Delivered on the main thread, so the reload starts on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        // Only MsgDriverOrder is handled: it reloads the order with "刷新中..." and the last GPS fix,
        // which may still be null. Other flags are ignored.
        when (msgEvent.flag) {
            MsgOperationEvent.MsgDriverOrder -> {
                getP()
                    ?.loadMainDataInfo(
                        "刷新中...",
                        intent.getIntExtra(Constant.paramBase, -1),
                        locationgcj
                    )
            }
        }
    }
}
