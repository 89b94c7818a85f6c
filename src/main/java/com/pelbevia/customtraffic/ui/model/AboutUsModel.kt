/*
 * Empty model that meets AboutUsContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.AboutUsContract

import mvp.ljb.kt.model.BaseModel

class AboutUsModel :
    BaseModel(), AboutUsContract.IModel {

}
