/*
 * Empty model that meets ChangeCarContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.ChangeCarContract

import mvp.ljb.kt.model.BaseModel

class ChangeCarModel :
    BaseModel(), ChangeCarContract.IModel {

}
