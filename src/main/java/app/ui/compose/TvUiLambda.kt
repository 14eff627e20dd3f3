package app.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import app.media2.ChannelGroupPickerState
import app.media2.ComposerCalls
import app.media2.translate

/**
 * R8's merged TV content lambda that DispatchLambda7 names; of its kinds only the one a file makes
 * stands here. Kind 6 is the group picker's load-more row (a reading: DispatchLambda7 adds it under
 * the groups while the window has a next cursor and hands it the picker state): it asks the next
 * page, and waits while one loads.
 */
class TvUiLambda(private val kind: Int, private val value: Any?) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) = ComposerCalls.run(composer) {
        val state = value as ChannelGroupPickerState
        TextButton(state.loadMore, enabled = !state.loading) { Text(translate("Load more")) }
    }
}
