package binding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData

/** An observer bound to a lifecycle, with the state it publishes and an extra observer it added. */
abstract class LifecycleBinding(
    val lifecycle: Lifecycle,
    val state: MutableLiveData<Any?>,
    val extraObserver: LifecycleObserver?,
) : LifecycleObserver

/** Holds a binding that SuspendTaskLambda kind 17 takes off its lifecycle. */
interface LifecycleBindingOwner {
    var binding: LifecycleBinding?
}
