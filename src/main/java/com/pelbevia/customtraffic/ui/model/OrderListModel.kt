/*
 * Empty model that meets OrderListContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.OrderListContract

import mvp.ljb.kt.model.BaseModel

class OrderListModel :
    BaseModel(), OrderListContract.IModel {

}
