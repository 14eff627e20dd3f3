// Stand-in for one member of the Intercom SDK's home header under the name R8 gave it in the app
// (the SDK is not served): ActionCallbackWrapper kind 11 calls it when the backdrop image has
// loaded. It tells the header so, as the SDK's lambda does.
@file:JvmName("HomeHeaderBackdropKt")

package io.intercom.android.sdk.m5.home.ui.header

import coil.compose.AsyncImagePainter

fun a(onLoaded: () -> Any?, state: AsyncImagePainter.State.Success): Any {
    onLoaded()
    return Unit
}
