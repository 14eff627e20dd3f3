// Stand-in for the Intercom SDK's camera input button under the name R8 gave its restart lambda in the app (the SDK
// is not served): ComposableContent kind 3 calls it when the composable restarts. The SDK keeps the composable private and the app holds only its restart lambda; the stand-in draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.composer

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object CameraInputButtonKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun e(modifier: Modifier, type: CameraInputType, onResult: (Any?) -> Any?, onPhoto: () -> Any?, onVideo: () -> Any?, content: (Any?, Any?) -> Any?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit
}
