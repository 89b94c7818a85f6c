/*
 * Loads station choices for the drop-down selectors and pages of scheduled shifts, and hands the
 * results to the view. Station lists are fetched once per type flag and kept in
 * popSelectStationMap, so later calls for that flag reuse the stored list instead of requesting
 * again. The shift list request sends the page number, page size, stop filters and date. On
 * failure it refreshes the view with null before passing the error on.
 */
package com.pelbevia.customtraffic.ui.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.Url
import com.pelbevia.customtraffic.bean.ScheduleShiftBean
import com.pelbevia.customtraffic.bean.SelectStationBean
import com.pelbevia.customtraffic.ui.contract.PlanManageContract
import com.pelbevia.customtraffic.ui.model.PlanManageModel
import com.pelbevia.customtraffic.widget.PullDownPopupForSelect
import mvp.ljb.kt.library.doJudge
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class PlanManagePresenter : BaseMvpPresenter<PlanManageContract.IView, PlanManageContract.IModel>(), PlanManageContract.IPresenter {

    //下拉弹框数据
    private val popSelectStationMap = mutableMapOf<Int,ArrayList<SelectStationBean>>()

    override fun registerModel(): Class<PlanManageModel> {
        return PlanManageModel::class.java
    }

    override fun loadStationSelectDataShow(typeFlag: Int, isInitLoad: Boolean){
        ApiRequestMethod.executeRequest(context(), {
            // A cached flag returns early with no request. On an initial load nothing is shown, so
            // a call with isInitLoad true only fills the cache.
            if(popSelectStationMap.containsKey(typeFlag)){
                //标记是否为初始化加载页面数据
                if(!isInitLoad) v?.showStationSelectPopup(typeFlag, popSelectStationMap[typeFlag]!!)
                return@executeRequest
            }
            //请求数据
            var formDataParams = mutableMapOf<String, String>().apply {
                put("type", typeFlag.toString())
            }
            val popDataList = RxHttp.get("/v2/dispatcher/stopList")
                .addAll(formDataParams)
                .toParser(StationListParser())
                .await()
            // The all-stations entry is inserted at index 0 before caching, so every stored list
            // starts with it, ahead of the server's stations.
            popDataList.add(0,PullDownPopupForSelect.newAllFlagStationBean())
            popSelectStationMap[typeFlag] = popDataList
            //标记是否为初始化加载页面数据
            if(!isInitLoad) v?.showStationSelectPopup(typeFlag, popDataList)
        }, null)
    }

    override fun loadMainListData(
        curPageNum: Int,
        startStopStr: String,
        endStopStr: String,
        leaveDate: String
    ) {
        // The trailing lambda handles errors: the view still gets a refresh, with null, so it can
        // leave its loading state, then the error goes to the shared handler.
        ApiRequestMethod.executeRequest(context(), {
            //请求数据
            v?.refreshShowMainData(
                RxHttp.get("/v2/dispatcher/dispatcherListByPage")
                    .addAll(mutableMapOf<String, String>().apply {
                        put("pageNum", curPageNum.toString())
                        put("limit", Url.pageSize.toString())//默认固定每页十条数据
                        put("startStopList", doJudge({ "-1" == startStopStr }, { "" }, { startStopStr }).toString())
                        put("endStopList", doJudge({ "-1" == endStopStr }, { "" }, { endStopStr }).toString())
                        put("fastDate", leaveDate)
                    })
                    .toParser(ScheduleShiftParser())
                    .await()
            )
        }, null) {
            //error回调 刷新页面
            v?.refreshShowMainData(null)
            ApiRequestMethod.errorOperationFun(context(), it)
        }
    }

}
