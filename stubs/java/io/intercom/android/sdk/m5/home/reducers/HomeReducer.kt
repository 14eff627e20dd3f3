// Stand-in for one member of the Intercom SDK under the name R8 gave it in the app (no registry here
// serves the SDK): NoArgDispatcher's kind 2 returns what it makes. The app opens no Intercom home
// screen, so nothing reads the value; it makes none.
package io.intercom.android.sdk.m5.home.reducers

object HomeReducer {
    @JvmStatic
    fun a(): Any? = null
}
