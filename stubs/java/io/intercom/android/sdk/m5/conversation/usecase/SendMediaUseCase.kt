// Stand-in for the Intercom SDK's SendMediaUseCase under the name R8 gave its members in the app (the SDK is
// not on the build's classpath): DefaultValueFactory's kind 20 returns what it gives. Each is one
// of the SDK's default lambdas, whose body the app does not hold; the stand-in gives Unit.
package io.intercom.android.sdk.m5.conversation.usecase

object SendMediaUseCase {
    @JvmStatic
    fun a(): Any = Unit
}
