package app.media2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The names LanguageSearchContent (first commit: the subtitle picker's or the spoken-language
// filter's search and list) calls that no file holds.

/** Its search row's field: [AppStrings.SearchField] with the hint [placeholder], in its compiled form. */
@Composable
fun SearchField(modifier: Modifier, value: String, placeholder: String, onValueChange: (String) -> Unit) =
    SearchFields.SearchField(modifier, value, placeholder, onValueChange, androidx.compose.runtime.currentComposer, 0, 0)

/** SearchField under its Java name, in its compiled form: ConversationRowLambda's kind 0 restarts it. */
object SearchFields {
    @JvmStatic
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun SearchField(
        modifier: Modifier, value: String, placeholder: String, onValueChange: (String) -> Unit,
        composer: androidx.compose.runtime.Composer, changed: Int, defaults: Int,
    ) {
        val restart = composer.startRestartGroup(-1_164_203_011)
        ComposerCalls.run(restart) { AppStrings.SearchField(value, onValueChange, modifier, placeholder) }
        restart.endRestartGroup()?.updateScope(
            ConversationRowLambda(value, onValueChange as (Any?) -> Any?, modifier, placeholder, changed, defaults) as (androidx.compose.runtime.Composer, Int) -> Unit
        )
    }
}

/** The header's secondary button (Turn off, Spoken only). */
@Composable
fun dialogButton(text: String, modifier: Modifier, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = modifier) { Text(translate(text), maxLines = 1) }
}

/** The header's Done button. */
@Composable
fun primaryButton(text: String, modifier: Modifier, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier) { Text(translate(text), maxLines = 1) }
}

/** A language row: its check shows whether [language] is in [selected]; a press adds or removes it. */
@Composable
private fun LanguageCheckRow(language: String, selected: MutableState<Set<String>>) {
    val checked = language in selected.value
    val toggle = { selected.value = if (checked) selected.value - language else selected.value + language }
    Row(Modifier.fillMaxWidth().clickable(onClick = toggle).padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = { toggle() })
        Text(language)
    }
}

/** The subtitle picker's languages that contain the query (any case), each a row to check. */
fun LazyListScope.subtitleLanguageItems(languages: List<String>, query: MutableState<String>, selected: MutableState<Set<String>>) {
    val shown = languages.filter { it.contains(query.value.trim(), ignoreCase = true) }
    items(shown, key = { it }) { LanguageCheckRow(it, selected) }
}

/** The spoken languages that contain the query (any case), each a row to check. */
fun LazyListScope.spokenLanguageItems(languages: List<String>, query: MutableState<String>, selected: MutableState<Set<String>>) {
    val shown = languages.filter { it.contains(query.value.trim(), ignoreCase = true) }
    items(shown, key = { it }) { LanguageCheckRow(it, selected) }
}
