package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Subtitle language picker and edit-name dialog.
object AccountSettingsScreens {

    @JvmStatic
    fun booleanValue(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    @JvmStatic
    @Composable
    fun subtitleLanguageContent(
        languageState: LanguageDirectoryState,
        refreshing: Boolean,
        coverage: String,
        selectedLanguage: String,
        onSelect: ((String) -> Unit)?,
        onRefreshLanguages: () -> Unit,
        onBack: () -> Unit
    ) {
        val catalog = languageState.catalogLanguages
        val initialFocus = rememberInitialFocus()
        val listFocus = remember { FocusRequester() }
        val query = remember { mutableStateOf("") }
        // Languages that have at least one transcription mode, one per code, sorted.
        val languages = remember(coverage, catalog, onSelect != null) {
            // In browse mode (no onSelect) the whole catalog is listed, not just the current
            // coverage, so languages outside that coverage can still be seen. The key uses
            // onSelect != null rather than the lambda itself, so a new lambda on each
            // recomposition doesn't rebuild the list.
            val eligible = if (onSelect == null) {
                catalog
            } else {
                filterByCoverage(coverage, catalog)
            }
            eligible
                .filter { it.supportsStandardTranscription || it.supportsExtendedTranscription }
                .distinctBy { it.languageCode }
                .sortedWith(Comparator { a, b -> a.displayName.compareTo(b.displayName, ignoreCase = true) })
        }
        // Recomputed only when the eligible list or the query text changes, not on every
        // recomposition.
        val filtered = remember(languages, query.value) {
            filterByQuery(query.value, languages)
        }

        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(AppColors.backgroundColor())
                .padding(horizontal = Dimens.screenPaddingHorizontal, vertical = Dimens.screenPaddingVertical),
            horizontalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            Column(
                modifier = Modifier
                    .width(270.dp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    BackButton(onClick = onBack)
                    Text(
                        text = StringResources.translate("Subtitles"),
                        modifier = Modifier.padding(vertical = Dimens.titlePaddingVertical),
                        color = AppColors.textColor(),
                        fontSize = 27.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Text(
                    text = StringResources.translate(
                        if (onSelect == null) {
                            "Browse subtitle languages. To use an Extended language, choose Extended coverage in My Account, Processing when available."
                        } else {
                            "Choose a language from the selected coverage. Change coverage in My Account, Processing."
                        }
                    ),
                    color = AppColors.mutedColor(),
                    fontSize = 14.sp,
                    lineHeight = 20.sp
                )
                titleWithDescription("Standard subtitles", languageState.formatLanguageCount(false))
                titleWithDescription("Extended subtitles", languageState.formatLanguageCount(true))
                titleWithDescription("Subtitle list", describeLoadState(languageState, refreshing))
                if (languageState.usesBundledFallback) {
                    planLabel("Couldn't update the subtitle list. A small offline list is shown for now.")
                }
                Spacer(Modifier.weight(1f))
                actionChip(
                    if (refreshing) "Refreshing..." else "Refresh languages",
                    { if (!refreshing) onRefreshLanguages() },
                    Modifier.fillMaxWidth(),
                    true
                )
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .background(AppColors.surfaceColor(), RoundedCornerShape(16.dp))
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { next ->
                        query.value = next
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .onPreviewKeyEvent { event ->
                            // Arrow down moves focus from the search field into the list.
                            if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown && filtered.isNotEmpty()) {
                                // Only the first chip carries listFocus, and the chips exist only
                                // when filtered is non-empty. The guard above keeps focus from
                                // being requested on a requester that isn't attached. Returning
                                // true consumes the key so the field doesn't also handle it.
                                listFocus.requestFocus()
                                true
                            } else {
                                // Every other key, and arrow down with no results, goes on to the
                                // text field as usual.
                                false
                            }
                        }
                        .requestInitialFocus(initialFocus),
                    textStyle = TextStyle(color = AppColors.textColor(), fontSize = 16.sp),
                    label = {
                        Text(
                            text = StringResources.translate("Search"),
                            color = AppColors.mutedColor()
                        )
                    },
                    placeholder = {
                        Text(
                            text = StringResources.translate("Search subtitle languages"),
                            color = AppColors.mutedColor()
                        )
                    },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AppColors.textColor(),
                        unfocusedTextColor = AppColors.textColor(),
                        focusedBorderColor = AppColors.textColor(),
                        unfocusedBorderColor = AppColors.mutedColor()
                    )
                )
                Text(
                    text = filtered.size.toString() + " / " + languages.size,
                    color = AppColors.mutedColor(),
                    fontSize = 13.sp
                )
                // The empty list is checked first, so an empty catalog shows the refresh hint
                // instead of "not found" for every query.
                if (languages.isEmpty()) {
                    planLabel("No subtitle languages are available yet. Refresh the language list.")
                } else if (filtered.isEmpty()) {
                    planLabel(
                        if (
                            onSelect != null &&
                            isFlaggedForCoverage(query.value, coverage, catalog)
                        ) {
                            "This language needs Extended coverage. Enable it in My Account, Processing if available."
                        } else {
                            "No subtitle languages found"
                        }
                    )
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        itemsIndexed(filtered) { index, language ->
                            actionChip(
                                language.displayName,
                                { onSelect?.invoke(language.languageCode) },
                                if (index == 0) Modifier.fillMaxWidth().focusRequester(listFocus) else Modifier.fillMaxWidth(),
                                language.languageCode == selectedLanguage
                            )
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    @Composable
    fun editNameDialog(
        firstName: String,
        lastName: String,
        saving: Boolean,
        saveDisabled: Boolean,
        errorMessage: String?,
        onFirstChange: (String) -> Unit,
        onLastChange: (String) -> Unit,
        onSave: () -> Unit,
        onCancel: () -> Unit
    ) {
        val firstNameFocus = remember { FocusRequester() }
        // Keyed on Unit, so this runs once when the dialog enters composition. Effects run after
        // composition, when the focusRequester modifier is already attached. Recomposition while
        // typing does not take focus back.
        LaunchedEffect(Unit) {
            firstNameFocus.requestFocus()
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.84f)),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .width(620.dp)
                    .background(AppColors.surfaceColor(), RoundedCornerShape(18.dp))
                    .padding(30.dp),
                verticalArrangement = Arrangement.spacedBy(18.dp)
            ) {
                titleSubtitle("Edit name", "Choose the name shown on your Nimbo account.")
                val fieldColors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = AppColors.textColor(),
                    unfocusedTextColor = AppColors.textColor(),
                    cursorColor = AppColors.textColor(),
                    focusedBorderColor = AppColors.textColor(),
                    unfocusedBorderColor = AppColors.textColor().copy(alpha = 0.34f),
                    focusedLabelColor = AppColors.textColor(),
                    unfocusedLabelColor = AppColors.mutedColor()
                )
                OutlinedTextField(
                    value = firstName,
                    onValueChange = onFirstChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(firstNameFocus),
                    readOnly = saving,
                    label = { Text(text = StringResources.translate("First name"), color = AppColors.mutedColor()) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    singleLine = true,
                    colors = fieldColors
                )
                OutlinedTextField(
                    value = lastName,
                    onValueChange = onLastChange,
                    modifier = Modifier.fillMaxWidth(),
                    readOnly = saving,
                    label = { Text(text = StringResources.translate("Last name"), color = AppColors.mutedColor()) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    singleLine = true,
                    colors = fieldColors
                )
                errorMessage?.let { error ->
                    planLabel(error)
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    actionChip(
                        label = if (saving) "Saving\u2026" else "Save name",
                        onClick = onSave,
                        primary = true,
                        disabled = saveDisabled || saving
                    )
                    // Cancel is ignored while a save is in progress, so the dialog stays open
                    // until the save finishes.
                    actionChip("Cancel", { if (!saving) onCancel() })
                }
            }
        }
    }
}
