package app.events

/**
 * R8's merged two-argument callback that SubtitleListContent2 names; of its kinds only the one the
 * app makes stands here. Kind 12 is an additional subtitle track's select: [action] is handed
 * [value], the track, before the two values the panel gives (a reading from shape: the header panel
 * takes the same two values with no track).
 */
class DispatchEvent(private val kind: Int, private val action: Function3<Any?, Any?, Any?, Any?>, private val value: Any?) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        12 -> action(value, first, second)
        else -> throw IllegalStateException("DispatchEvent kind $kind")
    }
}
