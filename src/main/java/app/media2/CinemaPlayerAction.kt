/*
 * Runs one of two actions, chosen by which public constructor built it. The kind 0 path clears the
 * sidecar track selection. It then either calls the disable callback, for items with a live
 * channel, or passes the item's id to ContentLanguageStore.suppressContent. The kind 1 path hands
 * the captured reference, activity and both states to
 * RayExternalPlaybackActivity.launchPlaybackJob. The private constructor leaves the other kind's
 * fields null, and the !! calls depend on that.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import io.garronor.ray.RayExternalPlaybackActivity
import kotlin.jvm.internal.Ref

// Kind 0 disables the displayed subtitles; kind 1 prepares the external playback source.
class CinemaPlayerAction private constructor(
    private val kind: Int,
    private val state: RayCinemaMediaItem,
    private val sidecars: RayDashSidecars?,
    private val subtitleState: RayLiveSubtitleState?,
    private val onDisabled: (() -> Unit)?,
    private val context: Context?,
    private val sourceRef: Ref.ObjectRef<*>?,
    private val activity: RayExternalPlaybackActivity?,
    private val firstState: MutableState<*>?,
    private val secondState: MutableState<*>?
) : () -> Unit {

    constructor(sidecars: RayDashSidecars?, state: RayCinemaMediaItem, subtitleState: RayLiveSubtitleState?, onDisabled: () -> Unit, context: Context) :
        this(0, state, sidecars, subtitleState, onDisabled, context, null, null, null, null)

    /**
     * Kind 1 leaves the sidecars, subtitle state, callback and context null.
     */
    constructor(sourceRef: Ref.ObjectRef<*>, activity: RayExternalPlaybackActivity, firstState: MutableState<*>, state: RayCinemaMediaItem, secondState: MutableState<*>) :
        this(1, state, null, null, null, null, sourceRef, activity, firstState, secondState)

    override fun invoke() {
        if (kind == 0) {
            sidecars?.selectTrack(null)
            val isLive = state.liveChannel != null
            subtitleState?.isActive
            // An item with no live channel never reaches onDisabled, so a null callback is only
            // dereferenced for live items.
            if (isLive) onDisabled!!() else ContentLanguageStore(context!!).suppressContent(state.id)
        } else {
            // The unchecked casts only widen the star-projected types. The values are the ones
            // given to the kind 1 constructor.
            @Suppress("UNCHECKED_CAST")
            RayExternalPlaybackActivity.launchPlaybackJob(sourceRef as Ref.ObjectRef<Any?>, activity!!, firstState as MutableState<Any?>, state, secondState as MutableState<Any?>)
        }
    }
}
