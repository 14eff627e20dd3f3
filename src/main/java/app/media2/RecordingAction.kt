/*
 * Wraps one of four click behaviours in a single function object, picked by the constructor used:
 * applying a profile setting, resuming playback, toggling screen recording, or building a
 * bottom-sheet state. Each constructor stores its arguments in four untyped slots, sometimes in a
 * different order than its parameters, and invoke casts them back by kind. Constructor and branch
 * must therefore agree on slot positions. Only the sheet kind returns a meaningful value; the
 * other kinds return Unit.
 */
package app.media2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import io.garronor.ray.RayScreenRecordService
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableIntState

// Click action; each constructor sets up one [kind] of action.
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
class RecordingAction private constructor(
    private val kind: Int,
    private val flag: Boolean,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?
) : () -> Any {

    constructor(
        accountSettings: RayApiClient,
        profileId: String,
        flag: Boolean,
        scanState: AccountInfo2,
        renderingState: MutableState<Any?>
    ) : this(0, flag, accountSettings, profileId, scanState, renderingState)

    /**
     * Kind 1 stores the player first, the overlay second, the padding third and the playback state
     * fourth, which differs from the parameter order.
     */
    constructor(
        isPaused: Boolean,
        selectedItem: ExoPlayer,
        state: MutableState<Any?>,
        overlay: MutableState<Any?>,
        bottomPadding: MutableIntState
    ) : this(1, isPaused, selectedItem, overlay, bottomPadding, state)

    constructor(
        isRecording: Boolean,
        context: Context,
        requestPermission: ActivityResultLauncher<String>,
        state: MutableState<String>,
        startRequest: ActivityResultLauncher<Intent>
    ) : this(2, isRecording, context, requestPermission, startRequest, state)

    /**
     * Kind 3 passes the SheetState arguments through in order, and any kind outside 0 to 2 takes
     * the else branch.
     */
    constructor(
        flag: Boolean,
        firstThreshold: () -> Float,
        secondThreshold: () -> Float,
        initialValue: SheetValue,
        confirmValueChange: (SheetValue) -> Boolean
    ) : this(3, flag, firstThreshold, secondThreshold, initialValue, confirmValueChange)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Applies the preset to the profile and publishes the result
                val accountSettings = first as RayApiClient
                val renderingState = fourth as MutableState<Any?>
                // The stored flag is wrapped in a SettingUpdateAction, and the resolved profile
                // state replaces the rendering state's value.
                renderingState.value = accountSettings.subtitleController.resolveProfileState(second as String, third as AccountInfo2, SettingUpdateAction(flag))
            }
            1 -> {
                // Resumes playback, rewinding first when it has ended
                if (!flag) {
                    val player = first as ExoPlayer
                    // Seeking to 0 on an ended player makes play() restart from the beginning
                    // instead of staying at the end.
                    if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
                    player.play()
                    // Publishes playWhenReady, which play() has just set, and then resets the
                    // overlay and padding state.
                    setPlaybackState(fourth as MutableState<Any?>, (player as ExoPlayer).playWhenReady)
                    resetSearch(second as MutableState<Any?>, third as MutableIntState)
                }
            }
            2 -> {
                // Screen-recording toggle
                val context = first as Context
                // While recording, a click sends a stop intent to the recording service and
                // updates the status text. No result is awaited.
                if (flag) {
                    val intent = Intent(context, RayScreenRecordService::class.java)
                    intent.action = "io.garronor.ray.SCREEN_STOP"
                    context.startService(intent)
                    (fourth as MutableState<String>).value = "Finishing screen recording\u2026"
                } else if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    (second as ActivityResultLauncher<String>).launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    // This is reached below API 33 or once notification permission is granted. The
                    // capture consent result arrives in startRequest's callback.
                    val mgr = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    (third as ActivityResultLauncher<Intent>).launch(mgr.createScreenCaptureIntent())
                }
            }
            else -> return SheetState(flag, first as () -> Float, second as () -> Float, third as SheetValue, fourth as (SheetValue) -> Boolean)
        }
        return Unit
    }
}
