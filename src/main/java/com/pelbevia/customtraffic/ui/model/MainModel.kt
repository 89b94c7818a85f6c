/*
 * Empty model that meets MainContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.MainContract

import mvp.ljb.kt.model.BaseModel

class MainModel :
    BaseModel(), MainContract.IModel {

}
