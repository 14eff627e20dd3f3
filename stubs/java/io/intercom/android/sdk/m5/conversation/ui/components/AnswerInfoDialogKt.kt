// Stand-in for the Intercom SDK's AnswerInfoDialogKt under the name R8 gave its member in the app (the SDK is not on
// the build's classpath): ScreenLambda3's kind 2 restarts it. It draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components

import androidx.compose.runtime.Composer
import io.intercom.android.sdk.models.AiAnswerInfo

object AnswerInfoDialogKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun f(info: AiAnswerInfo, flag: Boolean, first: Function0<*>, second: Function0<*>, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit
}
