/*
 * Composable body that emits one horizontal layout node, 321 dp tall, fontSize dp wide and with
 * 8.5 dp gaps, and fills it with track selection sheets. A header sheet built from the outer
 * fields comes first. It is followed by one sheet per AdditionalTrack, each in a movable group
 * keyed by the track id, so a reordered track keeps its remembered state. Callbacks are remembered
 * in their own replace groups and rebuilt only when the values they capture change. Each track's
 * FocusRequester lives in stateMap, keyed by id.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.events.DispatchEvent
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import app.tv.MaterialCalls.rowMeasurePolicy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width

class SubtitleListContent2(
    val fontSize: Float,
    val tracks: List<AdditionalTrack>,
    val selectedTrack: Function2<Any?, Any?, Any?>?,
    val title: String,
    val items: List<*>,
    val enabled: Boolean,
    val actionState: SubtitleRepository2,
    val visible: Boolean,
    val subtitle: String?,
    val icon: ProgressInfo2?,
    val label: String,
    val onSelect: Function2<Any?, Any?, Any?>?,
    val onClick: Function0<*>,
    val onChoose: Function1<Any?, Any?>,
    val onFocus: Function0<*>,
    val focusProps: FocusRequester,
    val enabledFlag: Boolean,
    val selectedFlag: Boolean,
    val focusState: MutableState<Any?>,
    val onBack: Function0<*>,
    val focusRequester: MutableState<Any?>,
    val stateMap: MutableMap<String, Any?>,
    val onLocale: Function3<Any?, Any?, Any?, Any?>,
    val onAction: Function1<Any?, Any?>,
    val onAction2: Function1<Any?, Any?>,
    val onLast: Function0<*>,
    val lastFocus: MutableState<Any?>,
) : Function2<Any?, Any?, Any?> {

    /**
     * n is the Composer and o2 the change mask. The body is skipped only when the low two bits
     * equal 2 and the composer is skipping; for example, o2 = 6 gives 6 and 3 = 2.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(n: Any?, o2: Any?): Any? {
        val composer = n as Composer
        // Nothing changed: skip the whole group
        if (((o2 as Number).toInt() and 3) == 2 && (composer as Composer).skipping) {
            composer.skipToGroupEnd()
        } else {
            val rowModifier = Modifier.width(fontSize.dp).height(321.dp)
            val measurePolicy = rowMeasurePolicy(Arrangement.spacedBy(8.5f.dp), Alignment.Top, composer, 6)
            val composerImpl = composer as Composer
            // This hash is written to the node below as its composite key hash.
            val keyHash = composerImpl.compoundKeyHash.hashCode()
            val localMap = composerImpl.currentCompositionLocalMap
            val materializedModifier = composer.materialize(rowModifier)
            val nodeFactory = ComposeUiNode.Constructor
            // Emit the row layout node
            composerImpl.startReusableNode()
            // A node is created only while inserting. On recomposition the existing node is
            // reused.
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeFactory)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is applied on first insertion or when it differs from the remembered
            // one, which avoids needless node updates.
            if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                run { composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(materializedModifier, ComposeUiNode.SetModifier)

            val list = tracks
            // An empty track list yields false, and the header sheet receives that value.
            val hasTracks = !list.isEmpty()
            composerImpl.startReplaceGroup(-975101217)
            val empty = Composer.Empty
            // The inner group is entered only when selectedTrack is non-null. The outer group
            // -975101217 keeps the slot layout stable in both cases.
            val focusCallback: Function1<Any?, Any?>? = if (this.selectedTrack == null) {
                null
            } else {
                composerImpl.startReplaceGroup(-975099699)
                var remembered = composerImpl.rememberedValue()
                // Composer.Empty marks a slot never written, so the DragCallback over focusState
                // is made once and kept for the life of this group.
                if (remembered === empty) {
                    remembered = DragCallback(this.focusState, 11)
                    composerImpl.updateRememberedValue(remembered)
                }
                composerImpl.endReplaceGroup()
                remembered as Function1<Any?, Any?>
            }
            composerImpl.endReplaceGroup()
            // Same once-only pattern, here for a DragCallback over focusRequester with mode 12.
            var rememberedLocale = run { composerImpl.startReplaceGroup(-975096706); composerImpl.rememberedValue() }
            if (rememberedLocale === empty) {
                rememberedLocale = DragCallback(this.focusRequester, 12)
                composerImpl.updateRememberedValue(rememberedLocale)
            }
            val onLocaleChange = rememberedLocale as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            // The header sheet takes the outer fields directly, together with hasTracks and the
            // two remembered callbacks.
            TrackSelectionSheet(this.title, this.items, this.enabled, this.actionState, this.visible, this.subtitle, this.icon, this.label, this.onSelect, this.onClick, this.onChoose, this.onFocus, this.focusProps, false, hasTracks, this.enabledFlag, this.selectedFlag, this.focusState, this.selectedTrack, focusCallback, this.onBack, null, null, false, onLocaleChange, composer, 0, 100666752, 29376512)

            composerImpl.startReplaceGroup(-975094123)
            for ((index, track) in list.withIndex()) {
                // Two tracks with the same id would share this key and also one FocusRequester in
                // stateMap.
                composerImpl.startMovableGroup(266897373, track.id)
                // getOrPut creates a requester the first time an id is seen and returns that same
                // one afterwards. This code never removes entries.
                val trackFocus = this.stateMap.getOrPut(track.id) { FocusRequester() } as FocusRequester
                val trackVisible = track.enabled
                val trackSubtitle = track.message
                val trackIcon = track.job
                val trackLabel = track.targetCode

                composerImpl.startReplaceGroup(266910891)
                // The non-short-circuit or makes both changed calls run, so each one records its
                // slot. A new DispatchEvent is built when onLocale or the track instance changes.
                val localeChanged = composerImpl.changed(this.onLocale) or composerImpl.changedInstance(track)
                var rememberedSelect = composerImpl.rememberedValue()
                if (localeChanged || rememberedSelect === empty) {
                    rememberedSelect = DispatchEvent(12, this.onLocale, track)
                    composerImpl.updateRememberedValue(rememberedSelect)
                }
                val onTrackSelect = rememberedSelect as Function2<Any?, Any?, Any?>
                composerImpl.endReplaceGroup()

                composerImpl.startReplaceGroup(266914255)
                // Same pattern for the click action, rebuilt when onAction or the track changes.
                val actionChanged = composerImpl.changed(this.onAction) or composerImpl.changedInstance(track)
                var rememberedClick = composerImpl.rememberedValue()
                if (actionChanged || rememberedClick === empty) {
                    rememberedClick = DispatchCallback(8, this.onAction, track)
                    composerImpl.updateRememberedValue(rememberedClick)
                }
                val onTrackClick = rememberedClick as Function0<Any?>
                composerImpl.endReplaceGroup()
                // DispatchCallback2(0) captures nothing from the track, so it is created once and
                // never replaced.
                var rememberedChoose = run { composerImpl.startReplaceGroup(266915634); composerImpl.rememberedValue() }
                if (rememberedChoose === empty) {
                    rememberedChoose = DispatchCallback2(0)
                    composerImpl.updateRememberedValue(rememberedChoose)
                }
                val onTrackChoose = rememberedChoose as Function1<Any?, Any?>
                composerImpl.endReplaceGroup()

                composerImpl.startReplaceGroup(266920341)
                // The remove action is rebuilt when the list, index, onAction2 or track changes.
                // lastFocus is captured but not checked.
                val removeChanged = composerImpl.changedInstance(list) or composerImpl.changed(index) or composerImpl.changed(this.onAction2) or composerImpl.changedInstance(track)
                var rememberedRemove = composerImpl.rememberedValue()
                if (removeChanged || rememberedRemove === empty) {
                    rememberedRemove = IndexedAction(list, index, this.onAction2, track, this.lastFocus)
                    composerImpl.updateRememberedValue(rememberedRemove)
                }
                val onTrackRemove = rememberedRemove as Function0<Any?>
                composerImpl.endReplaceGroup()

                // Only the last track gets this action. With 3 tracks, index 2 gets a LastAction
                // while indexes 0 and 1 get null.
                val onLastTrack: Function0<Any?>? = if (index == list.lastIndex) {
                    composerImpl.startReplaceGroup(266927886)
                    val lastChanged = composerImpl.changed(this.onLast)
                    var rememberedLast = composerImpl.rememberedValue()
                    if (lastChanged || rememberedLast === empty) {
                        rememberedLast = LastAction(this.onLast, this.lastFocus, 8)
                        composerImpl.updateRememberedValue(rememberedLast)
                    }
                    composerImpl.endReplaceGroup()
                    rememberedLast as Function0<Any?>
                } else {
                    null
                }
                // True for one or two tracks.
                val fewTracks = list.size < 3

                composerImpl.startReplaceGroup(266936445)
                var rememberedDrag = composerImpl.rememberedValue()
                if (rememberedDrag === empty) {
                    // Created once per track group and never rebuilt, since nothing it captures is
                    // checked.
                    rememberedDrag = DragCallback(this.focusRequester, 13)
                    composerImpl.updateRememberedValue(rememberedDrag)
                }
                val onTrackLocaleChange = rememberedDrag as Function1<Any?, Any?>
                composerImpl.endReplaceGroup()

                // Each track sheet is titled Subtitles and has no items. It takes its visibility,
                // message, job and target code from the track and uses that track's own focus
                // requester.
                TrackSelectionSheet("Subtitles", emptyList<Any?>(), true, this.actionState, trackVisible, trackSubtitle, trackIcon, trackLabel, onTrackSelect, onTrackClick, onTrackChoose, this.onFocus, trackFocus, true, false, false, false, null, null, null, null, onTrackRemove, onLastTrack, fewTracks, onTrackLocaleChange, composer, 438, 24966, 4161536)
                composerImpl.endReplaceGroup()
            }
            composerImpl.endReplaceGroup()
            // Closes the layout node opened before the header, so every sheet above becomes its
            // child.
            composerImpl.endNode()
        }
        return Unit
    }
}
