/*
 * Empty model that meets SplashContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.SplashContract

import mvp.ljb.kt.model.BaseModel

class SplashModel :
    BaseModel(), SplashContract.IModel {

}
