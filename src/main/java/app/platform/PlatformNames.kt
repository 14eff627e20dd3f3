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

/** The view tree owners AndroidComposeView hands its content once attached (kind 10). */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal typealias ViewTreeOwners = androidx.compose.ui.platform.AndroidComposeView.ViewTreeOwners

/**
 * Compose ui's WrappedComposition (a class private to its file, a lifecycle observer) under the
 * names kind 10 reads: disposed, its last content, the lifecycle it observes and the composition
 * it wraps, reached through the library's accessors.
 */
typealias ResolutionBuilder = androidx.lifecycle.LifecycleEventObserver

private val wrappedClass by lazy { Class.forName("androidx.compose.ui.platform.WrappedComposition") }

private fun wrappedMethod(name: String, vararg types: Class<*>) =
    wrappedClass.getMethod(name, *types).apply { isAccessible = true }

val ResolutionBuilder.isBuilt: Boolean
    get() = wrappedMethod("access\$getDisposed\$p", wrappedClass).invoke(null, this) as Boolean

var ResolutionBuilder.content: Function2<*, *, *>?
    get() = wrappedClass.getDeclaredField("lastContent").apply { isAccessible = true }.get(this) as Function2<*, *, *>?
    set(value) {
        wrappedMethod("access\$setLastContent\$p", wrappedClass, Function2::class.java).invoke(null, this, value)
    }

var ResolutionBuilder.lifecycle: androidx.lifecycle.Lifecycle?
    get() = wrappedMethod("access\$getAddedToLifecycle\$p", wrappedClass).invoke(null, this) as androidx.lifecycle.Lifecycle?
    set(value) {
        wrappedMethod("access\$setAddedToLifecycle\$p", wrappedClass, androidx.lifecycle.Lifecycle::class.java).invoke(null, this, value)
    }

val ResolutionBuilder.composition: androidx.compose.runtime.Composition
    get() = wrappedMethod("getOriginal").invoke(this) as androidx.compose.runtime.Composition

/** WrappedComposition's content wrapper (its setContent lambda, kind [kind] 1) around [content]. */
@Suppress("UNUSED_PARAMETER")
fun BillingPlan(builder: ResolutionBuilder, content: Function2<*, *, *>, kind: Int): Any =
    Class.forName("androidx.compose.ui.platform.WrappedComposition\$setContent\$1\$1")
        .getDeclaredConstructor(wrappedClass, Function2::class.java).apply { isAccessible = true }
        .newInstance(builder, content)
