/*
 * Drives an order confirmation screen. loadMainDataInfo fetches the order details and then the
 * car, driver and guide lists, one after another, and caches them in fields. It then preselects in
 * the view the entries whose ids match the order. The load*Select methods later pass those cached
 * lists to the view's popups, so they have data only after loading has finished.
 * acceptOrChangeOrder and changeCarDriver post the chosen ids as a form and show a hint. One
 * second later they post a MsgDispatcherOrder event and finish the screen.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.bean.CarInfoBean
import com.pelbevia.customtraffic.bean.CarNavInfoBean
import com.pelbevia.customtraffic.bean.DriverInfoBean
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.OrderConfirmContract
import com.pelbevia.customtraffic.ui.model.OrderConfirmModel
import com.pelbevia.customtraffic.ui.view.act.OrderConfirmActivity.OrderChangeType
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

class OrderConfirmPresenter : BaseMvpPresenter<OrderConfirmContract.IView,OrderConfirmContract.IModel>(), OrderConfirmContract.IPresenter{
    override fun registerModel(): Class<OrderConfirmModel>  = OrderConfirmModel::class.java

    /**
     * Each cached value stays null until its request in loadMainDataInfo returns, and the select
     * and check methods read these fields.
     */
    private var newOrderDetails: NewOrderDetailsBean? = null
    private var carInfoBeanList: ArrayList<CarInfoBean>? = null
    private var driverBeanList: ArrayList<DriverInfoBean>? = null
    private var carNavBeanList: ArrayList<CarNavInfoBean>? = null

    /**
     * The four requests await one after another inside one executeRequest block, so an exception
     * from any of them skips the later requests and all three checks.
     */
    override fun loadMainDataInfo(dispatcherId: Int){
        ApiRequestMethod.executeRequest(context(),{
            newOrderDetails = RxHttp.get("/v2/dispatcher/getDispatcherInfoById")
                .addAll(mutableMapOf(
                    "dispatcherId" to dispatcherId.toString()
                ))
                .toParser(NewOrderDetailsParser())
                .await()

            carInfoBeanList = RxHttp.get("/v2/dispatcher/getCarList")
                .addAll(mutableMapOf<String, String>())
                .toParser(CarInfoListParser())
                .await()

            driverBeanList = RxHttp.get("/v2/dispatcher/getDriverList")
                .addAll(mutableMapOf<String, String>())
                .toParser(DriverInfoListParser())
                .await()

            carNavBeanList = RxHttp.get("/v2/dispatcher/getGuideList")
                .addAll(mutableMapOf<String, String>())
                .toParser(CarNavInfoListParser())
                .await()

            // The checks run only after the details and all lists are assigned, because each one
            // compares list ids against newOrderDetails.
            checkFindCarData()
            checkFindDriver()
            checkFindCarNav()

        })
    }

    override fun loadCarNoSelect() {
        // Copying the var field into a local lets the null checks below smart-cast it.
        val carInfoBeanList = carInfoBeanList
        // A null list only shows the hint, while an empty list shows the hint and is still passed
        // to the popup below.
        if(null == carInfoBeanList || carInfoBeanList.isEmpty()){
            StephenToolUtils.showLongHintInfo(context(),"暂无车辆可选")
        }
        if(null != carInfoBeanList){
            v?.refreshShowCarNoPop(carInfoBeanList)
        }
    }

    override fun loadDriverSelect() {
        val driverBeanList = driverBeanList
        if(null == driverBeanList || driverBeanList.isEmpty()){
            StephenToolUtils.showLongHintInfo(context(),"暂无司机可选")
        }
        if(null != driverBeanList){
            v?.refreshShowDriverPop(driverBeanList)
        }
    }

    override fun loadCarNavSelect() {
        val carNavBeanList = carNavBeanList
        if(null == carNavBeanList || carNavBeanList.isEmpty()){
            StephenToolUtils.showLongHintInfo(context(),"暂无车导可选")
        }
        if(null != carNavBeanList){
            v?.refreshShowCarNavPop(carNavBeanList)
        }
    }

    /**
     * The first car whose carId equals the order's carId is shown and the loop stops. For example,
     * with ids 5, 7, 7 and an order carId of 7, only the second entry reaches the view. If nothing
     * matches, the view is left unchanged.
     */
    override fun checkFindCarData() {
        if(null != carInfoBeanList){
            for (carInfoBean in carInfoBeanList!!) {
                if(null != carInfoBean && carInfoBean.carId == newOrderDetails?.carId){
                    v?.refreshShowCarNoInfo(carInfoBean)
                    break
                }
            }
        }
    }

    /**
     * This uses the same first-match rule as checkFindCarData, keyed on driverId.
     */
    override fun checkFindDriver() {
        if(null != driverBeanList){
            for (driverInfoBean in driverBeanList!!) {
                if(null != driverInfoBean && driverInfoBean.driverId == newOrderDetails?.driverId){
                    v?.refreshShowDriverInfo(driverInfoBean)
                    break
                }
            }
        }
    }

    /**
     * This uses the same first-match rule, keyed on guideId.
     */
    override fun checkFindCarNav() {
        if(null != carNavBeanList){
            for (carNavInfoBean in carNavBeanList!!) {
                if(null != carNavInfoBean && carNavInfoBean.guideId == newOrderDetails?.guideId){
                    v?.refreshShowCarNavInfo(carNavInfoBean)
                    break
                }
            }
        }
    }

    /**
     * paramFlag picks the endpoint, the status value and the success hint. Accept sends status 1
     * and change sends status 3, while any other flag keeps the defaults set below.
     */
    override fun acceptOrChangeOrder(paramFlag: Int, orderId: Int, carId: Int, driverId: Int, guideId: Int) {
        var url = ""
        var status = -1
        var hintMsg = "操作成功"
        when(paramFlag){
            OrderChangeType.TypeOrderAccept ->{//接单
                url = "/v2/dispatcherOrder/dispatcherReceiveOrder"
                status = 1
                hintMsg = "接单成功"
            }
            OrderChangeType.TypeOrderChange->{//改派订单
                url = "/v2/dispatcherOrder/dispatcherChangeOrder"
                status = 3
                hintMsg = "改派成功"
            }
        }

        // All ids go as strings in one form post, and the hint and delayed close follow only if
        // await returns without throwing.
        ApiRequestMethod.executeRequest(context(),{
            RxHttp.postForm(url)
                .addAll(mutableMapOf(
                    "orderId" to orderId.toString(),
                    "status" to status.toString(),
                    "carId" to carId.toString(),
                    "driverId" to driverId.toString(),
                    "guideId" to guideId.toString()
                ))
                .toParser(AcceptOrChangeOrderEmptyResultParser())
                .await()
            StephenToolUtils.showShortHintInfo(context(),hintMsg)
            // After a one-second delay on the main thread, MsgDispatcherOrder is posted before
            // the screen is finished.
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgDispatcherOrder))
                    context().finish()
                }
        })

    }

    /**
     * Posts new car, driver and guide ids for a dispatcher record, then on success closes the
     * screen the same way acceptOrChangeOrder does.
     */
    override fun changeCarDriver(dispatcherId: Int, carId: Int, driverId: Int, guideId: Int) {

        ApiRequestMethod.executeRequest(context(),{
            RxHttp.postForm("/v2/dispatcher/updateCarAndDriver")
                .addAll(mutableMapOf(
                    "dispatcherId" to dispatcherId.toString(),
                    "carId" to carId.toString(),
                    "driverId" to driverId.toString(),
                    "guideId" to guideId.toString()
                ))
                .toParser(ChangeCarDriverEmptyResultParser())
                .await()

            StephenToolUtils.showShortHintInfo(context(),"修改成功")
            // As in acceptOrChangeOrder, the event post and finish run one second later on the
            // main thread, after the hint has been shown.
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgDispatcherOrder))
                    context().finish()
                }
        })

    }
}
