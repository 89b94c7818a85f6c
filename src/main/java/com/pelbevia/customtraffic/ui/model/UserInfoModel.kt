/*
 * Empty model that meets UserInfoContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.UserInfoContract

import mvp.ljb.kt.model.BaseModel

class UserInfoModel :
    BaseModel(), UserInfoContract.IModel {

}
