// Stand-in for the Intercom SDK's composer camera button under the names R8 gave it in the app (the
// SDK is not served): ComposableContent kind 3 calls its composable (`e`) when it restarts, and
// ActionRunner3's kind 5 runs its click (`h`), which the SDK answers by asking for the camera and
// opening a picker. The stand-in draws nothing and does nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

object CameraInputButtonKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun e(modifier: Modifier, type: CameraInputType, onResult: (Any?) -> Any?, onPhoto: () -> Any?, onVideo: () -> Any?, content: (Any?, Any?) -> Any?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit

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
