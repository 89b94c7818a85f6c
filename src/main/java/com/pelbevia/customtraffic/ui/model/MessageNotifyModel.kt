/*
 * Empty model that meets MessageNotifyContract.IModel using only what BaseModel provides.
 */
package com.pelbevia.customtraffic.ui.model

import com.pelbevia.customtraffic.ui.contract.MessageNotifyContract

import mvp.ljb.kt.model.BaseModel

class MessageNotifyModel :
    BaseModel(), MessageNotifyContract.IModel {

}
