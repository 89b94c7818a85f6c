/*
 * Presenter for an order list screen: it builds request paths and parameters from the list type
 * and filters, runs them through ApiRequestMethod.executeRequest, and hands results back to the
 * view v. Station filter lists are fetched once per typeFlag and cached in popSelectStationMap, so
 * later popups reuse the stored list. loadMainListData reports a failure by passing null to the
 * view before the shared error handler runs. rejectOrder and checkTicket show a hint, then ask the
 * view to reload after a one-second timer on the main thread.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ApiRequestMethod.errorOperationFun
import com.pelbevia.customtraffic.api.ApiRequestMethod.executeRequest
import com.pelbevia.customtraffic.api.Url
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.OrderInfoListBean
import com.pelbevia.customtraffic.bean.SelectStationBean
import com.pelbevia.customtraffic.ui.contract.OrderListContract
import com.pelbevia.customtraffic.ui.model.OrderListModel
import com.pelbevia.customtraffic.ui.view.act.OrderListActivity.OrderListType
import com.pelbevia.customtraffic.widget.PullDownPopupForSelect
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.doJudge
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
*  功能描述:    订单列表内容展示的presenter类
*/
class OrderListPresenter : BaseMvpPresenter<OrderListContract.IView, OrderListContract.IModel>(),
    OrderListContract.IPresenter {
    /**
     * 保存查询过的站点选择列表数据的集合，key值为筛选标识typeFlag
     */
    private val popSelectStationMap = mutableMapOf<Int, ArrayList<SelectStationBean>>()

    /**
     * 返回绑定V层的M层接口实现类的反射类
     */
    override fun registerModel(): Class<OrderListModel> = OrderListModel::class.java


    /**
     * 加载站点选择列表展示数据的方法
     *
     * @param orderFlag     展示的订单列表标识，0、1：司机接口，2、3：调度员接口
     * @param typeFlag 筛选标识，仅为1时请求站点列表
     * @param isInitLoad 是否是初始进入页面的加载
     */
    override fun loadStationSelectDataShow(orderFlag: Int, typeFlag: Int, isInitLoad: Boolean) {
        // Only typeFlag 1 has a station list to fetch. Any other flag opens the popup with null
        // data, and nothing happens on the initial load.
        if (1 == typeFlag) {
            ApiRequestMethod.executeRequest(context(), {
                //当前的站点筛选列表集合中已经查询过的数据
                if (popSelectStationMap.containsKey(typeFlag)) {
                    // A cache hit sends no request. On the initial load nothing is shown, so that
                    // call only fills the cache.
                    if (!isInitLoad) v?.showStationSelectPopup(typeFlag, popSelectStationMap[typeFlag]!!)
                } else {
                    // The driver list types share one endpoint and the dispatcher types share
                    // another. An unknown orderFlag yields an empty path.
                    val requestPath = when (orderFlag) {
                        OrderListType.TypeReceive, OrderListType.TypeDriver -> {
                            "/v2/driverOrder/getSiteAddressList"
                        }

                        OrderListType.TypeScheduler, OrderListType.TypePlan -> {
                            "/v2/dispatcherOrder/getSiteAddressList"
                        }

                        else -> {
                            ""
                        }
                    }
                    // The "all stations" entry is inserted at index 0 before caching. Both the
                    // first popup and later cached popups therefore list it first.
                    val responseData = ApiRequestMethod.getRequestContent<ArrayList<SelectStationBean>>(requestPath)
                    responseData.add(0, PullDownPopupForSelect.newAllFlagStationBean())
                    //将查询结果存入到数据集合中
                    popSelectStationMap[typeFlag] = responseData
                    // On the initial load the result is only stored. The first popup the user
                    // opens later is then served from the cache without a request.
                    if (!isInitLoad) v?.showStationSelectPopup(typeFlag, responseData)
                }
            }, null)
        } else {
            // Any typeFlag other than 1 shows the popup with null data.
            if (!isInitLoad) v?.showStationSelectPopup(typeFlag, null)
        }
    }


    /**
     * 加载订单列表页面主要内容展示数据
     *
     * @param orderFlag     展示的订单列表标识，0：接单列表，1：司机订单列表，2、3：调度员订单列表
     * @param curPageNum    加载的数据所需要的页码编号
     * @param phoneOrName   手机号或姓名的查询关键字
     * @param acceptStatus  订单接单的状态值，-1、-2时不筛选
     * @param stopListStr    地点筛选内容，-1时查询全部
     * @param sortRule   排序样式筛选标识，-1时不传
     * @param dispatcherId   调度员筛选ID，-1时不传
     */
    override fun loadMainListData(
        orderFlag: Int,
        curPageNum: Int,
        phoneOrName: String?,
        acceptStatus: Int,
        stopListStr: String?,
        sortRule: Int,
        dispatcherId: Int?
    ) {
        ApiRequestMethod.executeRequest(context(), {
            // pageNum and limit are sent on every call, with limit taken from Url.pageSize. Each
            // of the other filters is added only when it is set.
            val requestParams = mutableMapOf("pageNum" to curPageNum.toString(), "limit" to Url.pageSize.toString())
            if (!phoneOrName.isNullOrBlank()) requestParams["phoneOrName"] = "$phoneOrName"
            // A null or blank stopListStr leaves stopList out. Otherwise the value is chosen by
            // doJudge, depending on whether it equals the "-1" all-stations marker.
            if (!stopListStr.isNullOrBlank()){
                //全部站点
                requestParams["stopList"] = "${doJudge({stopListStr == "-1"},{""},{stopListStr})}"
            }
            // A sortRule of -1 omits the rule parameter.
            if (-1 != sortRule) requestParams["rule"] = "$sortRule"
            // null and -1 leave dispatcherId out of the request.
            if (dispatcherId != null && -1 != dispatcherId) {
                requestParams["dispatcherId"] = "$dispatcherId"
            }
            // Only the status key differs by role. Driver types send driverStatus and dispatcher
            // types send mgrStatus, and -1 or -2 sends neither. For example, TypeScheduler with
            // acceptStatus 3 adds mgrStatus=3.
            val requestPath = when (orderFlag) {
                OrderListType.TypeReceive -> {
                    if (-1 != acceptStatus && -2 != acceptStatus) requestParams["driverStatus"] = "$acceptStatus"
                    "/v2/driverOrder/getReceiptOrderListByPage"
                }

                OrderListType.TypeDriver -> {
                    if (-1 != acceptStatus && -2 != acceptStatus) requestParams["driverStatus"] = "$acceptStatus"
                    "/v2/driverOrder/getDriverOrderListByPage"
                }

                OrderListType.TypeScheduler -> {
                    if (-1 != acceptStatus && -2 != acceptStatus) requestParams["mgrStatus"] = "$acceptStatus"
                    "/v2/dispatcherOrder/getDispatcherOrderListByPage"
                }

                OrderListType.TypePlan -> {
                    if (-1 != acceptStatus && -2 != acceptStatus) requestParams["mgrStatus"] = "$acceptStatus"
                    "/v2/dispatcherOrder/getDispatcherOrderListByPage"
                }

                else -> {
                    ""
                }
            }
            v?.refreshShowMainData(ApiRequestMethod.getRequestContent<OrderInfoListBean>(requestPath, requestParams))
        }, null){
            // The error callback passes null to refreshShowMainData and then forwards the error to
            // errorOperationFun.
            v?.refreshShowMainData(null)
            ApiRequestMethod.errorOperationFun(context(), it)
        }
    }

    /**
     * 拒绝接单操作
     *
     * @param orderFlag  展示的订单列表标识，0、1：司机接口，2、3：调度员接口
     * @param orderId   待操作的订单ID
     * @param cause    拒绝订单的原因
     */
    override fun rejectOrder(orderFlag: Int, orderId: Int, cause:Int) {
        // For an unknown orderFlag the path stays empty and the parameters stay null. The request
        // still runs, with an empty map.
        var requestPath = ""
        var requestParams : MutableMap<String, String> ?= null
        when (orderFlag) {
            OrderListType.TypeReceive, OrderListType.TypeDriver -> {
                requestPath = "/v2/driverOrder/driverReceiveOrder"
                // Both branches send status 2 with the reason as cancelType; only the endpoint
                // differs between driver and dispatcher types.
                requestParams = mutableMapOf("orderId" to orderId.toString(), "status" to "2","cancelType" to cause.toString())
            }

            OrderListType.TypeScheduler, OrderListType.TypePlan -> {
                requestPath = "/v2/dispatcherOrder/dispatcherReceiveOrder"
                requestParams = mutableMapOf("orderId" to orderId.toString(), "status" to "2","cancelType" to cause.toString())
            }
        }
        // The statements in the block run in order. If getRequestContent throws, neither the
        // success hint nor the reload is reached.
        ApiRequestMethod.executeRequest(context(), block = {
            ApiRequestMethod.getRequestContent<EmptyResultBean>(requestPath, requestParams ?: mutableMapOf(), false)
            StephenToolUtils.showShortHintInfo(context(), "拒单成功")
            Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The list reloads one second after the hint, and the timer result is delivered on
                // the Android main thread.
                v?.reLoadMainListData(true)
            }
        })

    }

    /**
     * 司机点击检票的请求方法
     *
     * @param orderId   待操作的订单ID
     */
    override fun checkTicket(orderId: Int) {
        // This uses the same request, hint and delayed-reload sequence as rejectOrder, but always
        // calls the driver checkTicket endpoint with just the orderId.
        ApiRequestMethod.executeRequest(context(), block = {
            ApiRequestMethod.getRequestContent<EmptyResultBean>("/v2/driverOrder/checkTicket", mutableMapOf("orderId" to "$orderId"), false)
            StephenToolUtils.showShortHintInfo(context(), "检票成功")
            Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                v?.reLoadMainListData(true)
            }
        })
    }

}
