/*
 * Keeps one insertion-ordered map in two roles: ViewModel initializers keyed by KClass, which
 * build turns into a factory, and ManagedJob transfers keyed by Int id. Transfers are registered
 * by startTransfer, found by id and name through findTransfer, and dropped by removeTransfer.
 * Those three methods hold the instance lock. The four-entry cap in startTransfer counts every
 * entry in the map, whatever its role.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.ViewModelInitializer
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

class TransferRegistry(i: Int) {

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

    /**
     * Each KClass may be added once; a repeat throws IllegalArgumentException and keeps the first
     * initializer.
     */
    fun addInitializer(e: KClass<ViewModel>, initializer: (CreationExtras) -> ViewModel) {
        if (entries.containsKey(e)) {
            throw IllegalArgumentException(
                "A `initializer` with the same `clazz` has already been added: ${e.java.canonicalName}.",
            )
        }
        entries[e] = ViewModelInitializer(e, initializer)
    }

    @Suppress("UNCHECKED_CAST")
    fun build(): ViewModelProvider.Factory {
        // The map's values are passed to the factory in insertion order.
        val initializers = (entries.values as Collection<ViewModelInitializer<*>>).toTypedArray()
        return InitializerViewModelFactory(*initializers)
    }

    @Synchronized
    fun findTransfer(i: Int, s: String?): ManagedJob? {
        // Returns the job only when both the id and its name match s; a missing id or a different
        // name yields null.
        val job = entries[i] as ManagedJob?
        return if (job == null || job.name != s) null else job
    }

    @Synchronized
    fun startTransfer(
        o: UploadTransferRecord,
        z: Boolean,
        action: suspend () -> Unit,
    ): ManagedJob {
        // The duplicate check comes first: with ids 1 to 4 stored, starting id 2 throws "busy",
        // while id 5 throws "transfer_limit".
        if (entries.containsKey(o.id)) throw UploadIncompleteException(null, "busy", null)
        if (entries.size >= 4) throw UploadStopException("transfer_limit", null)
        val id = o.id
        val job = ManagedJob(id, o.tag, z, action)
        // The job is stored under o.id and returned; removeTransfer with that id frees its slot.
        entries[id] = job
        return job
    }

    @Synchronized
    fun removeTransfer(i: Int) { entries.remove(i) }
}
