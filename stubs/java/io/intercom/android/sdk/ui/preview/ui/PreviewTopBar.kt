// Stand-in for one member of the Intercom SDK's file preview under the name R8 gave it in the app
// (the SDK is not served, and it keeps its lambdas private): ListItemComposable's kind 1 restarts
// the preview's top bar through it. The stand-in draws no bar.
package io.intercom.android.sdk.ui.preview.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object PreviewTopBarKt {
    @JvmStatic
    fun d(
        modifier: Modifier?, showTitle: Boolean, showDelete: Boolean, showSend: Boolean,
        onBack: () -> Unit, onDelete: () -> Unit, onSend: () -> Unit, onShare: () -> Unit,
        changed: Int, defaults: Int, composer: Composer, flags: Int,
    ): Any = Unit
}
