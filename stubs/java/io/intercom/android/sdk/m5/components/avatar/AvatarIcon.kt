// Stand-in for one member of the Intercom SDK's avatar icon under the name R8 gave it in the app
// (the SDK is not served): ActionLambda2 kind 15 calls it for the avatar's semantics. It describes
// the avatar by the label given, as the SDK's lambda does. IconLambda's mode 1 restarts the avatar
// icon through c, which draws no avatar.
@file:JvmName("AvatarIconKt")

package io.intercom.android.sdk.m5.components.avatar

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

fun f(label: String?, receiver: SemanticsPropertyReceiver): Any {
    receiver.contentDescription = label.orEmpty()
    return Unit
}

fun c(
    modifier: Modifier?, name: String?, background: Long, foreground: Long, imageUrl: String?,
    changed: Int, defaults: Int, composer: Composer, flags: Int,
): Any = Unit
