/*
 * Empty model class that meets OrderDetailsNextContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.OrderDetailsNextContract

import mvp.ljb.kt.model.BaseModel

class OrderDetailsNextModel :
    BaseModel(), OrderDetailsNextContract.IModel {

}
