/*
 * Empty model that meets ChangePriceContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.ChangePriceContract

import mvp.ljb.kt.model.BaseModel

class ChangePriceModel :
    BaseModel(), ChangePriceContract.IModel {

}
