// Stand-in for the Intercom SDK's clickable message row under the name R8 gave its restart lambda in the app (the
// SDK is not served): ReusableRowContent kind 1 calls it when the composable restarts. The SDK keeps the composable
// private and the app holds only its restart lambda; the stand-in draws nothing.
package io.intercom.android.sdk.m5.conversation.ui.components.row

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.intercom.android.sdk.models.Part

object ClickableMessageRowKt {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun a(part: Part, modifier: Modifier, bottomMetadata: BottomMetadata?, alignment: Alignment.Horizontal?, padding: PaddingValues?, onClick: (() -> Any?)?, content: Function5<*, *, *, *, *, *>?, changed: Int, defaults: Int, composer: Composer, force: Int): Any = Unit
}
