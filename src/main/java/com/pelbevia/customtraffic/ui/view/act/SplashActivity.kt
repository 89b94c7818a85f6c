/*
 * Shows a launch screen made of one empty, centred TextView. When it is started as a duplicate
 * launcher entry, it closes itself at once. In onCreate, if this activity is not the task root and
 * its intent has action MAIN with category LAUNCHER, it calls finish. As a result, tapping the
 * launcher icon over an existing task does not leave a second splash screen on top.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.pelbevia.customtraffic.ui.contract.SplashContract
import com.pelbevia.customtraffic.ui.presenter.SplashPresenter
import mvp.ljb.kt.act.BaseMvpActivity

class SplashActivity : BaseMvpActivity<SplashContract.IPresenter>(), SplashContract.IView {
    override fun registerPresenter(): Class<SplashPresenter> {
        return SplashPresenter::class.java
    }

    var mainV: TextView? = null

    override fun getLayoutView(): View? {
        mainV = TextView(this)
        mainV?.gravity = Gravity.CENTER
        return mainV
    }

    override fun getLayoutId(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only non-root instances are checked, so the first launch of a task always stays open.
        if (!isTaskRoot) {
            val intent = intent
            if (intent != null) {
                val action = intent.action
                if (Intent.ACTION_MAIN == action && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && !TextUtils.isEmpty(
                        action
                    )
                ) {
                    finish()
                }
            }
        }
    }

    /**
     * This adds nothing beyond the base implementation.
     */
    override fun initData() {
        super.initData()
    }
}
