// Stand-in for members of the Intercom SDK's ticket progress indicator under the names R8 gave them
// in the app (the SDK is not on the build's classpath): ComponentRenderer's kind 6 (its default)
// restarts c, which like AvatarIconKt.c draws nothing; ProgressFractionAction's kind 1 passes the
// indicator's fraction through b, which gives it as it is, held to 0..1.
package io.intercom.android.sdk.tickets

import androidx.compose.runtime.Composer

object TicketProgressIndicatorKt {
    @JvmStatic
    fun c(first: Any?, second: Any?, third: Any?, changed: Int, defaults: Int, composer: Composer, flags: Int): Any = Unit

    @JvmStatic
    fun b(progress: Float): Float = progress.coerceIn(0f, 1f)
}
