/*
 * Wraps a no-argument action that runs in one of two modes, chosen by the constructor used. The
 * constructor taking a key and repository (mode 0) defers to RayFolderLoad.stillCurrent with those
 * values and the five state holders. The other constructor (mode 1) requests the next page of a
 * folder listing. It reads the current request and listing from state, marks a load as running,
 * and launches SuspendTask2 on the given scope, storing its Job so a later call can cancel it.
 * Both constructors share the same untyped fields, so what a field holds depends on mode.
 */
package app.media2

import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class RayFolderBrowseAction private constructor(
    private val mode: Int,
    private val scope: Any?,
    private val loadingState: androidx.compose.runtime.MutableState<Any?>,
    private val errorState: androidx.compose.runtime.MutableState<Any?>,
    private val foldersState: androidx.compose.runtime.MutableState<Any?>,
    private val selectedState: androidx.compose.runtime.MutableState<Any?>,
    private val pathState: androidx.compose.runtime.MutableState<Any?>,
    private val jobState: Any?,
    private val repository: Any?,
    private val request: Any?,
) : () -> Any {

    /**
     * In mode 1, loadingState holds the current BrowseRequest and errorState the current
     * BrowseResult. foldersState is the busy flag, and selectedState is a String? cleared on
     * start. pathState holds a path string, jobState the running Job, and request an Int state
     * handed to the task.
     */
    constructor(
        scope: kotlinx.coroutines.CoroutineScope,
        loadingState: androidx.compose.runtime.MutableState<Any?>,
        errorState: androidx.compose.runtime.MutableState<Any?>,
        foldersState: androidx.compose.runtime.MutableState<Any?>,
        selectedState: androidx.compose.runtime.MutableState<Any?>,
        pathState: androidx.compose.runtime.MutableState<Any?>,
        jobState: androidx.compose.runtime.MutableState<Any?>,
        sources: BrowseClient,
        request: androidx.compose.runtime.MutableState<Any?>,
    ) : this(1, scope, loadingState, errorState, foldersState, selectedState, pathState, jobState, sources, request)

    /**
     * Mode 0 stores key in scope, repository in request, previousKey in jobState and generation in
     * repository; invoke casts them back using the same pairing.
     */
    constructor(
        key: String,
        repository: RayAndroidRepository,
        previousKey: String,
        generation: String,
        loadingState: androidx.compose.runtime.MutableState<Any?>,
        errorState: androidx.compose.runtime.MutableState<Any?>,
        foldersState: androidx.compose.runtime.MutableState<Any?>,
        selectedState: androidx.compose.runtime.MutableState<Any?>,
        pathState: androidx.compose.runtime.MutableState<Any?>,
    ) : this(0, key, loadingState, errorState, foldersState, selectedState, pathState, previousKey, generation, repository)

    override fun invoke(): Any {
        when (mode) {
            0 -> {
                return RayFolderLoad.stillCurrent(
                    scope as String,
                    request as RayAndroidRepository,
                    jobState as String,
                    repository as String,
                    loadingState,
                    errorState,
                    foldersState,
                    selectedState,
                    pathState,
                )
            }
            else -> {
                val coroutineScope = scope as kotlinx.coroutines.CoroutineScope
                val jobs = jobState as androidx.compose.runtime.MutableState<Any?>
                val sources = repository as BrowseClient
                val requestState = request as androidx.compose.runtime.MutableState<Any?>
                // If either the request or the listing is null, invoke returns Unit without
                // touching any state.
                val folder = loadingState.value as BrowseRequest?
                if (folder != null) {
                    val listing = errorState.value as BrowseResult?
                    if (listing != null) {
                        // Only one page request runs at a time, and only while more pages exist
                        if (!SyncUtils.isFlagSet(foldersState as androidx.compose.runtime.MutableState<Boolean>) && listing.truncated1) {
                            // The flag is set before launching, so a repeated invoke is turned
                            // away by the isFlagSet check for as long as the flag stays set.
                            foldersState.value = true
                            selectedState.value = null
                            val path = pathState.value as String
                            (jobs.value as kotlinx.coroutines.Job?)?.cancel(null)
                            jobs.value = coroutineScope.launch(block = SuspendTask2(
                                    sources,
                                    folder,
                                    path,
                                    listing,
                                    requestState as androidx.compose.runtime.MutableState<Int>,
                                    errorState as androidx.compose.runtime.MutableState<BrowseResult>,
                                    selectedState as androidx.compose.runtime.MutableState<String?>,
                                    foldersState as androidx.compose.runtime.MutableState<Boolean>,
                                ) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                        }
                    }
                }
                return Unit
            }
        }
    }
}
