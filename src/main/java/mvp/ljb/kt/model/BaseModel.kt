package mvp.ljb.kt.model

import mvp.ljb.kt.contract.IModelContract

/**
 * Base of the models; presenters create them from registerModel() by their no-arg constructor.
 */
abstract class BaseModel : IModelContract
