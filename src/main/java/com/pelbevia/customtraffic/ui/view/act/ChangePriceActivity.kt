/*
 * Lets the user edit an order's ticket price and commission percentage and previews the settlement
 * price that results. initData asks the presenter to load the order at the intent's
 * Constant.paramIndex, and refreshShowMainInfo fills the fields. The plus and minus buttons and
 * the two text watchers keep priceVal and percentVal in step with the fields and recompute the
 * preview. Submit passes the index, price, settlement price and percentage to the presenter's
 * changeMainEdit.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import com.pelbevia.customtraffic.ui.contract.ChangePriceContract
import com.pelbevia.customtraffic.ui.presenter.ChangePricePresenter
import kotlinx.android.synthetic.main.activity_change_price.*
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick

class ChangePriceActivity : BaseMvpActivity<ChangePriceContract.IPresenter>(), ChangePriceContract.IView {

    /**
     * Mirrors priceE. The minus button stops at 0, and the plus button has no upper bound.
     */
    private var priceVal :Float = 0f
    /**
     * Mirrors percentE. The buttons keep it between 0 and 100, and the watcher caps typed values
     * at 100.
     */
    private var percentVal :Float = 0f

    override fun registerPresenter(): Class<ChangePricePresenter> {
        return ChangePricePresenter::class.java
    }

    override fun getLayoutView(): View? {
        // initView dereferences this title view with !!, so it relies on the title view being set
        // here.
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn, this.getTitleLeftLp(22, 22, 15))
            setTitleCenterText("改票价", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_change_price)
    }

    override fun getLayoutId(): Int {
        // Returns -1 because the screen's view comes from getLayoutView instead.
        return -1
    }

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)

        // Each setText in these listeners also fires the field's watcher, which re-reads the value
        // and recomputes. The explicit calcSettlePrice call then repeats that.
        priceJianT.setOnClickListener {
            priceVal -= 1f
            if(priceVal<0) priceVal = 0f

            //更新数据
            priceE.setText("$priceVal")
            //重新计算结算价
            calcSettlePrice()
        }
        priceJiaT.setOnClickListener {
            priceVal += 1f
            //更新数据
            priceE.setText("$priceVal")
            //重新计算结算价
            calcSettlePrice()
        }
        percentJianT.setOnClickListener {
            percentVal -= 1f
            if(percentVal<0) percentVal = 0f

            //更新数据
            percentE.setText("$percentVal")
            //重新计算结算价
            calcSettlePrice()
        }
        percentJiaT.setOnClickListener {
            percentVal += 1f
            if(percentVal>100) percentVal = 100f

            //更新数据
            percentE.setText("$percentVal")
            //重新计算结算价
            calcSettlePrice()
        }

        priceE.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // A blank field becomes "0". That setText runs this watcher once more with "0". Text
                // that is not yet a number (a lone ".") counts as 0.
                if(priceE.text.toString().isBlank()){
                    priceE.setText("0")
                }
                    priceVal = priceE.text.toString().toFloatOrNull() ?: 0f
                    calcSettlePrice()

            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        percentE.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(percentE.text.toString().isBlank()){
                    percentE.setText("0")
                }else{
                    // A value over 100 is rewritten to "100". The re-entered watcher then sees 100
                    // and passes. Text that is not yet a number (a lone ".") counts as 0.
                    if((percentE.text.toString().toFloatOrNull() ?: 0f)>100){
                        percentE.setText("100")
                        StephenToolUtils.showShortHintInfo(this@ChangePriceActivity,"提成比例超过100%,已重置")
                    }
                }
                percentVal = percentE.text.toString().toFloatOrNull() ?: 0f
                calcSettlePrice()

            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })


        submitApplyBtn.singleClick(500L) {
            // The settlement price is computed with the same formula as calcSettlePrice but is not
            // rounded, so price 50 at 20 percent sends 40.0. An intent without the index sends -1.
            p?.changeMainEdit(intent.getIntExtra(Constant.paramIndex,-1),priceVal,priceVal - priceVal * (percentVal/100f),percentVal)
        }
    }

    override fun initData() {
        super.initData()
        // The presenter answers through refreshShowMainInfo.
        p?.loadMainDataInfo(intent.getIntExtra(Constant.paramIndex,-1))
    }

    override fun refreshShowMainInfo(dispatcherBean: NewOrderDetailsBean) {
        // A null price or rate in the bean becomes 0.
        priceVal = dispatcherBean.price?:0f

        percentVal = dispatcherBean.subRate?:0f

        // Both setText calls fire their watchers, which recompute the preview. settlePriceT is
        // then overwritten with the bean's driverPrice, so the stored value shows until the user
        // edits something.
        priceE.setText("$priceVal")
        percentE.setText("$percentVal")

        unitePriceT.text = "${dispatcherBean.price?:0}"

        settlePriceT.text =  "${dispatcherBean.driverPrice?:0}"
    }

    // 根据价格和比例，计算结算价
    private fun calcSettlePrice(){
            // The settlement price is the price minus the given percent of it, shown with one
            // decimal. For example, 80 at 12.5 percent gives 80 − 10 = 70.0.
            settlePriceT.text = String.format("%.1f",priceVal-percentVal/100*priceVal)

    }
}
