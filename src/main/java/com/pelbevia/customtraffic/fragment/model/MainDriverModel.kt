/*
 * Empty model for the driver screen; its behaviour comes from BaseModel.
 */
package com.pelbevia.customtraffic.fragment.model

import com.pelbevia.customtraffic.fragment.contract.MainDriverContract

import mvp.ljb.kt.model.BaseModel

class MainDriverModel : BaseModel(), MainDriverContract.IModel
