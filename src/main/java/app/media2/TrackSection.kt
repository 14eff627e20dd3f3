package app.media2

import java.util.Locale

class TrackSection(
    val languageTag: String,
    val expanded: Boolean,
    val items: List<CompletionEvent>,
    val stateMap: MutableMap<String, i3.t_2>,
    val key: String,
    val onSelect: Function1<Any?, Any?>,
    val onClear: Function0<Any?>,
    val scope: gj.y_2,
    val searchState: i3.t_2,
    val countState: r2.b1_2<Set<String>>,
    val selectedKeys: r2.b1_2<Set<String>>
) : Function3<androidx.compose.foundation.lazy.a_2, r2.n_2, Int, Unit> {

    override operator fun invoke(p1: androidx.compose.foundation.lazy.a_2, p2: r2.n_2, p3: Int) {
        val composer = p2 as r2.r_2
        // When the changed flags show no change and the composer allows skipping, the body is
        // skipped.
        if ((p3 and 0x11) == 16 && composer.E()) {
            composer.V()
        } else {
            val languageName = Locale.forLanguageTag(languageTag).getDisplayLanguage()
            // This is true only when collapsed with at least one selected item; an empty list
            // gives false.
            val isGroupExpanded = !expanded && items.any { it.selected }
            // Keeps one state per key in the shared map, so it survives recomposition.
            val phraseToFind = stateMap.getOrPut(key) { i3.t_2() }
            val focusRequester = androidx.compose.ui.focus.a_2.b(d3.p_2.U, phraseToFind)

            composer.b0(782258882)
            val m3 = composer.f(onSelect) or composer.f(onClear) or
                    composer.h(scope) or composer.h(stateMap) or
                    composer.f(searchState) or composer.f(key)
            var focusVar = composer.P()
            // The listener is rebuilt only when a checked input changed or the slot is empty;
            // otherwise the cached one is reused.
            if (m3 || focusVar == r2.m_2.a) {
                val c = ListenerHolder(
                    scope, searchState, key, stateMap,
                    countState, selectedKeys, onClear, onSelect
                )
                focusVar = c
                composer.m0(focusVar)
            }
            val dispatcher = focusVar as Function1<Any?, Unit>
            composer.p(false)

            val fChanged = androidx.compose.ui.focus.a_2.d(focusRequester, dispatcher)
            val isNotSelected = !selectedKeys.value.contains(key)

            composer.b0(782265015)
            val m5 = composer.f(key)
            var onToggleVar = composer.P()
            // The toggle action is cached and rebuilt only when the key changes.
            if (m5 || onToggleVar == r2.m_2.a) {
                val c2 = FocusAction(6, key, selectedKeys)
                onToggleVar = c2
                composer.m0(onToggleVar)
            }
            val action = onToggleVar as Function0<Unit>
            composer.p(false)

            StudioSubtitleUi.LanguageRow(
                languageName,
                isGroupExpanded,
                fChanged,
                null,
                false,
                "In video",
                isNotSelected,
                action,
                composer,
                196608,
                24
            )
        }
    }
}
