package app.media2

import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

class TransferRegistry(i: Int) {

    /**
     * Holds either initializers keyed by class or transfer jobs keyed by int id. Insertion order
     * is kept.
     */
    val entries: LinkedHashMap<Any?, Any?>

    init {
        when (i) {
            1 -> entries = LinkedHashMap()
            else -> {
                AtomicInteger(20000)
                entries = LinkedHashMap()
            }
        }
    }

    fun addInitializer(e: kotlin.jvm.internal.e_2, initializer: (Any?) -> Any?) {
        if (entries.containsKey(e)) {
            throw IllegalArgumentException(
                "A `initializer` with the same `clazz` has already been added: ${kd.e1_2.b(e)}.",
            )
        }
        entries[e] = p6.f_2(e, initializer)
    }

    @Suppress("UNCHECKED_CAST")
    fun build(): p6.d_2 {
        // The initializers follow the order in which they were added.
        val initializers = (entries.values as Collection<p6.f_2>).toTypedArray()
        return p6.d_2(*initializers)
    }

    @Synchronized
    fun findTransfer(i: Int, s: String?): ManagedJob? {
        val job = entries[i] as ManagedJob?
        return if (job == null || job.name != s) null else job
    }

    @Synchronized
    fun startTransfer(
        o: UploadTransferRecord,
        z: Boolean,
        action: (Any?) -> Any?,
    ): ManagedJob {
        // A duplicate id is checked before the limit, so a duplicate at full capacity fails with
        // "busy" and not with "transfer_limit".
        if (entries.containsKey(o.id)) throw UploadIncompleteException(null, "busy", null)
        // At most 4 entries are allowed; the fifth start fails.
        if (entries.size >= 4) throw UploadStopException("transfer_limit", null)
        val id = o.id
        val job = ManagedJob(id, o.tag, z, action)
        entries[id] = job
        return job
    }

    @Synchronized
    fun removeTransfer(i: Int) { entries.remove(i) }
}
