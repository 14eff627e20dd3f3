package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.common.HashUtils
import app.events.DispatchEvent

class SubtitleListContent2(
    val fontSize: Float,
    val tracks: List<DownloadItem>,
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

    @Suppress("UNCHECKED_CAST")
    override fun invoke(n: Any?, o2: Any?): Any? {
        val composer = n as r2.n_2
        // Nothing changed: skip the whole group
        if (((o2 as Number).toInt() and 3) == 2 && (composer as r2.r_2).E()) {
            composer.V()
        } else {
            val rowModifier = androidx.compose.foundation.layout.d_2.i(androidx.compose.foundation.layout.d_2.u(d3.p_2.U, fontSize), 321)
            val measurePolicy = o1.o1_2.a(o1.m_2.g(8.5f), d3.c_2.d0, composer, 6)
            val composerImpl = composer as r2.r_2
            val keyHash = composerImpl.T.hashCode()
            val localMap = composerImpl.l()
            val materializedModifier = d3.a_2.c(rowModifier, composer)
            val nodeFactory = c4.k_2.b
            // Emit the row layout node
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(nodeFactory)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(measurePolicy, composer, c4.k_2.f)
            r2.b_2.F(localMap, composer, c4.k_2.e)
            val setKeyHash = c4.k_2.g
            if (composerImpl.S || composerImpl.P() != keyHash) {
                HashUtils.updateKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
            }
            r2.b_2.F(materializedModifier, composer, c4.k_2.d)

            val list = tracks
            // When the list is empty, the loop below emits no track panels.
            val hasTracks = !list.isEmpty()
            composerImpl.b0(-975101217)
            val empty = r2.m_2.a
            // The extra group is opened only when selectedTrack is non-null, and it is closed
            // inside the same branch.
            val focusCallback: Function1<Any?, Any?>? = if (this.selectedTrack == null) {
                null
            } else {
                composerImpl.b0(-975099699)
                var remembered = composerImpl.P()
                if (remembered === empty) {
                    remembered = DragCallback(this.focusState, 11)
                    composerImpl.m0(remembered)
                }
                composerImpl.p(false)
                remembered as Function1<Any?, Any?>
            }
            // Created once and reused on later calls, since nothing it depends on is checked for
            // change.
            var rememberedLocale = HashUtils.replaceGroupValue(-975096706, composerImpl, false)
            if (rememberedLocale === empty) {
                rememberedLocale = DragCallback(this.focusRequester, 12)
                composerImpl.m0(rememberedLocale)
            }
            val onLocaleChange = rememberedLocale as Function1<Any?, Any?>
            composerImpl.p(false)
            // The header panel comes before the per-track panels and carries hasTracks.
            SubtitleListPanel(this.title, this.items, this.enabled, this.actionState, this.visible, this.subtitle, this.icon, this.label, this.onSelect, this.onClick, this.onChoose, this.onFocus, this.focusProps, false, hasTracks, this.enabledFlag, this.selectedFlag, this.focusState, this.selectedTrack, focusCallback, this.onBack, null, null, false, onLocaleChange, composer, 0, 100666752, 29376512)

            composerImpl.b0(-975094123)
            for ((index, track) in list.withIndex()) {
                composerImpl.Z(266897373, track.id)
                // Each track id keeps the same FocusRequester across calls. Entries for removed
                // ids stay in stateMap.
                val trackFocus = this.stateMap.getOrPut(track.id) { FocusRequester() } as FocusRequester
                val trackVisible = track.visible
                val trackSubtitle = track.subtitle
                val trackIcon = track.icon
                val trackLabel = track.label

                composerImpl.b0(266910891)
                // The stored callback is rebuilt when onLocale or track reports a change.
                // Otherwise the stored one is reused.
                val localeChanged = composerImpl.f(this.onLocale) or composerImpl.h(track)
                var rememberedSelect = composerImpl.P()
                if (localeChanged || rememberedSelect === empty) {
                    rememberedSelect = DispatchEvent(12, this.onLocale, track)
                    composerImpl.m0(rememberedSelect)
                }
                val onTrackSelect = rememberedSelect as Function2<Any?, Any?, Any?>
                composerImpl.p(false)

                composerImpl.b0(266914255)
                val actionChanged = composerImpl.f(this.onAction) or composerImpl.h(track)
                var rememberedClick = composerImpl.P()
                if (actionChanged || rememberedClick === empty) {
                    rememberedClick = DispatchCallback(8, this.onAction, track)
                    composerImpl.m0(rememberedClick)
                }
                val onTrackClick = rememberedClick as Function0<Any?>
                var rememberedChoose = HashUtils.replaceGroupValue(266915634, composerImpl, false)
                if (rememberedChoose === empty) {
                    rememberedChoose = DispatchCallback2(0)
                    composerImpl.m0(rememberedChoose)
                }
                val onTrackChoose = rememberedChoose as Function1<Any?, Any?>
                composerImpl.p(false)

                composerImpl.b0(266920341)
                // Depends on list, index, onAction2 and track, so reordering the list rebuilds
                // every affected remove callback.
                val removeChanged = composerImpl.h(list) or composerImpl.d(index) or composerImpl.f(this.onAction2) or composerImpl.h(track)
                var rememberedRemove = composerImpl.P()
                if (removeChanged || rememberedRemove === empty) {
                    rememberedRemove = IndexedAction(list, index, this.onAction2, track, this.lastFocus)
                    composerImpl.m0(rememberedRemove)
                }
                val onTrackRemove = rememberedRemove as Function0<Any?>
                composerImpl.p(false)

                // Only the last track gets onLast. With 3 tracks, only index 2 does and the others
                // pass null.
                val onLastTrack: Function0<Any?>? = if (index == list.lastIndex) {
                    composerImpl.b0(266927886)
                    val lastChanged = composerImpl.f(this.onLast)
                    var rememberedLast = composerImpl.P()
                    if (lastChanged || rememberedLast === empty) {
                        rememberedLast = LastAction(this.onLast, this.lastFocus, 8)
                        composerImpl.m0(rememberedLast)
                    }
                    composerImpl.p(false)
                    rememberedLast as Function0<Any?>
                } else {
                    null
                }
                // True for lists of 0 to 2 tracks.
                val fewTracks = list.size < 3

                composerImpl.b0(266936445)
                var rememberedDrag = composerImpl.P()
                if (rememberedDrag === empty) {
                    rememberedDrag = DragCallback(this.focusRequester, 13)
                    composerImpl.m0(rememberedDrag)
                }
                val onTrackLocaleChange = rememberedDrag as Function1<Any?, Any?>
                composerImpl.p(false)

                // Every track panel is titled "Subtitles", has an empty item list, and uses its
                // own cached focus requester.
                SubtitleListPanel("Subtitles", emptyList<Any?>(), true, this.actionState, trackVisible, trackSubtitle, trackIcon, trackLabel, onTrackSelect, onTrackClick, onTrackChoose, this.onFocus, trackFocus, true, false, false, false, null, null, null, null, onTrackRemove, onLastTrack, fewTracks, onTrackLocaleChange, composer, 438, 24966, 4161536)
                composerImpl.p(false)
            }
            composerImpl.p(false)
            composerImpl.p(true)
        }
        return Unit
    }
}
