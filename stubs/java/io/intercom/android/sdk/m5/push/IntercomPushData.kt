// Stand-in for the Intercom SDK's push payloads (the SDK is not on the build's classpath):
// MultiActionLambda2's kind 16 hands a deep-link push to the notification handler.
package io.intercom.android.sdk.m5.push

sealed class IntercomPushData {
    data class DeepLinkPushData(val uri: String, val title: String?) : IntercomPushData()
}
