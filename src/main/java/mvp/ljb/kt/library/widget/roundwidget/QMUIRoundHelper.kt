/*
 * Reads the QMUIRoundWidget styleable from the view's attributes and, if any of them was set,
 * builds a GradientDrawable background from them.
 */
package mvp.ljb.kt.library.widget.roundwidget

import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.ljb.mvp.R

/**
 * Sets the rounded background of the app:qmui_* attributes (radius, background colour, border
 * colour and width) when any of them is given; other views keep their own background.
 */
internal fun View.applyQmuiRoundBackground(attrs: AttributeSet?) {
    val a = context.obtainStyledAttributes(attrs, R.styleable.QMUIRoundWidget)
    // indexCount counts only the attributes actually given, so a view with none keeps its
    // background; missing ones default to radius 0, a transparent fill and no border.
    if (a.indexCount > 0) {
        background = GradientDrawable().apply {
            cornerRadius = a.getDimension(R.styleable.QMUIRoundWidget_qmui_radius, 0f)
            setColor(a.getColor(R.styleable.QMUIRoundWidget_qmui_backgroundColor, 0))
            setStroke(a.getDimensionPixelSize(R.styleable.QMUIRoundWidget_qmui_borderWidth, 0),
                a.getColor(R.styleable.QMUIRoundWidget_qmui_borderColor, 0))
        }
    }
    // The TypedArray must be recycled after reading.
    a.recycle()
}
