/*
 * Keeps the suspended state of SyncUtils.loadListings between suspensions, with fields for its
 * captured values and its resume label. Resuming re-enters loadListings with this object as the
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_CLASS", "EXPOSED_PROPERTY_TYPE")

package app.media2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.SuspendLambda

class ListingsContinuation(completion: Continuation<Any?>) : ContinuationImpl(completion) {

    @JvmField
    var ref: kotlin.jvm.internal.FunctionReferenceImpl? = null
    @JvmField
    var firstLambda: SuspendLambda? = null
    @JvmField
    var secondLambda: SuspendLambda? = null
    @JvmField
    var flag: Boolean = false
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    final override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit of label marks the next loadListings call as a resumption of this
        // continuation rather than a fresh call, following the usual Kotlin suspend state-machine
        // convention.
        label = label or Int.MIN_VALUE
        return SyncUtils.loadListings(null, null, null, null, false, this)
    }
}
