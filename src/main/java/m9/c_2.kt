package m9

import androidx.lifecycle.Lifecycle

/**
 * An R8-renamed class of a navigation library newer than the build's (2.8.5): a back-stack
 * entry's lifecycle holder (LifecycleObserverAdapter kind 2): [a] the entry, whose host state is
 * [a]'s X, [d] the entry's own maximum state, and [b] moves [registry] to the lower of the two.
 */
class c_2(@JvmField val a: Entry, @JvmField val registry: androidx.lifecycle.LifecycleRegistry?) {
    @JvmField var d: Lifecycle.State = Lifecycle.State.INITIALIZED

    class Entry {
        @JvmField var X: Lifecycle.State = Lifecycle.State.INITIALIZED
    }

    fun b() {
        registry?.currentState = if (a.X < d) a.X else d
    }
}
