package app.media2

/**
 * Holds collectAll's state across suspensions: int slots, functions, the collected set, the
 * iterator and the last result.
 */
class PagingContinuation(completion: kotlin.coroutines.Continuation?) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    @JvmField
    var intSlot0: Int = 0

    @JvmField
    var intSlot1: Int = 0

    @JvmField
    var intSlot2: Int = 0

    @JvmField
    var intSlot3: Int = 0

    @JvmField
    var firstFunction: Function2? = null

    @JvmField
    var secondFunction: Function3? = null

    @JvmField
    var holder: kotlin.jvm.internal.Ref.ObjectRef? = null

    @JvmField
    var collected: LinkedHashSet<Any?>? = null

    @JvmField
    var iterator: Iterator<Any?>? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the top bit of label to mark a resume. The arguments are placeholders because the
        // state is read from these fields.
        this.label = this.label or Int.MIN_VALUE
        return ChannelRenderer.collectAll(null, 0, 0, 0, null, null, this)
    }
}
