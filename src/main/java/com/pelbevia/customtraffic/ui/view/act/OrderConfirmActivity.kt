/*
 * Screen for choosing a car, a driver and a carNav entry for an order, then sending the choice to
 * the presenter as an accept/reassign request or as a car and driver change. The int extra under
 * Constant.paramFlag sets the mode: it picks the title text, and in TypeChangeDriver mode it swaps
 * the confirm button for the edit-submit button. Tapping a row asks the presenter to load options.
 * The matching refreshShow...Pop method shows them in a bottom wheel popup, and a pick goes to
 * refreshShow...Info, which stores the bean in a field and shows its text. Both submit buttons
 * read those three fields, and only the car is required.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.CarInfoBean
import com.pelbevia.customtraffic.bean.CarNavInfoBean
import com.pelbevia.customtraffic.bean.DriverInfoBean
import com.pelbevia.customtraffic.ui.contract.OrderConfirmContract
import com.pelbevia.customtraffic.ui.presenter.OrderConfirmPresenter
import com.pelbevia.customtraffic.widget.BottomPopupForWheelOnce

import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.layout.QMUIRelativeLayout
import mvp.ljb.kt.library.singleClick
import mvp.ljb.kt.library.widget.roundwidget.QMUIRoundButton

class OrderConfirmActivity : BaseMvpActivity<OrderConfirmContract.IPresenter>(), OrderConfirmContract.IView {

    /**
     * These codes are matched against the paramFlag extra. Any other value, including the -1
     * default when the extra is missing, gets an empty title and the confirm-button layout.
     */
    object OrderChangeType {
        const val TypeOrderAccept = 0               //接单
        const val TypeOrderChange = 1               //改派 车辆、司机、导游
        const val TypeChangeDriver = 2              //修改 车辆、司机、导游
    }

    /**
     * Current selections, null until a pick or a refreshShow...Info call. On submit, a null driver
     * or carNav is sent as -1.
     */
    private var carInfoBean: CarInfoBean? = null
    private var driverInfoBean: DriverInfoBean? = null
    private var carNavInfoBean: CarNavInfoBean? = null

    override fun getLayoutId(): Int = -1

    override fun registerPresenter(): Class<out OrderConfirmContract.IPresenter> = OrderConfirmPresenter::class.java

    override fun getLayoutView(): View? {
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.let {
            it.titleBgColor = Color.parseColor("#484C5C")
            it.setTitleLeftIcon(R.drawable.icon_back_btn, it.getTitleLeftLp(22,22,15))
            // Title text follows the mode read from the intent; the size and colour stay the same
            // in every branch.
            when(intent.getIntExtra(Constant.paramFlag,-1)) {
                OrderChangeType.TypeOrderAccept -> {
                    it.setTitleCenterText("接单",17,"#FFFFFF",false)
                }
                OrderChangeType.TypeOrderChange -> {
                    it.setTitleCenterText("改派订单",17,"#FFFFFF",false)
                }
                OrderChangeType.TypeChangeDriver -> {
                    it.setTitleCenterText("改司机车辆",17,"#FFFFFF",false)
                }
                else -> {
                    it.setTitleCenterText("",17,"#FFFFFF",false)
                }
            }
        }
        setDefaultTopTitleLeftBack()
        // Wraps activity_order_confirm together with the title view and returns the combined view.
        // The result is null if the title view was never created.
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_order_confirm)
    }

    override fun initView() {
        super.initView()
        // The !! assumes getLayoutView has already built stephenCommonTopTitleView before initView
        // runs.
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        // Adds the right-arrow drawable to the three selectable text rows.
        StephenToolUtils.setTextViewAroundDrawable(this@OrderConfirmActivity,
            findViewById(R.id.carNoT),R.drawable.icon_arrow_right_gray,14,14,2,5)
        StephenToolUtils.setTextViewAroundDrawable(this@OrderConfirmActivity,
            findViewById(R.id.driverT),R.drawable.icon_arrow_right_gray,14,14,2,5)
        StephenToolUtils.setTextViewAroundDrawable(this@OrderConfirmActivity,
            findViewById(R.id.carNavT),R.drawable.icon_arrow_right_gray,14,14,2,5)
        // In change-driver mode, hides the info images, the hint block and the confirm button, and
        // shows submitEditBtn instead. In every other mode, only confirmBtn can submit.
        if (intent.getIntExtra(Constant.paramFlag,-1) == OrderChangeType.TypeChangeDriver) {
            findViewById<ImageView>(R.id.carInfoImgV).visibility = View.GONE
            findViewById<ImageView>(R.id.driverInfoImgV).visibility = View.GONE
            findViewById<ImageView>(R.id.carNavInfoImgV).visibility = View.GONE
            findViewById<QMUIRelativeLayout>(R.id.hintInfoRy).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.confirmBtn).visibility = View.GONE
            findViewById<QMUIRoundButton>(R.id.submitEditBtn).visibility = View.VISIBLE
        }
        // singleClick(500) guards each row against rapid repeat taps. The null-safe p call does
        // nothing when no presenter is attached.
        findViewById<QMUIRelativeLayout>(R.id.carNoRy).singleClick(500) {
            p?.loadCarNoSelect()
        }
        findViewById<QMUIRelativeLayout>(R.id.driverRy).singleClick(500) {
            p?.loadDriverSelect()
        }
        findViewById<QMUIRelativeLayout>(R.id.carNavRy).singleClick(500) {
            p?.loadCarNavSelect()
        }
        // Accept/reassign path. It passes the mode and the paramBase extra along with the selected
        // ids.
        findViewById<QMUIRoundButton>(R.id.confirmBtn).singleClick(500) {
            if (carInfoBean == null) {
                StephenToolUtils.showShortHintInfo(this@OrderConfirmActivity, "请选择车辆信息")
            } else {
                // Example: with carId 7 picked and no driver or carNav chosen, the call becomes
                // acceptOrChangeOrder(flag, base, 7, -1, -1).
                p?.acceptOrChangeOrder(
                    intent.getIntExtra(Constant.paramFlag,-1),
                    intent.getIntExtra(Constant.paramBase,-1),
                    carInfoBean?.carId?:-1,
                    driverInfoBean?.driverId?:-1,
                    carNavInfoBean?.guideId?:-1
                )
            }
        }
        // Change path. It uses the paramIndex extra, the same one initData loads with, instead of
        // paramBase, and sends no mode.
        findViewById<QMUIRoundButton>(R.id.submitEditBtn).singleClick(500) {
            if (carInfoBean == null) {
                StephenToolUtils.showShortHintInfo(this@OrderConfirmActivity, "请选择车辆信息")
            } else {
                p?.changeCarDriver(
                    intent.getIntExtra(Constant.paramIndex,-1),
                    carInfoBean?.carId?:-1,
                    driverInfoBean?.driverId?:-1,
                    carNavInfoBean?.guideId?:-1
                )
            }
        }
    }

    override fun initData() {
        super.initData()
        // Loads the order data keyed by paramIndex; a missing extra sends -1.
        p?.loadMainDataInfo(intent.getIntExtra(Constant.paramIndex,-1))
    }

    /**
     * Passes type code 1 to the wheel popup; the driver popup uses 2 and the carNav popup uses 3.
     */
    override fun refreshShowCarNoPop(carInfoBeans: ArrayList<CarInfoBean>) {
        XPopup.Builder(this@OrderConfirmActivity)
            .dismissOnBackPressed(true)
            .asCustom(
                BottomPopupForWheelOnce(this@OrderConfirmActivity,1,
                    null,carInfoBeans,object : BottomPopupForWheelOnce.OnSelectItemListener {
                        override fun onSelectItem(popupView: BasePopupView, position: Int, item: Any?) {
                            // Ignores a position outside the list, for example one reported by a
                            // popup built from an empty list.
                            if (position < carInfoBeans.size) {
                                refreshShowCarNoInfo(carInfoBeans[position])
                            }
                        }
                    })).show()
    }

    override fun refreshShowDriverPop(driverBeans: ArrayList<DriverInfoBean>) {
        XPopup.Builder(this@OrderConfirmActivity)
            .dismissOnBackPressed(true)
            .asCustom(
                BottomPopupForWheelOnce(this@OrderConfirmActivity,2,
                    null,driverBeans,object : BottomPopupForWheelOnce.OnSelectItemListener {
                        override fun onSelectItem(popupView: BasePopupView, position: Int, item: Any?) {
                            if (position < driverBeans.size) {
                                refreshShowDriverInfo(driverBeans[position])
                            }
                        }
                    })).show()
    }

    override fun refreshShowCarNavPop(carNavInfoBeans: ArrayList<CarNavInfoBean>) {
        XPopup.Builder(this@OrderConfirmActivity)
            .dismissOnBackPressed(true)
            .asCustom(
                BottomPopupForWheelOnce(this@OrderConfirmActivity,3,
                    null,carNavInfoBeans,object : BottomPopupForWheelOnce.OnSelectItemListener {
                        override fun onSelectItem(popupView: BasePopupView, position: Int, item: Any?) {
                            if (position < carNavInfoBeans.size) {
                                refreshShowCarNavInfo(carNavInfoBeans[position])
                            }
                        }
                    })).show()
    }

    /**
     * Runs on a popup pick and is also open to calls through the view contract. The stored bean is
     * what the submit buttons read.
     */
    override fun refreshShowCarNoInfo(carInfoBean: CarInfoBean) {
        this.carInfoBean = carInfoBean
        findViewById<TextView>(R.id.carNoT).text = carInfoBean.plateNo
    }

    /**
     * Keeps the chosen driver for submission and shows its name in the driver row.
     */
    override fun refreshShowDriverInfo(driverBean: DriverInfoBean) {
        this.driverInfoBean = driverBean
        findViewById<TextView>(R.id.driverT).text = driverBean.driverName
    }

    /**
     * Keeps the chosen carNav entry for submission and shows its name in its row.
     */
    override fun refreshShowCarNavInfo(carNavInfoBean: CarNavInfoBean) {
        this.carNavInfoBean = carNavInfoBean
        findViewById<TextView>(R.id.carNavT).text = carNavInfoBean.name
    }

}
