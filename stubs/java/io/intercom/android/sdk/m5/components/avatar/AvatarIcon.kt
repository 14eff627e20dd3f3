// Stand-in for one member of the Intercom SDK's avatar icon under the name R8 gave it in the app
// (the SDK is not served): ActionLambda2 kind 15 calls it for the avatar's semantics. It describes
// the avatar by the label given, as the SDK's lambda does.
@file:JvmName("AvatarIconKt")

package io.intercom.android.sdk.m5.components.avatar

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

fun f(label: String?, receiver: SemanticsPropertyReceiver): Any {
    receiver.contentDescription = label.orEmpty()
    return Unit
}
