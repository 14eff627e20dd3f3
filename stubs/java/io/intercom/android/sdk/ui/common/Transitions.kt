// Stand-in for one member of the Intercom SDK's transitions under the name R8 gave it in the app
// (the SDK is not served, and it keeps its lambdas private): MultiActionLambda's kind 2 calls it
// for a slide's offset. The stand-in slides by the offset it is given.
package io.intercom.android.sdk.ui.common

object TransitionsKt {
    @JvmStatic
    fun a(offset: Int, size: Int?): Int = offset
}
