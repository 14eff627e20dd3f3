package app.platform

import android.content.ComponentCallbacks
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult

/**
 * The dispose of app.callbacks.DispatchLambda kinds 3 and 4 (compose ui's configuration and
 * resources caches): the callbacks registered on the application context are unregistered there.
 */
class DisposableHandleLambda(
    @Suppress("unused") private val kind: Int,
    private val context: Context,
    private val callbacks: ComponentCallbacks,
) : DisposableEffectResult {
    override fun dispose() {
        context.applicationContext.unregisterComponentCallbacks(callbacks)
    }
}

/**
 * The id predicate compose ui's focus finder searches with (app.callbacks.DispatchLambda kind 9,
 * the next-focus-forward search): a view whose id is [id].
 */
class ViewIdMatcher(private val id: Int, @Suppress("unused") private val kind: Int) : (android.view.View) -> Boolean {
    override fun invoke(view: android.view.View): Boolean = view.id == id
}

/** Compose ui's focus finder traversal (private in FocusFinderCompat), skipping one child. */
object ViewSearch {
    private val traversal by lazy {
        Class.forName("androidx.compose.ui.platform.FocusFinderCompat_androidKt").getDeclaredMethod(
            "findViewByPredicateTraversal", android.view.View::class.java, Function1::class.java, android.view.View::class.java,
        ).apply { isAccessible = true }
    }

    fun findMatching(view: android.view.View, predicate: (android.view.View) -> Boolean, skip: android.view.View?): android.view.View? =
        traversal.invoke(null, view, predicate, skip) as android.view.View?
}
