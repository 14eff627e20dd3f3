// Stand-in for the Intercom SDK's notification handler (the SDK is not on the build's classpath):
// MultiActionLambda2's kind 16 is its deep-link push lambda. The stand-in posts no notification.
package io.intercom.android.sdk.m5.push

import android.app.TaskStackBuilder
import android.content.Context

object IntercomNotificationHandler {
    @JvmStatic
    fun c(context: Context, data: IntercomPushData.DeepLinkPushData, stack: TaskStackBuilder) {}
}
