// Stand-in for the Intercom SDK's block view under the name R8 gave it in the app (the SDK is not
// on the build's classpath): ActionTask's kind 5 hands it a block's click. No block view is shown
// here, so it does nothing. CinemaDrawTask's kind 3 asks it for a block's view (e): none is made.
package io.intercom.android.sdk.survey.block

import android.content.Context
import io.intercom.android.sdk.blocks.ViewHolderGenerator
import io.intercom.android.sdk.blocks.lib.Blocks
import io.intercom.android.sdk.blocks.lib.models.Block

object BlockViewKt {
    @JvmStatic
    fun b(enabled: Boolean, onClick: (Any?) -> Unit, block: Block, onLongClick: () -> Unit): Any = Unit

    @JvmStatic
    fun e(blocks: Blocks, block: Block, generator: ViewHolderGenerator, id: Long, context: Context): Any? = null
}
