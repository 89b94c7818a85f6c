/*
 * Empty model that meets OrderConfirmContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.OrderConfirmContract

import mvp.ljb.kt.model.BaseModel

class OrderConfirmModel :
    BaseModel(), OrderConfirmContract.IModel {

}
