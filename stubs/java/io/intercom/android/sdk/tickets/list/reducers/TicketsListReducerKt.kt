// Stand-in for one member of the Intercom SDK under the name R8 gave it in the app (no registry here
// serves the SDK): NoArgDispatcher's kind 5 returns what it makes. The app opens no Intercom ticket
// list, so nothing reads the value; it makes none.
package io.intercom.android.sdk.tickets.list.reducers

object TicketsListReducerKt {
    @JvmStatic
    fun c(): Any? = null
}
