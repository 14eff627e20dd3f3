/*
 * Composes the screen of the external playback activity. Variant 0 reads the service and the media
 * item from their states. When both are present, it exposes the environment, the flag and the
 * service's current value as composition locals and shows PlaybackContent. Otherwise it builds a
 * full-size centred box and padded column with a progress indicator or the stored message, a
 * bottom button, and two more buttons when a message exists. Any other variant wraps a variant-0
 * copy in AppTheme. Nodes and groups are opened and closed by hand, so each start needs its
 * matching end in the same branch.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.media2

import io.garronor.ray.RayExternalPlaybackActivity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize as materializeModifier
import app.media2.ComposerCalls.Text
import androidx.compose.ui.Alignment
import app.media2.ComposerCalls.rememberComposableLambda
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Arrangement
import app.media2.ComposerCalls.columnMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding

/**
 * Content of the external playback activity. Variant 0 shows the player once the service and the media item
 * are available, or a loading/message screen otherwise; any other variant wraps variant 0 in the app theme.
 */
class ActivitySlotBody(
    val environment: PlaybackEnvironment?,
    val flag: Boolean,
    val serviceState: androidx.compose.runtime.MutableState<Any?>,
    val mediaState: androidx.compose.runtime.MutableState<Any?>,
    val activity: RayExternalPlaybackActivity?,
    val media: MediaItem?,
    val bottomAction: ItemAction?,
    val messageState: androidx.compose.runtime.MutableState<Any?>,
    val targetRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>?,
    val variant: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * changed carries the Compose change bits for this call, and the composer argument must be a
     * ComposerImpl because every branch casts it.
     */
    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        val unit = Unit
        when (variant) {
            0 -> {
                val composer = composerArg as Composer
                // Skip the group when nothing changed and the composer allows skipping.
                if (((changed as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return unit
                    }
                }
                // Reading the states' values during composition makes this lambda recompose when
                // the service or the item is replaced, which switches between the two branches
                // below.
                val service = serviceState.value as SubtitleRepository2?
                val mediaHolder = mediaState
                val item = mediaHolder.value as MediaItem?
                val activity = this.activity
                if (service != null && item != null) {
                    val provided = arrayOfNulls<androidx.compose.runtime.ProvidedValue<*>>(3)
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-441984505)
                    // The collected state is read here for the current value and is also passed on
                    // to PlaybackContent together with the service and the item.
                    val serviceSnapshot = ComposerCalls.collectAsState(service.stateStore.state, composerImpl, 0)
                    val environmentLocal = PlaybackEnvironmentLocal.local
                    val environment = this.environment
                    provided[0] = environmentLocal provides environment
                    provided[1] = FlagLocal.local provides flag
                    // The state's value must be a ServiceSnapshot; the result of its current()
                    // call is what the content finds in CurrentValueLocal.
                    provided[2] = CurrentValueLocal.local provides (serviceSnapshot.value as ServiceSnapshot).current()
                    ComposerCalls.CompositionLocalProvider(
                        provided,
                        rememberComposableLambda(546798581, true, PlaybackContent(service, flag, serviceSnapshot, activity, environment, item, 2), composerImpl, 54),
                        composerImpl,
                        56,
                    )
                    // Each branch uses its own group key, so switching between the player and the
                    // fallback screen replaces the group instead of reusing its slots.
                    composerImpl.endReplaceGroup()
                } else {
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceGroup(-440136192)
                    val modifier = Modifier
                    // On the theme's background, as its texts' colours are the theme's (the window's own is dark grey).
                    val fillModifier = modifier.fillMaxSize(1.0f).background(SyncUtils.backgroundColor())
                    // Outer box.
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    // The key hash, the locals and the materialized modifier are captured before
                    // the node is started, then set on the node through Updater.
                    val boxKeyHash = composerImpl.compoundKeyHash.hashCode()
                    val boxLocals = composerImpl.currentCompositionLocalMap
                    val boxModifier = composerImpl.materializeModifier(fillModifier)
                    val constructor = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    // On first composition a new layout node is created; on recomposition the
                    // existing node is reused.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composerImpl).set(boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composerImpl).set(boxLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is kept in the slot table and applied only on insertion or when
                    // it differs from the stored value, which avoids a redundant node update.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                        composerImpl.updateRememberedValue(boxKeyHash); composerImpl.apply(boxKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composerImpl).set(boxModifier, setModifier)
                    // Inner column.
                    val paddedModifier = modifier.padding(32.dp)
                    val horizontalAlignment = Alignment.CenterHorizontally
                    // Children are centred horizontally with 16 dp between them, inside 32 dp of
                    // padding.
                    val columnPolicy = columnMeasurePolicy(Arrangement.spacedBy(16.dp), horizontalAlignment, composerImpl, 54)
                    val columnKeyHash = composerImpl.compoundKeyHash.hashCode()
                    val columnLocals = composerImpl.currentCompositionLocalMap
                    val columnModifier = composerImpl.materializeModifier(paddedModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composerImpl).set(columnPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composerImpl).set(columnLocals, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
                        composerImpl.updateRememberedValue(columnKeyHash); composerImpl.apply(columnKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composerImpl).set(columnModifier, setModifier)
                    // A null message means the video is still opening; any non-null text replaces
                    // the progress view with the message and two extra buttons.
                    val message = messageState.value as String?
                    if (message == null) {
                        // No message yet: show progress while the video opens.
                        composerImpl.startReplaceGroup(1991869874)
                        ComposerCalls.CircularProgressIndicator(null, Color(4279271154L), 0.0f, 0L, 0, 0.0f, composerImpl, 0, 61)
                        // The text colour follows ThemeState.isDark at composition time.
                        Text(
                            TextResources.text("Opening video\u2026", composerImpl), null,
                            if (ThemeState.isDark) Color(4294309624L) else Color(4278913804L), 0L, null, null, 0L, null,
                            0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 262138,
                        )
                        composerImpl.endReplaceGroup()
                    } else {
                        composerImpl.startReplaceGroup(1992087308)
                        Text(
                            TextResources.text(message, composerImpl), null,
                            if (ThemeState.isDark) Color(4294309624L) else Color(4278913804L),
                            0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 0, 0, 262138,
                        )
                        val media = this.media
                        // targetRef, activity and media are asserted non-null here, so showing any
                        // message requires all three to have been supplied.
                        ComposerCalls.Button(
                            MessageAction(targetRef!!, activity!!, messageState, media!!, mediaHolder), null, false, null, null, null, null,
                            null, PlaybackButtonLabels.topButton, composerImpl, 805306368, 510,
                        )
                        composerImpl.startReplaceGroup(1311193937)
                        // Remembered action, recreated when the media state or item changes.
                        val inputsChanged = composerImpl.changed(mediaHolder) or composerImpl.changedInstance(media)
                        var remembered = composerImpl.rememberedValue()
                        if (inputsChanged || remembered === Composer.Empty) {
                            remembered = ItemAction(12, media, mediaHolder)
                            composerImpl.updateRememberedValue(remembered)
                        }
                        val itemAction = remembered as Function0<Any?>
                        composerImpl.endReplaceGroup()
                        ComposerCalls.Button(itemAction, null, false, null, null, null, null, null, PlaybackButtonLabels.middleButton, composerImpl, 805306368, 510)
                        // Closes the message group opened before the text; the inner remember
                        // group was already closed above.
                        composerImpl.endReplaceGroup()
                    }
                    val bottomLabel = PlaybackButtonLabels.bottomButton
                    // The bottom button appears in both the progress and message cases and uses
                    // the caller's bottomAction, which may be null.
                    ComposerCalls.Button(bottomAction, null, false, null, null, null, null, null, bottomLabel, composerImpl, 805306368, 510)
                    // Closes the column node, then the box node, then the fallback group opened at
                    // the start of the else branch, in reverse order of opening.
                    composerImpl.endNode(); composerImpl.endNode(); composerImpl.endReplaceGroup()
                }
            }

            else -> {
                val composer = composerArg as Composer
                // Same skip test as variant 0, applied here to the themed wrapper.
                if (((changed as Number).toInt() and 3) == 2) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return unit
                    }
                }
                val targetRef = this.targetRef
                // Every field is passed unchanged into a new variant-0 instance, which becomes the
                // theme's content through rememberComposableLambda.
                ComposerCalls.AppTheme(
                    null,
                    rememberComposableLambda(1300537178, true, ActivitySlotBody(environment, flag, serviceState, mediaState, activity, media, bottomAction, messageState, targetRef, 0), composer, 54),
                    composer,
                    48,
                    1,
                )
            }
        }
        return unit
    }
}
