/*
 * Empty model that meets PushOrderContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.PushOrderContract

import mvp.ljb.kt.model.BaseModel

class PushOrderModel :
    BaseModel(), PushOrderContract.IModel {

}
