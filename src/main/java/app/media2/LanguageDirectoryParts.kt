package app.media2

import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The names LanguageDirectoryContent (the subtitle language directory) calls.

/** Whether the screens draw in the dark palette (near-white text), as LanguageDirectoryContent names it. */
val playerView: Boolean get() = SyncUtils.enabled

private val primaryText: Color get() = if (playerView) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
private val secondaryText: Color get() = if (playerView) Color(0xFF9BA0A8) else Color(0xFF55585F)

/** The directory's status card: how many languages it holds, whence, and its message. */
@Composable
fun LanguageDirectoryStatus(state: RayLanguageDirectoryState, isRefreshing: Boolean, onRefresh: () -> Unit) {
    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(translate("Supported languages"), color = primaryText, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Text(state.formatLanguageCount(false), color = primaryText, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        val source = when {
            isRefreshing -> "Loading the language list\u2026"
            state.usesBundledFallback -> "Showing the languages built into Ray."
            state.refreshedFromNetwork -> "Updated from Ray."
            else -> null
        }
        source?.let { Text(translate(it), color = secondaryText, fontSize = 14.sp) }
        state.message?.let { Text(translate(it), color = secondaryText, fontSize = 14.sp, modifier = Modifier.clickable(onClick = onRefresh)) }
    }
}

/**
 * The directory's list: a search field over the standard languages, then the extended ones. With
 * [onSelect], the languages of the chosen [coverage] can be picked (the one of [selectedCode] is
 * marked); without, the list is browsed only.
 */
@Composable
fun LanguageDirectoryList(
    standard: List<String>,
    extended: List<String>,
    onSelect: ((String) -> Unit)?,
    state: RayLanguageDirectoryState,
    coverage: String,
    selectedCode: String,
    query: MutableState<String>,
) {
    val isTvLayout = LocalIsTvDevice.current
    val byCode = state.catalogLanguages.associateBy { it.languageCode }
    val needle = query.value.trim()
    fun matches(language: RayLanguage) = needle.isEmpty() ||
        language.englishName.contains(needle, true) || language.localName.contains(needle, true) || language.resolveCatalogCode().contains(needle, true)
    Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            query.value, { query.value = it }, Modifier.fillMaxWidth(),
            placeholder = { ComposableLambdas2.searchLanguagesAlt.invoke(currentComposer, 0) }, singleLine = true, keyboardOptions = KeyboardOptions.Default,
        )
        for ((title, codes, selectable) in listOf(
            Triple("Standard", standard, true),
            Triple("Extended", extended, coverage == "extended"),
        )) {
            val shown = codes.mapNotNull { byCode[it] }.filter(::matches)
            if (shown.isEmpty()) continue
            Text(translate(title), color = secondaryText, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            for (language in shown) {
                val code = language.languageCode
                val pick = onSelect?.takeIf { selectable }
                // On a television each language is the first commit's language card (TvCardContent):
                // its check, its flag badge, its name and native name.
                if (isTvLayout) {
                    ClickableSurface(
                        onClick = { pick?.invoke(code) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = pick != null,
                        containerColor = Color(0xFF191919),
                        focusedContainerColor = Color(0xFF3C3C3F),
                    ) {
                        TvCardContent(
                            pick != null && code == selectedCode, true, null, language, language.displayName,
                            language.localName.takeIf { it.isNotBlank() && it != language.englishName },
                        )
                    }
                    continue
                }
                Row(
                    Modifier.fillMaxWidth()
                        .then(if (pick != null) Modifier.selectable(code == selectedCode, role = Role.RadioButton) { pick(code) } else Modifier)
                        .padding(vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text((if (pick != null && code == selectedCode) "\u2713 " else "") + language.displayName, color = primaryText, fontSize = 16.sp)
                    if (language.localName.isNotBlank() && language.localName != language.englishName) {
                        Text(language.localName, color = secondaryText, fontSize = 16.sp)
                    }
                }
            }
        }
    }
}

/** A screen's closing row: [back] and [action] side by side (the remote's buttons on a television). */
@Composable
fun ActionButtonRow(back: String, action: String, isTvLayout: Boolean, onBack: () -> Unit, onAction: () -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        if (isTvLayout) {
            TvButton(onClick = onBack, modifier = Modifier.weight(1f)) { Text(translate(back), Modifier.padding(horizontal = 20.dp, vertical = 10.dp), color = primaryText) }
            TvButton(onClick = onAction, modifier = Modifier.weight(1f)) { Text(translate(action), Modifier.padding(horizontal = 20.dp, vertical = 10.dp), color = primaryText) }
        } else {
            OutlinedButton(onClick = onBack, modifier = Modifier.weight(1f)) { Text(translate(back)) }
            Button(onClick = onAction, modifier = Modifier.weight(1f)) { Text(translate(action)) }
        }
    }
}

/** The client's language list as the directory state LanguageDirectoryContent shows. */
fun LanguageListState.directoryState(): RayLanguageDirectoryState {
    val languages = items
    return RayLanguageDirectoryState(signedIn, languages, !loading && languages.isNotEmpty() && items != defaults, message, items == defaults, languages)
}
