package analytics

import androidx.media3.common.util.ListenerSet

/**
 * The player's analytics collector as DispatchTask kind 9 releases it: the released event goes to
 * the listeners, then the listener set is released (the player library hands it in).
 */
interface EventCollector {
    val listenerSet: ListenerSet<*>
    fun eventTime(): Any?
    fun sendEvent(eventTime: Any?, eventFlag: Int, event: Any)
}

/** The listener event R8 merged with others under one class; [kind] selects it. */
class CollectorEvent(val kind: Int)
