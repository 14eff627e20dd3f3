package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// What ItemActionHandler (the first commit's library item action) calls, in no file; written from
// its calls (a reading where its shape is all there is): a controller over the library's stores,
// the access it checks, the suspend job of two kinds it launches with a state.

/** The access a library item's action checks: the video library access the user has given. */
typealias AccountState = MediaAccess

/** The library's item actions over its stores (the watch history and the resume positions). */
class LibraryController(context: Context) {
    private val history = WatchHistoryStore(context)
    private val resume = ResumeStore(context)

    fun removeFromHistory(item: LibraryItem) {
        history.prefs.edit().remove(item.id).apply()
    }

    fun clearProgress(item: LibraryItem) {
        resume.savePosition(item.id, 0L, 0L)
    }
}

/** An action is open while some video access is given (a reading: none is the lock). */
fun isUnlocked(access: AccountState): Boolean = access != MediaAccess.None

/**
 * The item's action as a suspend job (the decompiled lambda's completion is the third value):
 * kind 0 takes the item out of the watch history, kind 1 forgets its resume position.
 */
@Suppress("UNUSED_PARAMETER")
class ItemActionJob(
    private val controller: LibraryController,
    private val item: LibraryItem,
    completion: Continuation<*>?,
    private val kind: Int,
) {
    suspend fun run() {
        when (kind) {
            0 -> controller.removeFromHistory(item)
            else -> controller.clearProgress(item)
        }
    }
}

/** Launches [job] in [scope]; once it has run, [version] (the screen's store version) is raised so the screen reads the stores again. */
@Suppress("UNCHECKED_CAST")
fun launchItemAction(scope: CoroutineScope, version: MutableState<*>, job: ItemActionJob): Job =
    scope.launch {
        job.run()
        val state = version as MutableState<Int>
        state.value = state.value + 1
    }
