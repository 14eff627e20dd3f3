package m9

import androidx.lifecycle.Lifecycle

/**
 * An R8-renamed class of a navigation library newer than the build's (2.8.5): a navigation
 * controller's state as LifecycleObserverAdapter kind 2 follows its host's lifecycle ([q], the
 * host's state; [c], the graph, set once there is one; [f_3], the back stack). Nothing in the app
 * makes one: the build's navigation follows its host itself.
 */
class e_2 {
    @JvmField var q: Lifecycle.State = Lifecycle.State.INITIALIZED
    @JvmField var c: Any? = null
    @JvmField val f_3: MutableList<j9.i_2> = ArrayList()
}
