/*
 * Empty model that meets LoginRegContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.LoginRegContract

import mvp.ljb.kt.model.BaseModel

class LoginRegModel :
    BaseModel(), LoginRegContract.IModel {

}
