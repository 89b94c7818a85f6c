// Stands in for the Ali push SDK's CPushMessage (a pass-through message).
package com.alibaba.sdk.android.push.notification

class CPushMessage(var title: String?, var content: String?)
