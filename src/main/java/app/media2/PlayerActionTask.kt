/*
 * Bundles three UI actions as zero-argument callbacks. Case 0 imports a playlist source through
 * SourceImport.runWithRetry and refreshes afterwards. Case 1 toggles mute and then syncs the
 * volume states. Case 2 starts a cloud subtitle job for the current output file, or records a
 * sign-in message instead. Each public constructor records caseIndex and stores its ten arguments
 * in the slots r0 to r9, sometimes in a different order, and invoke casts the slots back and runs
 * the branch for that index. A constructor and its branch share one slot layout, so they must
 * change together.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Returns Unit for every case. */
internal class PlayerActionTask private constructor(
    val caseIndex: Int,
    private val r0: Any?,
    private val r1: Any?,
    private val r2: Any?,
    private val r3: Any?,
    private val r4: Any?,
    private val r5: Any?,
    private val r6: Any?,
    private val r7: Any?,
    private val r8: Any?,
    private val r9: Any?,
) : () -> Any? {
    // Case 0: creates the source and then refreshes
    constructor(
        started: Ref.BooleanRef,
        source: SourceImport,
        view: String,
        category: RayChannelSource?,
        localPlaylistResolver: RayPlaylistUploadRequest,
        raw: String,
        channels: List<RayChannel>,
        episodes: List<String>,
        api: RayApiClient,
        session: RayActivationSession?,
    ) : this(0, started, source, view, raw, category, localPlaylistResolver, channels, episodes, api, session)

    // Case 1: toggles mute
    constructor(
        preferences: SharedPreferences,
        player: ExoPlayer,
        volumeController: VolumeController,
        selectedCategoryIndex: androidx.compose.runtime.MutableIntState,
        lastVolume: androidx.compose.runtime.MutableIntState,
        category: MutableState<Boolean>,
        subcategory: MutableState<Any?>,
        previousVolumeState: MutableState<PercentLevel>,
        hasFavoriteOrWatchlistFacility: MutableState<Any?>,
        mutedByUserAction: MutableState<Any?>,
    ) : this(1, volumeController, player, preferences, category, subcategory, previousVolumeState, hasFavoriteOrWatchlistFacility, selectedCategoryIndex, mutedByUserAction, lastVolume)

    // Case 2: starts cloud subtitle creation for the current output file
    constructor(
        session: RayActivationSession?,
        summary: RequestIdentity?,
        selectedPlaylistIds: MutableMap<String, TvTransferState>,
        select: ProcessingPolicy,
        prompt: CoroutineScope,
        output: MutableState<File?>,
        playlistId: MutableState<String?>,
        player: Context,
        playlistName: String,
        description: String,
    ) : this(2, summary, selectedPlaylistIds, playlistName, description, select, prompt, output, playlistId, player, session)

    /**
     * These casts are unchecked: type arguments are erased, so only the raw type such as List or
     * MutableState is checked, and a wrong element type fails later, where it is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Indexes 0 and 1 have their own branches; every other index, which here means case 2,
        // runs the else branch.
        when (caseIndex) {
            0 -> {
                val started = r0 as Ref.BooleanRef
                val source = r1 as SourceImport
                val view = r2 as String
                // Case 0's constructor takes raw after localPlaylistResolver but stores it in r3,
                // before category, so these reads follow the storage order.
                val raw = r3 as String
                val category = r4 as RayChannelSource?
                val localPlaylistResolver = r5 as RayPlaylistUploadRequest
                val channels = r6 as List<RayChannel>
                val episodes = r7 as List<String>
                val api = r8 as RayApiClient
                val session = r9 as RayActivationSession?
                started.element = true
                // started is set just before this call, so a caller that holds the same BooleanRef
                // sees true even if creating the source or the retry throws. The new source and a
                // RefreshAction built from api, session, episodes and channels are both handed to
                // runWithRetry.
                SourceImport.runWithRetry(
                    source,
                    PlaylistSyncCoroutine.createSource(
                        localPlaylistUrl = view,
                        category = category,
                        localPlaylistResolver = localPlaylistResolver,
                        raw = raw,
                        channels = channels,
                        episodes = episodes,
                        tabName = "Syncing",
                        selectedFormat = 0,
                        cloudPendingMessage = "Ray is saving this playlist to your account.",
                        authenticationPendingMessage = "source_create_pending",
                    ),
                    RefreshAction(api, session, episodes, channels, 6),
                    userVisibleFailurePrefix = 2,
                )
            }
            1 -> {
                // In case 1 the controller comes first and the two androidx.compose.runtime.MutableIntState values sit in r7 and
                // r9.
                val volumeController = r0 as VolumeController
                val player = r1 as ExoPlayer
                val preferences = r2 as SharedPreferences
                // These are cast to MutableState<Any?> here and cast again to their element types
                // at the syncVolume call; neither cast checks the element type.
                val category = r3 as MutableState<Any?>
                val subcategory = r4 as MutableState<Any?>
                val previousVolumeState = r5 as MutableState<Any?>
                val hasFavoriteOrWatchlistFacility = r6 as MutableState<Any?>
                val selectedCategoryIndex = r7 as androidx.compose.runtime.MutableIntState
                val mutedByUserAction = r8 as MutableState<Any?>
                val lastVolume = r9 as androidx.compose.runtime.MutableIntState
                // The mutedState argument evaluates adjustVolume(ToggleMute) before syncVolume
                // runs. The mute toggle has therefore already happened when the state sync begins.
                // PlaybackPanels.syncVolume is the built syncVolume (VolumeKeyNames.kt): its
                // states in this order, type for type (four states, a counter, a state, a counter).
                syncVolume(
                    volumeController,
                    player,
                    preferences,
                    category as MutableState<Boolean>,
                    subcategory as MutableState<Boolean>,
                    previousVolumeState as MutableState<PercentLevel>,
                    hasFavoriteOrWatchlistFacility as MutableState<Boolean>,
                    selectedCategoryIndex,
                    mutedByUserAction as MutableState<VolumeCommand?>,
                    lastVolume,
                    volumeController.adjustVolume(VolumeCommand.ToggleMute),
                    true,
                )
            }
            else -> {
                // summary may be null, and in that case the sign-in message path below is taken
                // even when the session is signed in.
                val summary = r0 as RequestIdentity?
                val selectedPlaylistIds = r1 as MutableMap<String, TvTransferState>
                val playlistName = r2 as String
                val description = r3 as String
                val prompt = r5 as CoroutineScope
                val output = r6 as MutableState<File?>
                val playlistId = r7 as MutableState<String?>
                val player = r8 as Context
                val session = r9 as RayActivationSession?
                val immediateOutput = output.value ?: return Unit
                // When output holds no file, the elvis above has already returned Unit, so nothing
                // is launched or recorded. The absolute path is the key under which
                // selectedPlaylistIds tracks this file in both branches.
                val absolutePath = immediateOutput.absolutePath
                if (SessionChecks.isSignedIn(session) && summary != null) {
                    // launch returns at once, and CloudSubtitleJob later runs in the prompt scope
                    // with the transfer map, the path, the context, the file, the summary, the
                    // name, the description and the playlistId state.
                    prompt.launch(
                        block = CloudSubtitleJob(
                            selectedPlaylistIds,
                            absolutePath,
                            player,
                            immediateOutput,
                            summary,
                            playlistName,
                            description,
                            playlistId,
                            null,
                        ),
                    )
                } else {
                    // Without sign-in or a summary, a not-running entry with 0 for this path
                    // replaces any earlier entry for the same path.
                    selectedPlaylistIds[absolutePath] =
                        TvTransferState("Sign in to use Ray Cloud subtitles.", 0, isRunning = false)
                    // The playlistId state receives the message text itself.
                    playlistId.value = "Sign in to Ray before creating subtitles."
                }
            }
        }
        return Unit
    }
}
