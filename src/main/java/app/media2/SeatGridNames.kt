package app.media2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * The channel card's content lambda as ListItemContent3 builds it (channel, variant): the first
 * commit's [cellPadding] (ChannelCardContent3.kt) of that variant.
 */
class ChannelCardContent3(@JvmField val channel: RayChannel, @JvmField val variant: Int) : Function3<BoxScope, Composer, Int, Unit> {
    private val body: @Composable BoxScope.() -> Unit = { cellPadding(variant, channel) }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) {
        (body as Function3<BoxScope, Composer, Int, Any?>).invoke(scope, composer, changed)
    }
}
