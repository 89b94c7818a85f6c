// Stands in for ShareUtil's ShareListener.
package me.shaohui.shareutil.share

abstract class ShareListener {
    abstract fun shareSuccess()
    abstract fun shareFailure(e: Exception)
    abstract fun shareCancel()
}
