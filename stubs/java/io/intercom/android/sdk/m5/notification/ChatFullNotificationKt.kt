// Stand-in for the Intercom SDK's full chat notification under the name R8 gave it in the app (the
// SDK is not on the build's classpath): RouterLambda's kind 17 restarts it. Like AvatarIconKt.c, it
// draws nothing.
package io.intercom.android.sdk.m5.notification

import android.content.Context
import androidx.compose.runtime.Composer
import io.intercom.android.sdk.models.Conversation

object ChatFullNotificationKt {
    @JvmStatic
    fun a(conversation: Conversation?, context: Context?, changed: Int, composer: Composer, flags: Int): Any = Unit
}
