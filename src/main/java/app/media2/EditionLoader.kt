/*
 * loadAll reads the repository's groups on the IO dispatcher and publishes them. It then resets
 * the loading, error, offline and sequence states, runs loadSnapshot with sequence 0, and
 * publishes its data, sequence and offline flag. showTour forwards its arguments to launchTour.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun loadAll(
    context: Context,
    forceRefresh: Boolean,
    repository: GroupRepository,
    groupList: MutableState<List<*>>,
    loadingState: MutableState<Boolean>,
    errorShown: MutableState<Boolean>,
    offlineState: MutableState<Boolean>,
    serverSeqState: MutableState<Int>,
    dataState: MutableState<Any?>,
) {
    // The groups are published before loadingState is raised, so observers never see the loading
    // flag while groups are being read.
    groupList.value = withContext(Dispatchers.IO) { repository.loadGroups() }
    loadingState.value = true
    errorShown.value = false
    offlineState.value = false
    serverSeqState.value = 0
    val result = loadSnapshot(context, forceRefresh, 0)
    dataState.value = result.data
    serverSeqState.value = result.serverSeq
    offlineState.value = result.offline
    // loadingState is cleared only after all three snapshot results are set; if loadSnapshot
    // throws, it stays true.
    loadingState.value = false
}

/**
 * A null target throws IllegalArgumentException before launchTour runs, and launchTour receives
 * the application context, not ctx itself.
 */
suspend fun showTour(
    ctx: Context,
    catalog: String,
    target: TourTarget?,
    section: String,
    title: String,
    body: String,
    isTouch: Boolean,
    tag: String,
    options: TourOptions,
    onProgress: suspend (Int) -> Unit,
) = launchTour(
    ctx.applicationContext,
    catalog,
    target ?: throw IllegalArgumentException("Required value was null."),
    section,
    title,
    body,
    isTouch = isTouch,
    tag = tag,
    options = options,
    onProgress = onProgress,
)
