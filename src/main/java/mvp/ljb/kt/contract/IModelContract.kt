package mvp.ljb.kt.contract

/**
 * Marker of an MVP model.
 */
interface IModelContract
