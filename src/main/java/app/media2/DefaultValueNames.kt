@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

// Names DefaultValueFactory's kinds read that no other file of the first commit holds, written from
// its kinds.

/** Compose's debug indication, the default of LocalIndication (DefaultValueFactory kind 15). */
fun defaultIndication(): androidx.compose.foundation.Indication = androidx.compose.foundation.DefaultDebugIndication

/** Compose's default overscroll configuration (DefaultValueFactory kind 16), whose no-argument
 * constructor Java cannot call. */
@Suppress("DEPRECATION")
@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
fun newOverscrollConfiguration(): androidx.compose.foundation.OverscrollConfiguration =
    androidx.compose.foundation.OverscrollConfiguration()

/**
 * The one-argument lambdas DefaultValueFactory's defaults hand on, by kind: 2 is the default
 * language picker's update, which does nothing; 9 is the snapshot observer's executor, which runs
 * each change notice at once.
 */
class ValueConverter(private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        if (kind == 9) (value as () -> Unit)()
    }
}

// The holders of the composition locals whose defaults are DefaultValueFactory's kinds (each kind
// reads its holder's local first, as the compiled form initialises the holder before the default).

/** Kind 5: no provider means false. */
object UIState {
    @Suppress("UNCHECKED_CAST")
    @JvmField val LOCAL = androidx.compose.runtime.staticCompositionLocalOf(DefaultValueFactory(5) as () -> Boolean)
}

/** Kind 8: no provider means no actions. */
object PageActions {
    @Suppress("UNCHECKED_CAST")
    @JvmField val LOCAL = androidx.compose.runtime.staticCompositionLocalOf(DefaultValueFactory(8) as () -> Any?)
}

/** Kind 9: no provider means false. */
object ScreenState {
    @Suppress("UNCHECKED_CAST")
    @JvmField val LOCAL = androidx.compose.runtime.staticCompositionLocalOf(DefaultValueFactory(9) as () -> Boolean)
}

/** Kind 11: no provider means no actions. */
object PanelActions {
    @Suppress("UNCHECKED_CAST")
    @JvmField val LOCAL = androidx.compose.runtime.staticCompositionLocalOf(DefaultValueFactory(11) as () -> Any?)
}
