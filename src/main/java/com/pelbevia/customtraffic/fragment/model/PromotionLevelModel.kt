/*
 * Empty model for the second-level promoter screen; its behaviour comes from BaseModel.
 */
package com.pelbevia.customtraffic.fragment.model

import com.pelbevia.customtraffic.fragment.contract.PromotionLevelContract

import mvp.ljb.kt.model.BaseModel

class PromotionLevelModel : BaseModel(), PromotionLevelContract.IModel
