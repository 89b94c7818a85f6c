/*
 * Backs the schedule-shift screen by fetching station lists for its pull-down selectors and pages
 * of schedule data through ApiRequestMethod.executeRequest, then passing results to the attached
 * view v. Station lists are cached in popSelectStationMap per typeFlag, so after one successful
 * fetch later calls for that type reuse the cached list. With isInitLoad true a list is only
 * preloaded; with false it is also shown as a popup.
 */
package com.pelbevia.customtraffic.fragment.presenter

import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.Url
import com.pelbevia.customtraffic.bean.ScheduleShiftBean
import com.pelbevia.customtraffic.bean.SelectStationBean
import com.pelbevia.customtraffic.fragment.contract.ScheduleShiftContract
import com.pelbevia.customtraffic.fragment.model.ScheduleShiftModel
import com.pelbevia.customtraffic.widget.PullDownPopupForSelect
import mvp.ljb.kt.library.doJudge
import mvp.ljb.kt.presenter.BaseMvpPresenter
import mvp.ljb.kt.presenter.context

class ScheduleShiftPresenter : BaseMvpPresenter<ScheduleShiftContract.IView, ScheduleShiftContract.IModel>(),
    ScheduleShiftContract.IPresenter {
    // 下拉选择list数据（key：typeFlag）
    private val popSelectStationMap = mutableMapOf<Int, ArrayList<SelectStationBean>>()

    override fun registerModel(): Class<ScheduleShiftModel> = ScheduleShiftModel::class.java

    override fun loadStationSelectDataShow(typeFlag: Int, isInitLoad: Boolean) {
        ApiRequestMethod.executeRequest(context(), {
            // A cached list skips the request. On an init load nothing is shown, because the call
            // only preloads.
            if (popSelectStationMap.containsKey(typeFlag)) {
                if (!isInitLoad)
                    v?.showStationSelectPopup(typeFlag, popSelectStationMap[typeFlag]!!)
                return@executeRequest
            }

            val stationBeans: ArrayList<SelectStationBean> = ApiRequestMethod
                .getRequestContent<ArrayList<SelectStationBean>>("/v2/scheduling/stopList",
                    mutableMapOf("type" to typeFlag.toString()))
            // 首项为"全部"选项
            stationBeans.add(0, PullDownPopupForSelect.newAllFlagStationBean())
            // The list is cached only after the request succeeds, so a failed fetch leaves no
            // entry and the next call requests again.
            popSelectStationMap[typeFlag] = stationBeans
            if (!isInitLoad)
                v?.showStationSelectPopup(typeFlag, stationBeans)
        }, null)
    }

    override fun loadMainListData(
        curPageNum: Int, typeVal: Int,
        startStopStr: String, endStopStr: String
    ) {
        // On failure the view still receives refreshShowMainData(null) before errorOperationFun
        // runs.
        ApiRequestMethod.executeRequest(context(), {
            // v?.run skips the request entirely when no view is attached.
            v?.run {
                // A station value of "-1" is sent as an empty string and any other value passes
                // unchanged. For example, startStopStr "-1" gives startStopList "".
                val pageDataBean: ScheduleShiftBean = ApiRequestMethod
                    .getRequestContent<ScheduleShiftBean>("/v2/scheduling/schedulingListByPage",
                        mutableMapOf(
                            "pageNum" to curPageNum.toString(),
                            "limit" to Url.pageSize.toString(),
                            // "-1"表示不限站点
                            "startStopList" to "${doJudge({ "-1" == startStopStr }, { "" }, { startStopStr })}",
                            "endStopList" to "${doJudge({ "-1" == endStopStr }, { "" }, { endStopStr })}",
                            "type" to typeVal.toString()
                        ))
                refreshShowMainData(pageDataBean)
            }
        }, null, onError = {
            v?.refreshShowMainData(null)
            ApiRequestMethod.errorOperationFun(context(), it)
        })
    }
}
