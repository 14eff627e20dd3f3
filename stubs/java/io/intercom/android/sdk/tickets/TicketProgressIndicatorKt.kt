// Stand-in for one member of the Intercom SDK's ticket progress indicator under the name R8 gave it
// in the app (the served SDK keeps it private): ProgressFractionAction's kind 1 passes the
// indicator's fraction through it. It gives the fraction as it is, held to 0..1.
package io.intercom.android.sdk.tickets

object TicketProgressIndicatorKt {
    @JvmStatic
    fun b(progress: Float): Float = progress.coerceIn(0f, 1f)
}
