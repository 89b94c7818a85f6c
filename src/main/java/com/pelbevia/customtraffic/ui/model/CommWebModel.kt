/*
 * Empty model that meets CommWebContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.CommWebContract

import mvp.ljb.kt.model.BaseModel

class CommWebModel :
    BaseModel(), CommWebContract.IModel {

}
