/*
 * Holds the suspended state of ChannelRenderer.collectAll between suspensions: four int slots, two
 * functions, an ObjectRef, a LinkedHashSet and its iterator, plus the last result and the resume
 * label. Resuming stores the result and re-enters collectAll with this frame as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PagingContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField
    var intSlot0: Int = 0

    @JvmField
    var intSlot1: Int = 0

    @JvmField
    var intSlot2: Int = 0

    @JvmField
    var intSlot3: Int = 0

    @JvmField
    var firstFunction: Function2<Any?, Any?, Any?>? = null

    @JvmField
    var secondFunction: Function3<Any?, Any?, Any?, Any?>? = null

    @JvmField
    var holder: kotlin.jvm.internal.Ref.ObjectRef<Any?>? = null

    @JvmField
    var collected: LinkedHashSet<Any?>? = null

    @JvmField
    var iterator: Iterator<Any?>? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The top bit of label is set while its low bits keep the resume point.
        this.label = this.label or Int.MIN_VALUE
        // Kotlin calls a suspend function with its frame through the function's reference.
        @Suppress("UNCHECKED_CAST")
        return (ChannelRenderer::collectAll as (Any?, Int, Int, Int, Any?, Any?, Continuation<Any?>) -> Any?)(null, 0, 0, 0, null, null, this)
    }
}
