package app.media2

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import java.util.Locale

/**
 * LazyCatalogContent's language pick (a language's row, DispatchLambda3 kind 11; its default row;
 * an option, ComposeRowLambda2 kind 2): the picked [RayCinemaLanguage] or [RayLanguage], as a
 * [SubtitleTarget], goes in [selected] and to [onPick] (the TV subtitles panel's onLanguage), then
 * [onClose] closes the panel.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
class TvLanguageSelector(
    repository: RayApiClient, pageState: Any?, private val onClose: Any?, private val onPick: Any?,
    private val selected: MutableState<Any?>,
) : (Any?) -> Any? {
    override fun invoke(language: Any?): Any? {
        val target = when (language) {
            is RayCinemaLanguage -> SubtitleTarget(language.id, language.name)
            is RayLanguage -> SubtitleTarget(language.languageCode, language.englishName)
            else -> return Unit
        }
        selected.value = target
        (onPick as (SubtitleTarget) -> Unit).invoke(target)
        (onClose as? () -> Unit)?.invoke()
        return Unit
    }
}

/**
 * A language's "-default" row, above its options: the language itself, marked while it is the
 * [current] one (compared as ComposeRowLambda2 kind 2 compares an option); a pick goes to [onSelect].
 */
@Suppress("UNUSED_PARAMETER")
class OnboardingContent(
    private val language: RayCinemaLanguage, locale: String, options: List<RayLanguage>,
    private val focus: MarkFocusAdapter, private val key: String, private val onSelect: TvLanguageSelector,
    private val current: String?,
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        val isCurrent = language.id.lowercase(Locale.ROOT) == (current ?: "").trim().replace('_', '-').lowercase(Locale.ROOT)
        val modifier = Modifier.padding(start = 12.dp).onFocusChanged { if (it.isFocused) focus(key) }
        PlaybackPanels.subtitleSettingsItem(language.name, isCurrent, modifier, language.toEntity(), false, null, null, { onSelect(language) }, composer, 0, 112)
    }
}

/** A language's options: one per locale it lists (its BCP 47 code, lowercased), named as the locale. */
fun SyncUtils.getLanguageOptions(language: RayCinemaLanguage): List<RayLanguage> = language.locales.map { tag ->
    val locale = Locale.forLanguageTag(tag.replace('_', '-'))
    RayLanguage(tag.replace('_', '-').lowercase(Locale.ROOT), tag, locale.getDisplayName(Locale.ENGLISH), locale.getDisplayName(locale), null, language.id)
}
