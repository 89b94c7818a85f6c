/*
 * Builds a fragment lifecycle and defers the presenter's first data load until the fragment is
 * both started and visible. onCreate calls init, onCreateView supplies the view, onViewCreated
 * calls initView, and onActivityCreated calls initData and may register with EventBus. Lazy
 * loading uses two flags. The first onStart sets isInitData, which lets later setUserVisibleHint
 * calls trigger isCanLoadData. isLoadData makes the base check call initMainData once, until
 * onDestroy clears both flags.
 */
package mvp.ljb.kt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.gyf.immersionbar.ImmersionBar

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.view.MvpFragment

import org.greenrobot.eventbus.EventBus

abstract class BaseMvpFragment<P : IPresenterContract> : MvpFragment<P>() {

    /**
     * Both flags are cleared only in onDestroy, so they survive a destroyed and recreated view
     * while the instance lives.
     */
    private var isInitData = false;//是否初始化过数据
    private var isLoadData = false;//是否加载过数据

    /**
     * Stays null until initStatusBar runs.
     */
    var immersionBar: ImmersionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    /**
     * 返回视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A non-null getLayoutView wins and getLayoutId is then not inflated; attachToRoot is
        // false because the fragment manager adds the view itself.
        return getLayoutView() ?: inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    //初始化数据
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initData runs after initView, so subclasses can use views built there.
        initData()
        // useEventBus is read here and again in onDestroyView, so it must return the same value
        // both times or register and unregister calls stop pairing up.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Only the first onStart checks; the hint can be set before the fragment starts, and
        // setUserVisibleHint ignores it until this flag is set.
        if (!isInitData) {
            isCanLoadData()
            isInitData = true
        }
    }

    // viewPager 控制是否显示数据
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitData) {
            isCanLoadData()
        }
    }

    open fun isCanLoadData() {
        // Example: visible and not yet loaded calls initMainData and sets the flag; once loaded,
        // every later check calls stopLoadContentData, whether the fragment is being shown or
        // hidden.
        if (userVisibleHint && !isLoadData) {
            // With a null presenter nothing loads, yet isLoadData is still set.
            p?.initMainData()
            isLoadData = true
        } else if (isLoadData) {
            stopLoadContentData()
        }
    }

    /**
     * Runs in onCreate before any view exists.
     */
    protected open fun init(savedInstanceState: Bundle?) {

    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * Override to return a ready view; returning null falls back to inflating getLayoutId.
     */
    protected open fun getLayoutView(): View? {
        return null;
    }

    protected open fun initView() {

    }

    protected open fun initData() {

    }

    /**
     * 停止加载数据
     */
    protected open fun stopLoadContentData() {

    }

    /**
     * 是否需要事件总线
     */
    protected open fun useEventBus(): Boolean {
        return false;
    }

    /**
     * 初始化状态栏
     * @param statusBarDark 是否为深色底状态栏
     */
    open fun initStatusBar(id: Int, statusBarDark: Boolean = false) {
        // The bar is bound to this fragment; titleBar(id) takes a view id from the fragment's
        // layout, and init applies the chained settings.
        immersionBar = ImmersionBar.with(this)
        immersionBar!!.titleBar(id)
        immersionBar!!.statusBarDarkFont(statusBarDark)
        immersionBar!!.keyboardEnable(true)
        immersionBar!!.init()
    }

    // Registered with each view in onActivityCreated, so unregistered with each view.
    override fun onDestroyView() {
        super.onDestroyView()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting the flags lets the lazy load run again if this instance is created anew.
        immersionBar = null
        isInitData = false
        isLoadData = false;
    }
}
