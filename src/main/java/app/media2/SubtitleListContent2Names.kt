package app.media2

import androidx.compose.runtime.MutableState

// Names SubtitleListContent2 calls that no other file of the first commit holds, written from its
// calls: the remembered callbacks of an additional subtitle track's panel (TrackSelectionSheet).

/** R8's merged no-argument action; kind 8 hands the track's panel click to [action] with [value], the track. */
class DispatchCallback(private val kind: Int, private val action: Function1<Any?, Any?>, private val value: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        8 -> action(value)
        else -> throw IllegalStateException("DispatchCallback kind $kind")
    }
}

/**
 * R8's merged one-argument callback that captures nothing; kind 0 is the language choice slot of
 * an additional track's panel, whose language goes through the track's own select
 * (app.events.DispatchEvent kind 12): it takes the value and changes nothing (a reading from shape:
 * it holds no state or action to act on).
 */
class DispatchCallback2(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> Unit
        else -> throw IllegalStateException("DispatchCallback2 kind $kind")
    }
}

/**
 * The remove action of the additional track [track], at [index] of [tracks]: [remove] is handed the
 * track and, where it was the last of the list, [focusLast] is set so that the list's new last panel
 * takes the focus (a reading from shape: it keeps the list and the index beside the state
 * LastAction also sets).
 */
class IndexedAction(
    private val tracks: List<*>,
    private val index: Int,
    private val remove: Function1<Any?, Any?>,
    private val track: Any?,
    private val focusLast: MutableState<Any?>,
) : () -> Any? {
    override fun invoke(): Any? {
        remove(track)
        if (index == tracks.lastIndex) focusLast.value = true
        return Unit
    }
}

/**
 * R8's merged action over an action and a state; kind 8 is the last additional track's panel
 * action: [action] runs and [focusLast] is set so that the list's last panel takes the focus (a
 * reading from shape, as IndexedAction's).
 */
class LastAction(private val action: Function0<*>, private val focusLast: MutableState<Any?>, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        8 -> {
            action()
            focusLast.value = true
            Unit
        }
        else -> throw IllegalStateException("LastAction kind $kind")
    }
}
