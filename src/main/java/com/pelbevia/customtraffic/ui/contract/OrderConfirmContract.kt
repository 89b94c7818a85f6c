/*
 * Declares contracts for choosing a driver, a car number and a car-nav entry for an order. The
 * view has one single-item callback and one list-popup callback for each of these three kinds,
 * each taking its matching bean or an ArrayList of it. The presenter has a load keyed by
 * dispatcher id, three no-argument check calls and three no-argument select loads. Two submit
 * methods send the chosen ids.
 */
package com.pelbevia.customtraffic.ui.contract

import com.pelbevia.customtraffic.bean.CarInfoBean
import com.pelbevia.customtraffic.bean.CarNavInfoBean
import com.pelbevia.customtraffic.bean.DriverInfoBean
import java.util.ArrayList
import mvp.ljb.kt.contract.IModelContract
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

/**
 * Package: com.pelbevia.customtraffic.ui.contract
 * FileName: OrderConfirmContract
 * Descraption: 订单去确定界面契约类（管理）
 */
interface OrderConfirmContract {

    interface IView : IViewContract {

        fun refreshShowDriverInfo(driverBean: DriverInfoBean)

        fun refreshShowCarNoInfo(carInfoBean: CarInfoBean)

        fun refreshShowCarNavInfo(carNavInfoBean: CarNavInfoBean)

        fun refreshShowDriverPop(driverBeans: ArrayList<DriverInfoBean>)

        fun refreshShowCarNoPop(carInfoBeans: ArrayList<CarInfoBean>)

        fun refreshShowCarNavPop(carNavInfoBeans: ArrayList<CarNavInfoBean>)

    }

    interface IPresenter : IPresenterContract {

        fun loadMainDataInfo(dispatcherId: Int)

        fun checkFindDriver()

        fun checkFindCarData()

        fun checkFindCarNav()

        fun loadDriverSelect()

        fun loadCarNoSelect()

        fun loadCarNavSelect()

        /**
         * acceptOrChangeOrder is keyed by an order id plus an Int paramFlag, while changeCarDriver
         * is keyed by a dispatcher id. Both take the same carId, driverId and guideId values.
         */
        fun acceptOrChangeOrder(paramFlag: Int, orderId: Int, carId: Int, driverId: Int, guideId: Int)

        fun changeCarDriver(dispatcherId: Int, carId: Int, driverId: Int, guideId: Int)

    }

    interface IModel : IModelContract
}
