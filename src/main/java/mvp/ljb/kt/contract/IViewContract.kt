package mvp.ljb.kt.contract

/**
 * Marker of an MVP view (the Activity or Fragment a presenter drives).
 */
interface IViewContract
