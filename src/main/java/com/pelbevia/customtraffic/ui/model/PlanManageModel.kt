/*
 * Empty model that meets PlanManageContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.PlanManageContract

import mvp.ljb.kt.model.BaseModel

class PlanManageModel :
    BaseModel(), PlanManageContract.IModel {

}
