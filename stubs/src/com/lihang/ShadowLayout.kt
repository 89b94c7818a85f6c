// Stands in for ShadowLayout of com.lihang: a FrameLayout (the shadow is not drawn).
package com.lihang

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Shadow and corner attributes are ignored.
 */
class ShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
