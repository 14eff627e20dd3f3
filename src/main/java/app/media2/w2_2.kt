package app.media2

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.ui.lazy.LazyItemProvider

/**
 * R8's merged restart lambdas under this name; kind 22 restarts a lazy grid item
 * (LazyItemProvider.d) with the caller's changed flags.
 */
class w2_2(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        (first as LazyItemProvider).d(second as Int, third!!, composer, updateChangedFlags((fourth as Int) or 1))
    }
}
