// Stand-in for the Intercom SDK's composer camera button under the name R8 gave it in the app (the
// SDK is not on the build's classpath): ActionRunner3's kind 5 runs its click (`h`), which the SDK
// answers by asking for the camera and opening a picker; this one does nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState

object CameraInputButtonKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun h(
        onAction: () -> Unit,
        context: Context,
        launcher: ActivityResultLauncher<Any?>,
        type: CameraInputType,
        text: String,
        secondLauncher: ActivityResultLauncher<Any?>,
        visible: MutableState<Boolean>,
    ): Any = Unit
}
