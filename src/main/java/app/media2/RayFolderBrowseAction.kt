package app.media2

/**
 * A single class serves two actions, chosen by mode; mode 0 keeps its values in slots whose names
 * do not match.
 */
@Suppress("UNCHECKED_CAST")
class RayFolderBrowseAction private constructor(
    private val mode: Int,
    private val scope: Any?,
    private val loadingState: r2.b1_2<Any?>,
    private val errorState: r2.b1_2<Any?>,
    private val foldersState: r2.b1_2<Any?>,
    private val selectedState: r2.b1_2<Any?>,
    private val pathState: r2.b1_2<Any?>,
    private val jobState: Any?,
    private val repository: Any?,
    private val request: Any?,
) : () -> Any {

    constructor(
        scope: gj.y_2,
        loadingState: r2.b1_2<Any?>,
        errorState: r2.b1_2<Any?>,
        foldersState: r2.b1_2<Any?>,
        selectedState: r2.b1_2<Any?>,
        pathState: r2.b1_2<Any?>,
        jobState: r2.b1_2<Any?>,
        sources: RayNetworkMediaSources,
        request: r2.b1_2<Any?>,
    ) : this(1, scope, loadingState, errorState, foldersState, selectedState, pathState, jobState, sources, request)

    /**
     * In this mode, scope holds key, jobState holds previousKey, repository holds generation and
     * request holds the repository.
     */
    constructor(
        key: String,
        repository: RayAndroidRepository,
        previousKey: String,
        generation: String,
        loadingState: r2.b1_2<Any?>,
        errorState: r2.b1_2<Any?>,
        foldersState: r2.b1_2<Any?>,
        selectedState: r2.b1_2<Any?>,
        pathState: r2.b1_2<Any?>,
    ) : this(0, key, loadingState, errorState, foldersState, selectedState, pathState, previousKey, generation, repository)

    override fun invoke(): Any {
        when (mode) {
            0 -> {
                // Each cast undoes the slot shuffle done by the mode 0 constructor.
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
                val coroutineScope = scope as gj.y_2
                val jobs = jobState as r2.b1_2<Any?>
                val sources = repository as RayNetworkMediaSources
                val requestState = request as r2.b1_2<Any?>
                // In mode 1, loadingState holds the folder, errorState the listing and
                // foldersState the in-progress flag.
                val folder = loadingState.value as RayNetworkFolder?
                if (folder != null) {
                    val listing = errorState.value as RayFolderListing?
                    if (listing != null) {
                        // Only one page request runs at a time, and only while more pages exist
                        if (!RayTheme.isTrue(foldersState) && listing.hasMore) {
                            // The flag is set before launching, so a repeat call ignores the
                            // request until the task clears it.
                            foldersState.value = true
                            selectedState.value = null
                            val path = pathState.value as String?
                            (jobs.value as gj.c1_2?)?.h(null)
                            jobs.value = gj.f1_2.r(
                                coroutineScope,
                                null,
                                null,
                                BrowseMoreTask(
                                    sources,
                                    folder,
                                    path,
                                    listing,
                                    requestState,
                                    errorState,
                                    selectedState,
                                    foldersState,
                                    null,
                                ),
                                3,
                            )
                        }
                    }
                }
                return Unit
            }
        }
    }
}
