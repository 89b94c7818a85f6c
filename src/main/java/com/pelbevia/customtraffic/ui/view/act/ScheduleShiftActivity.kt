/*
 * Shows shift dispatch as two pages of ScheduleShiftFragment in a ViewPager. The two pages differ
 * only in the argument 1 or 2 stored under Constant.paramBase. Tapping the two header texts or
 * swiping the pager both route through changeTitleTop, which keeps the header highlight and the
 * current page in step. Activity results are passed on to CommonFun.parseScanQrResultOp.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.fragment.view.fragment.ScheduleShiftFragment
import com.pelbevia.customtraffic.ui.contract.ScheduleShiftContract
import com.pelbevia.customtraffic.ui.presenter.ScheduleShiftPresenter
import com.pelbevia.customtraffic.utils.CommonFun

import kotlinx.android.synthetic.main.activity_schedule_shift.*

import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpFragmentActivity
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.singleClick

/**
 * 班次调度
 */
class ScheduleShiftActivity : BaseMvpFragmentActivity<ScheduleShiftContract.IPresenter>(), ScheduleShiftContract.IView {
    /**班次碎片*/
    private var shiftFragments: MutableList<BaseMvpFragment<out IPresenterContract>>? = null

    override fun registerPresenter(): Class<ScheduleShiftPresenter>? {
        return ScheduleShiftPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return -1
    }

    /**
     * 获取根布局
     */
    override fun getLayoutView(): View? { /* 初始化标题 */
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.let {
            //设置标题背景色
            it.setTitleBgColor(Color.parseColor("#484C5C"))
            //添加标题左侧图标
            val imgLeftLp: RelativeLayout.LayoutParams = it.getTitleLeftLp(22, 22, 15)
            it.setTitleLeftIcon(R.drawable.icon_back_btn, imgLeftLp)
            //设置中间标题
            it.setTitleCenterText("班次调度", 17, "#FFFFFF", false)
        }
        //初始化设置默认title点击返回操作
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_schedule_shift)
    }

    override fun initView() {
        super.initView()
        //设置状态栏透明,修改状态栏图标为深色
        initStatusBar(stephenCommonTopTitleView!!.topTitleId!!)
        //初始化点击事件
        shiftWaitT.singleClick(500L) { changeTitleTop(true) }
        shiftFinishT.singleClick(500L) { changeTitleTop(false) }
        //初始化班次Fragment
        shiftFragments = mutableListOf()
        // Order matters: index 0 gets argument 1 and index 1 gets argument 2, matching
        // changeTitleTop's mapping of true to page 0.
        shiftFragments?.add(createFragment(1))
        shiftFragments?.add(createFragment(2))
        // The adapter serves the same fragment instances from shiftFragments by position, so the
        // list must be filled before the adapter is set.
        shiftViewPager?.adapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return shiftFragments!![position]
            }
            override fun getCount(): Int {
                return shiftFragments!!.size
            }
        }
        shiftViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Passes false because the pager is already on this page; only the header
                // highlight needs updating, so currentItem is not set again from inside the
                // pager's own callback.
                changeTitleTop(position == 0,false)
            }

        })
        // With two pages this limit keeps both fragments attached, so switching tabs does not
        // recreate either one.
        shiftViewPager?.offscreenPageLimit = shiftFragments!!.size
        //强制更改默认等待发车标题样式
        changeTitleTop(true)
    }

    /**单击标题相关的切换*/
    private fun changeTitleTop(isLeftSelect: Boolean,isChangeVp:Boolean=true) { //显示隐藏运算
        // Exactly one of the two highlight layouts is visible at a time.
        leftSelectTopRy?.visibility = if (isLeftSelect) View.VISIBLE else View.GONE
        rightSelectTopRy?.visibility = if (isLeftSelect) View.GONE else View.VISIBLE
        //需要切换真正碎片
        if(isChangeVp){
            shiftViewPager?.currentItem = if (isLeftSelect) 0 else 1
        }
    }

    /**创建碎片*/
    private fun createFragment(paramVal: Int): ScheduleShiftFragment {
        return ScheduleShiftFragment().apply {
            // Each fragment reads which list it shows from this int argument.
            this.arguments = Bundle().apply { this.putInt(Constant.paramBase, paramVal) }
        }
    }

    /**设置回调数据*/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its resultCode; the helper receives the requestCode
        // and data to decide what to handle.
        CommonFun.parseScanQrResultOp(this, requestCode, data)
    }
}
