/*
 * Empty model that meets ChangeDateContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.ChangeDateContract

import mvp.ljb.kt.model.BaseModel

class ChangeDateModel :
    BaseModel(), ChangeDateContract.IModel {

}
