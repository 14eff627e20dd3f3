/*
 * Packs several one-argument callbacks over a single shared map, chosen by mode. Modes 0 and 4
 * look up a string and fall back to the key itself. Mode 5 returns the string or null. Modes 1 to
 * 3 set focus neighbours from FocusRequesters keyed by MenuKind. Any other mode rewrites a regex
 * match from the map.
 */
package app.media2

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class MapLookupFunction(
    val map: Map<Any?, Any?>,
    val mode: Int,
) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> return resolveTitleEntry(o as String)
            1 -> return configureFocusDown(o as FocusProperties)
            2 -> return configureFocusProperties(o as FocusProperties)
            3 -> return configureFocusUp(o as FocusProperties)
            4 -> return resolveOverviewEntry(o as String)
            5 -> return resolveSubtitleLabel(o as String)
            else -> return replaceTag(o as MatchResult)
        }
    }

    private fun resolveTitleEntry(key: String): String = this.map[key] as String? ?: key

    private fun configureFocusDown(it: FocusProperties): Unit {
        // getValue throws when a key is absent, so the map must already hold Settings and RayAi
        // before this runs.
        it.up = this.map.getValue(MenuKind.Settings) as FocusRequester
        it.down = this.map.getValue(MenuKind.RayAi) as FocusRequester
    }

    private fun configureFocusProperties(it: FocusProperties): Unit {
        it.up = this.map.getValue(MenuKind.RayAi) as FocusRequester
        it.down = this.map.getValue(MenuKind.Aspect) as FocusRequester
    }

    private fun configureFocusUp(labelLookup: FocusProperties): Unit {
        labelLookup.up = this.map.getValue(MenuKind.Transcript) as FocusRequester
    }

    private fun resolveOverviewEntry(key: String): String = this.map[key] as String? ?: key

    private fun resolveSubtitleLabel(key: String): String? = this.map[key] as String?

    private fun replaceTag(matchResult: MatchResult): String {
        // Group 1 must exist in the pattern. A name with no map entry leaves the whole match
        // unchanged, so unknown tags survive as written.
        return this.map[matchResult.groupValues[1]]?.toString() ?: matchResult.value
    }
}
