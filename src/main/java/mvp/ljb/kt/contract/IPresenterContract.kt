package mvp.ljb.kt.contract

/**
 * What the view bases call on their presenter (BaseMvpPresenter gives both empty bodies).
 */
interface IPresenterContract {

    /** Loads the screen's first data, after the view is set up. */
    fun initMainData()

    /** The view is being destroyed; the view is detached right after. */
    fun onDestroy()
}
