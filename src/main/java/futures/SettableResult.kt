package futures

/** A future that is completed by a value (DispatchTask kind 18 completes it with null). */
interface SettableResult {
    fun set(value: Any?): Boolean
}

typealias PendingFuture = java.util.concurrent.Future<*>
