// Stand-in for the Intercom SDK's permission denied dialog under the name R8 gave its restart lambda in the app
// (the SDK is not served): ReusableRowContent kind 2 calls it when the composable restarts. The SDK keeps the
// composable private and the app holds only its restart lambda; the stand-in draws nothing.
package io.intercom.android.sdk.ui.component

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

object PermissionDeniedDialogKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun c(modifier: Modifier?, title: String?, message: String?, confirm: String?, icon: Int?, onConfirm: (() -> Any?)?, onDismiss: (() -> Any?)?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit
}
