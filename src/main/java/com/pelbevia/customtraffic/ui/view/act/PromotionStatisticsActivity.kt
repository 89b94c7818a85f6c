/*
 * Shows promotion statistics as a total count and two tabs, each backed by a
 * PromotionStatisticsFragment whose arguments carry level 1 or 2. Tabs and ViewPager are linked
 * both ways: a tab click sets the page, and setupWithViewPager keeps the selection in step. Tabs
 * start with zero counts until the presenter calls refreshPosterCount, which rebuilds them with
 * real counts.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.PosterManCountBean
import com.pelbevia.customtraffic.fragment.view.fragment.PromotionStatisticsFragment
import com.pelbevia.customtraffic.ui.contract.PromotionStatisticsContract
import com.pelbevia.customtraffic.ui.presenter.PromotionStatisticsPresenter
import kotlinx.android.synthetic.main.activity_promotion_statistics.*
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpFragmentActivity
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.util.QMUIDisplayHelper
import mvp.ljb.kt.library.widget.QMUITabSegment

class PromotionStatisticsActivity : BaseMvpFragmentActivity<PromotionStatisticsContract.IPresenter>(),
    PromotionStatisticsContract.IView {



    override fun registerPresenter(): Class<PromotionStatisticsPresenter> {
        return PromotionStatisticsPresenter::class.java
    }

    /**
     * Wraps the statistics layout under the title bar; it returns null if the title bar is
     * missing, and initView then fails.
     */
    override fun getLayoutView(): View? {
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.let { titleView ->
            titleView.setTitleBgColor(Color.parseColor("#484C5C"))
            titleView.setTitleLeftIcon(
                R.drawable.icon_back_btn, titleView.getTitleLeftLp(
                    22, 22, 15
                )
            )
            titleView.setTitleCenterText("推广统计", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(
            R.layout.activity_promotion_statistics
        )
    }

    override fun initView() {
        super.initView()

        initStatusBar(
            stephenCommonTopTitleView?.topTitleId
                ?: throw NullPointerException()
        )

        levelTabSegment.setDefaultNormalColor(Color.parseColor("#B3B3B3"))
        levelTabSegment.setDefaultSelectedColor(
            ResourcesCompat.getColor(
                resources, R.color.qmui_config_color_pure_black,
                null
            )
        )
        levelTabSegment.setHasIndicator(true)
        levelTabSegment.setIndicatorPosition(false)
        levelTabSegment.setIndicatorWidthAdjustContent(true)
        levelTabSegment.setIndicatorColor(Color.parseColor("#508CEE"))
        levelTabSegment.setTabTextSize(QMUIDisplayHelper.dp2px(this, 14))
        // Selected tabs use 16sp bold text and the others 14sp regular; the null typeface leaves
        // the default font.
        levelTabSegment.setTypefaceProvider(object :
            QMUITabSegment.TypefaceProvider {
            override fun getTypeface(): Typeface? {
                return null
            }

            override fun selectedTabTextSizeSp(): Int {
                return 16
            }

            override fun isSelectedTabBold(): Boolean {
                return true
            }

            override fun normalTabTextSizeSp(): Int {
                return 14
            }

            override fun isNormalTabBold(): Boolean {
                return false
            }
        })
        // Placeholder labels with zero counts, replaced once refreshPosterCount runs.
        levelTabSegment.addTab(QMUITabSegment.Tab("一级(0)"))
        levelTabSegment.addTab(QMUITabSegment.Tab("二级(0)"))

        levelTabSegment.setOnTabClickListener(object :
            QMUITabSegment.OnTabClickListener {
            override fun onTabClick(index: Int) {
                promotionViewPager?.currentItem = index
            }
        })

        // Built once; the pager adapter indexes into this list, so tab 0 is level 1 and tab 1 is
        // level 2.
        levelFragments = arrayListOf(
            createFragment(1),
            createFragment(2)
        )

        promotionViewPager?.adapter = object :
            FragmentStatePagerAdapter(supportFragmentManager) {
            /**
             * @param position 位置
             * @return fragment
             */
            override fun getItem(position: Int): Fragment {
                return levelFragments!![position]
            }

            override fun getCount(): Int {
                return levelFragments!!.size
            }
        }
        // Set to the page count, so both level fragments stay loaded while switching tabs.
        promotionViewPager?.offscreenPageLimit = levelFragments!!.size
        levelTabSegment.setupWithViewPager(
            promotionViewPager,
            false
        )
        levelTabSegment.selectTab(0)
    }

    private var levelFragments: MutableList<BaseMvpFragment<out IPresenterContract>>? =
        null

    /**
     * Passes the level under Constant.paramBase in the fragment arguments, so the fragment can
     * read it when it is created.
     */
    private fun createFragment(paramVal: Int): PromotionStatisticsFragment {
        val promotionStatisticsFragment = PromotionStatisticsFragment()
        val bundle = Bundle()
        bundle.putInt(Constant.paramBase, paramVal)
        promotionStatisticsFragment.arguments = bundle
        return promotionStatisticsFragment
    }

    /**
     * The tab labels are rebuilt from the counts; for example, counts of 5 and 2 give "一级(5)" and
     * "二级(2)", and a null count shows as "null". Tabs are reset and re-added rather than renamed,
     * then notifyDataChanged redraws the segment.
     */
    override fun refreshPosterCount(posterManCountBean: PosterManCountBean) {
        toDayNumT.text = posterManCountBean.totalMansNum?.toString()

        levelTabSegment?.reset()
        levelTabSegment?.addTab(QMUITabSegment.Tab("一级("+posterManCountBean.firstMansNum.toString()+")"))
        levelTabSegment?.addTab(QMUITabSegment.Tab("二级("+posterManCountBean.secondMansNum.toString()+")"))
        levelTabSegment?.notifyDataChanged()
    }

    override fun getLayoutId(): Int {
        return -1
    }


}
