/*
 * Empty model for the mine screen; its behaviour comes from BaseModel.
 */
package com.pelbevia.customtraffic.fragment.model

import com.pelbevia.customtraffic.fragment.contract.MainMineContract

import mvp.ljb.kt.model.BaseModel

class MainMineModel : BaseModel(), MainMineContract.IModel
