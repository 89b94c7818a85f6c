/*
 * Base AppCompat activity on top of the MVP AppCompat activity that builds each screen in a fixed
 * order. onCreate sets the content view, then calls init, initView, the optional status-bar setup
 * and initData, and registers with EventBus last, so subclasses override these hooks instead of
 * onCreate. The back key and the title back button both go through backCheckOperation and
 * backToPrevActivity. needExitActivity switches the back key to a press-twice-to-leave mode timed
 * by firstKeyTime. Touch dispatch hides the soft keyboard when a tap lands away from the focused
 * view, and getResources keeps the configuration at its defaults.
 */
package mvp.ljb.kt.act

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.ljb.mvp.R

import library.StephenCommonTopTitleView

import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.util.QMUIKeyboardHelper
import mvp.ljb.kt.view.MvpAppCompatActivity

import org.greenrobot.eventbus.EventBus

import kotlin.system.exitProcess

/**
 * AppCompatActivity
 */
abstract class BaseMvpAppCompatActivity<P : IPresenterContract> : MvpAppCompatActivity<P>() {

    var immersionBar: ImmersionBar? = null
    var stephenCommonTopTitleView: StephenCommonTopTitleView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化布局，优先使用getLayoutView()返回的视图
        var layoutView = getLayoutView()
        // A non-null view from getLayoutView wins, so getLayoutId is only read when that hook
        // returns null.
        if (null != layoutView) {
            setContentView(layoutView)
        } else {
            setContentView(getLayoutId())
        }
        // init and initView run after setContentView, so both can find views; initData runs after
        // the status bar is set up.
        init(savedInstanceState)
        initView()
        // -1 is the default of getStatusBarId and means no immersive bar; any other value is
        // passed to ImmersionBar as the title bar view id.
        if (-1 != getStatusBarId()) {
            initStatusBar(getStatusBarId(), getStatusBarDark())
        }
        initData()
        // Registration comes last here, and onDestroy unregisters on the same flag, so useEventBus
        // must return the same value for the whole life of the activity.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }

    }

    /**
     * 是否使用沉浸式状态栏，默认不适用
     */
    protected open fun getStatusBarId() = -1

    protected open fun getStatusBarDark() = false

    /**
     * 是否注册事件分发，默认不注册
     */
    protected open fun useEventBus(): Boolean = false

    /**
     * 返回一个用于显示界面的视图
     * 也可以重写该方法来use视图，如果重写该方法，则getLayoutId()就算实现了，也不调用
     */
    protected open fun getLayoutView(): View? = null

    /**
     * 初始化根布局
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 在设置根布局后执行、具体的初始化方法，处于initView()方法的前面
     */
    protected open fun init(savedInstanceState: Bundle?) {}

    /**
     * 在设置根布局后调用、具体的初始化方法，处于init()方法的后面
     */
    protected open fun initView() {}

    protected open fun initData() {
        // The default load asks the presenter to start loading; if getP returns null nothing
        // happens.
        getP()?.initMainData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the ImmersionBar reference built in initStatusBar so it is not held past
        // destruction.
        immersionBar = null
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    open fun initStatusBar(id: Int, statusBarDark: Boolean = false) {
        immersionBar = ImmersionBar.with(this)
        immersionBar!!.run {
            titleBar(id)
            statusBarDarkFont(statusBarDark)
            keyboardEnable(true)
            init()
        }
    }


    /**
     * 设置当前页面的topTitleView的leftTitle 退出该Activity
     */
    open fun setDefaultTopTitleLeftBack(curStephenCommonTopTitleView: StephenCommonTopTitleView? = null) {
        // The passed title view is used when given; only when it is null does the elvis fall back
        // to the stephenCommonTopTitleView field, and if both are null no listener is set.
        curStephenCommonTopTitleView?.setTitleLeftClickListener { backBtnClickResponse() }
                ?: stephenCommonTopTitleView?.setTitleLeftClickListener { backBtnClickResponse() }
    }

    /**
     * Falls back to an empty Intent so callers can read extras without a null check.
     */
    open fun getCurIntent(): Intent = intent ?: Intent()

    /**
     * 是否检测黑色区域隐藏系统键盘
     */
    open fun isCheckBlackHideKeyBoard() = true


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first touch of a gesture is checked; the event is passed to super afterwards in
        // every case, so views still receive it.
        if (ev.action == MotionEvent.ACTION_DOWN && isCheckBlackHideKeyBoard()) {
            val v = this.currentFocus
            if (v != null && StephenToolUtils.isShouldHideKeyboard(v, ev)) {
                QMUIKeyboardHelper.hideKeyboard(v)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 是否有检测重复的点击，系统的返回操作
     */
    open fun backCheckOperation() = true

    /**
     * Time in milliseconds of the last back press that showed the hint; starting at 0 means the
     * first press always shows it.
     */
    private var firstKeyTime: Long = 0


    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && backCheckOperation()) {
            //需要退出APP
            if (needExitActivity()) {
                val currentTime = System.currentTimeMillis()
                // Example: a press at 20000 ms shows the hint and stores 20000; a press at 21800
                // ms gives 1800, not over 2000, so the program is minimized; a press at 22500 ms
                // would show the hint again.
                if (currentTime - firstKeyTime > 2000) {//2000ms内 是否有重复退出操作
                    StephenToolUtils.showShortHintInfo(this, configFastPressText())//配置HINT信息..
                    firstKeyTime = currentTime
                    return true
                } else {
                    minimizationProgram()//最小化程序
                }
            } else {
                backToPrevActivity()//回退到前一个Activity
            }
        }
        // Returns true on every path, so key-up events for any key are consumed here and never
        // reach super.onKeyUp.
        return true
    }

    /**
     * 配置快速按一次退出的Toast信息
     */
    open fun configFastPressText(): String = "\u518d\u5feb\u901f\u6309\u4e00\u6b21\u9000\u51fa"

    /**
     * 回退到前一个Activity
     * 并播放右滑退出动画
     */
    open fun backToPrevActivity() {
        // finish is skipped when the activity is already finishing or destroyed, but the
        // right-slide transition is still applied.
        if (!isFinishing && !isDestroyed) {
            finish()
        }
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    /**
     * 回退到前一个Activity
     */
    open fun backBtnClickResponse() {
        if (backCheckOperation()) {
            backToPrevActivity()
        }
    }

    /**
     * 默认返回键退出APP
     */
    open fun needExitActivity() = false
    /**
     * 在结束程序之前调用,default do nothing
     */
    open fun beforeFinishProgram() {

    }
    /**
     * 最小化程序
     */
    open fun minimizationProgram() {
        // The subclass hook runs first, then the task is sent to the background and the process is
        // ended with exit code 0.
        beforeFinishProgram()//暂停后台或者结束某些操作
        moveTaskToBack(true)
        exitProcess(0)
    }
    /**
     * 杀死程序
     */
    open fun killSelfProgram() {
        // Goes through minimizationProgram, so beforeFinishProgram runs before the process ends.
        minimizationProgram()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * 防止app字体大小随系统设置改变
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        // A fresh Configuration reset to defaults replaces the current one on every call, so the
        // font scale stays at its default whatever the system setting.
        val config = Configuration()
        config.setToDefaults()//很重要
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }
}
