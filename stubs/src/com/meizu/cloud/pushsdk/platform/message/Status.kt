// Stands in for the Meizu push SDK's status messages.
package com.meizu.cloud.pushsdk.platform.message

data class RegisterStatus(val pushId: String?)
class UnRegisterStatus
class PushSwitchStatus
class SubTagsStatus
class SubAliasStatus
