// Stands in for XPopup's listener interfaces (OnSelectListener, XPopupCallback).
package com.lxj.xpopup.interfaces

interface OnSelectListener {
    fun onSelect(position: Int, text: String?)
}

interface XPopupCallback {
    fun onCreated()
    fun beforeShow()
    fun onShow()
    fun onDismiss()
    /** true consumes the back press. */
    fun onBackPressed(): Boolean
}
