package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import io.garronor.ray.RayExternalPlaybackActivity
import kotlin.jvm.internal.Ref

/** The external player's position tracker, under the name ActivitySlotBody gives it. */
typealias PlaybackEnvironment = PlaybackPositionTracker

/** ActivitySlotBody hands the service, item and tracker to PlaybackScreen under this name. */
typealias PlaybackContent = PlaybackScreen

/** ActivitySlotBody's button actions are ActionHandler2's kinds (11 close, 12 play the item as given). */
typealias ItemAction = ActionHandler2

/**
 * The content RayExternalPlaybackActivity sets, under the names it passes: ActivitySlotBody
 * (ExternalPlaybackContent.kt), variant 1 for the themed screen.
 */
fun ExternalPlaybackContent(
    trackerRef: PlaybackPositionTracker,
    isTv: Boolean,
    isLoadedHolder: MutableState<Any?>,
    playerHolder: MutableState<Any?>,
    activity: RayExternalPlaybackActivity,
    item: MediaItem,
    save: ActionHandler2,
    jobHolder: MutableState<Any?>,
    jobRef: Ref.ObjectRef<Any?>,
    variant: Int,
): ActivitySlotBody = ActivitySlotBody(trackerRef, isTv, isLoadedHolder, playerHolder, activity, item, save, jobHolder, jobRef, variant)

/** The external player's position tracker, for the player screens under it. */
object PlaybackEnvironmentLocal {
    @JvmField val local = staticCompositionLocalOf<PlaybackPositionTracker?> { null }
}

/** Whether the player runs on a television (the external activity's UI mode). */
object FlagLocal {
    @JvmField val local = staticCompositionLocalOf { false }
}

/** The service state's current value (ServiceSnapshot.current()). */
object CurrentValueLocal {
    @JvmField val local = staticCompositionLocalOf<Any?> { null }
}

/** The texts of ActivitySlotBody, translated through the app's language tables. */
object TextResources {
    @OptIn(androidx.compose.runtime.InternalComposeApi::class)
    @JvmStatic
    fun text(source: String, composer: Composer): String = composer.consume(LocalAppLocale).strings[source] ?: source
}

/** The app's shared external-playback state: the external item the player was last handed. */
object ExternalMediaUtils {
    @JvmField val sharedState = mutableStateOf<MediaItem?>(null)

    /** The telemetry attributes of an external item at a stage (MediaItem.externalTrackAttributes). */
    @JvmStatic
    fun externalTrackAttributes(item: MediaItem, stage: String): Map<String, Any?> = item.externalTrackAttributes(stage)
}

/** The external player's "Try again" is CinemaPlayerAction's kind 1 (R8 merged the two). */
typealias MessageAction = CinemaPlayerAction

/** The labels of the external player's message screen buttons. */
object PlaybackButtonLabels {
    @JvmField val topButton: @Composable RowScope.() -> Unit = { Text(translate("Try again")) }
    @JvmField val middleButton: @Composable RowScope.() -> Unit = { Text(translate("Play anyway")) }
    @JvmField val bottomButton: @Composable RowScope.() -> Unit = { Text(translate("Close")) }
}
