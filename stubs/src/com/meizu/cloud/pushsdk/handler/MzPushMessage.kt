// Stands in for the Meizu push SDK's MzPushMessage.
package com.meizu.cloud.pushsdk.handler

data class MzPushMessage(val title: String?, val content: String?, val selfDefineContentString: String?)
