// Stand-in for the Intercom SDK's file preview screen under the name R8 gave its restart lambda in the app (the SDK
// is not served): ComposableContent kind 12 calls it when the composable restarts. The SDK keeps the composable private and the app holds only its restart lambda; the stand-in draws nothing.
package io.intercom.android.sdk.ui.preview.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object PreviewRootScreenKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun d(modifier: Modifier, args: io.intercom.android.sdk.ui.preview.data.IntercomPreviewArgs, viewModel: io.intercom.android.sdk.ui.preview.viewmodel.PreviewViewModel, onBack: () -> Any?, onSend: (Any?) -> Any?, onDelete: (Any?) -> Any?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit
}
