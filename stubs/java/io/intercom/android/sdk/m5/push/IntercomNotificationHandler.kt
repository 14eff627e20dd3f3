// Stand-in for the Intercom SDK's notification handler (the SDK is not on the build's classpath):
// MultiActionLambda2's kind 16 and DispatchFunction22's kind 22 are its deep-link push lambdas. The stand-in posts no notification.
package io.intercom.android.sdk.m5.push

import android.app.TaskStackBuilder
import android.content.Context
import android.graphics.Bitmap

object IntercomNotificationHandler {
    @JvmStatic
    fun c(context: Context, data: IntercomPushData.DeepLinkPushData, stack: TaskStackBuilder) {}

    /** The deep-link push with its two images (DispatchFunction22 kind 22); as c, it posts nothing. */
    @JvmStatic
    fun d(context: Context, data: IntercomPushData.DeepLinkPushData, stack: TaskStackBuilder, largeIcon: Bitmap?, bigPicture: Bitmap?) {}
}
