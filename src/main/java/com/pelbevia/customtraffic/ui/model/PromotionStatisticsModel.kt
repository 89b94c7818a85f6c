/*
 * Empty model class that meets PromotionStatisticsContract.IModel using only what BaseModel
 * provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.PromotionStatisticsContract

import mvp.ljb.kt.model.BaseModel

class PromotionStatisticsModel :
    BaseModel(), PromotionStatisticsContract.IModel {

}
