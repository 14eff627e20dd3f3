/*
 * Runs one of five suspend tasks, picked by variant, with its inputs passed as untyped fields that
 * each branch casts back. Variant 0 loads and installs the app session, variant 1 builds the
 * merged library list, and variants 2 and 3 run animations. Any other variant ends a stored press.
 * The secondary constructors fill the same fields for the press and library cases, and a wrong
 * cast for the chosen variant throws ClassCastException when the task runs.
 */
package app.media2

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import app.dispatch.DispatchTask
import app.host.TransitionHost
import app.startup.SessionLoader
import app.transition.TransitionFrame
import app.transition.TransitionSpecs
import io.garronor.ray.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Runs one of several suspend tasks, chosen by [variant].
class SubtitleTrackLoader(
    private val variant: Int,
    private val state: Any? = null,
    private val flag: Boolean = false,
    private val context: Any? = null,
    private val argument: Any? = null,
) : suspend (CoroutineScope) -> Any? {
    /** The press's end (variant 4, ChannelRefresh.refreshChunk's): [released] or cancelled, told to [source]. */
    constructor(holder: MutableState<Any?>, released: Boolean, source: MutableInteractionSource?, @Suppress("UNUSED_PARAMETER") completion: Any?, variant: Int) :
        this(variant, null, released, holder, source)

    /** The library list (variant 1) as MultiTaskSuspendLambda kind 6 makes it, under the name CaptureBlock. */
    constructor(context: Context, flag: Boolean, argument: Set<*>, @Suppress("UNUSED_PARAMETER") completion: Any?, variant: Int) :
        this(variant, null, flag, context, argument)

    /**
     * Every branch except 1 and 2 returns Unit; 1 returns the item list, and 2 returns the
     * callback's result.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend operator fun invoke(scope: CoroutineScope): Any? = when (variant) {
        0 -> {
            val activity = context as MainActivity
            // The session is loaded on the IO dispatcher, then stored on the activity and
            // published through the state holder before any follow-up work runs.
            val loadedSession = withContext(Dispatchers.IO) {
                SessionLoader(activity, 2)(this)
            }
            activity.session = loadedSession
            (argument as MutableState<Any?>).value = loadedSession
            // DispatchTask is posted to run 8000 ms after loading, on the decor view's thread.
            activity.window.decorView.postDelayed(
                DispatchTask(23, activity),
                8000L,
            )
            // The registered flag makes the default network callback register at most once per
            // activity, even if this task runs again.
            if (activity.session != null && !activity.networkCallbackRegistered) {
                activity.getSystemService(ConnectivityManager::class.java)
                    ?.registerDefaultNetworkCallback(activity.networkCallback)
                activity.networkCallbackRegistered = true
            }
            // prepare runs before the sync and UI tasks are launched; both run as children of the
            // given scope, the sync on IO.
            loadedSession.prepare(null)
            scope.launch(Dispatchers.IO) {
                SessionSyncTask(loadedSession, 0)(this)
            }
            scope.launch {
                SessionUiTask(activity, loadedSession, flag, 0)(this)
            }
            Unit
        }

        1 -> {
            val appContext = context as Context
            // Local, remote and device items are concatenated in that order, and distinctBy keeps
            // the first item for each id, so a local item wins over a remote or device one with
            // the same id.
            val localItems =
                CollectionStore(appContext).loadItems()
            val remoteItems =
                NetworkSourceRepository(appContext).runQuery().items
            val deviceItems =
                if (flag) DeviceIdProperty.queryVideos(appContext) else emptyList()
            // Each item's favorite flag is reset from the given set; an id missing from the set
            // becomes false.
            val favorites = argument as Set<*>
            (localItems + remoteItems + deviceItems)
                .distinctBy { item -> item.id }
                .map { item ->
                    item.copy(
                        favorite = item.id in favorites,
                    )
                }
        }

        2 -> {
            // flag picks the end value: true animates to 1, false to 0.
            val target = if (flag) 1f else 0f
            (state as Animatable<Float, AnimationVector1D>).animateTo(
                target,
                context as AnimationSpec<Float>,
            )
            (argument as () -> Unit)()
        }

        3 -> {
            val localSpecs = state as TransitionSpecs
            try {
                // With flag set, opacity first snaps to 0, so the fade always starts from
                // transparent.
                if (flag) localSpecs.opacity.snapTo(0f)
                localSpecs.opacity.animateTo(
                    1f,
                    context as AnimationSpec<Float>,
                    block = TransitionFrame(argument as TransitionHost, localSpecs, 0),
                )
            } finally {
                // Runs even when the animation is cancelled, so the specs never stay active after
                // this task ends.
                localSpecs.setActive(false)
            }
            Unit
        }

        else -> {
            // Here context holds the press holder, argument the interaction source and flag the
            // released choice, as set by the first secondary constructor.
            val holder = context as MutableState<Any?>
            val onActivationInstance =
                holder.value as PressInteraction.Press?
                    ?: return Unit

            val source = argument as MutableInteractionSource?

            val legacyAction: Interaction =
                if (flag) {
                    // A released press emits Release, otherwise Cancel, both paired with the
                    // stored Press so listeners can end it.
                    PressInteraction.Release(onActivationInstance)
                } else {
                    PressInteraction.Cancel(onActivationInstance)
                }

            if (source != null) {
                // tryEmit does not suspend; a null source skips the emit, but the holder is still
                // cleared.
                source.tryEmit(legacyAction)
            }
            holder.value = null
            Unit
        }
    }
}
