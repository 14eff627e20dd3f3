// Stand-in for the Intercom SDK's block view under the name R8 gave it in the app (the SDK is not
// on the build's classpath): ActionTask's kind 5 hands it a block's click. No block view is shown
// here, so it does nothing.
package io.intercom.android.sdk.survey.block

import io.intercom.android.sdk.blocks.lib.models.Block

object BlockViewKt {
    @JvmStatic
    fun b(enabled: Boolean, onClick: (Any?) -> Unit, block: Block, onLongClick: () -> Unit): Any = Unit
}
