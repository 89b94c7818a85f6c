/*
 * Empty model for the balance screen; its behaviour comes from BaseModel.
 */
package com.pelbevia.customtraffic.fragment.model

import com.pelbevia.customtraffic.fragment.contract.UserBalanceContract

import mvp.ljb.kt.model.BaseModel

class UserBalanceModel : BaseModel(), UserBalanceContract.IModel
