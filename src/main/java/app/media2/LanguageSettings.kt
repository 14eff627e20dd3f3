/*
 * Lets the user choose the app's display language and publishes the result to the Compose tree.
 * provideAppLocale reads the stored choice, loads the available tags and the translation table in
 * effects, and exposes them through LocalAppLocale together with a layout direction. translate,
 * localizeFormat, localizedSubtitleError, currentLocale and languagePicker read that state. Every
 * one that needs a concrete language passes it through resolveLanguageTag. Until the loads finish,
 * only "en" is available and the table is empty, so every string shows its source text.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Used when no provideAppLocale sits above the caller; its update lambda does nothing, so a choice
 * made there is not kept.
 */
val LocalAppLocale = staticCompositionLocalOf {
    LanguagePickerState(
        selectedTag = "system",
        availableTags = listOf("en"),
        strings = emptyMap(),
        update = {},
    )
}

@Composable
fun languagePicker(
    tvMode: Boolean = false,
    compact: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val languages = LocalAppLocale.current
    val deviceTag = LocalConfiguration.current.locales[0].toLanguageTag()
    val currentTag = resolveLanguageTag(languages.selectedTag, deviceTag, languages.availableTags)
    val currentLanguage = Locale.forLanguageTag(currentTag)
    // With "system" stored, the full row reads "System default". The compact form, or any explicit
    // choice, shows the language named in its own language, so "de" reads "Deutsch".
    val systemLabel = if (!compact && languages.selectedTag == "system") {
        translate("System default")
    } else {
        currentLanguage.getDisplayName(currentLanguage)
    }
    var pickerOpen by remember { mutableStateOf(false) }
    val requester = remember { FocusRequester() }
    val coroutine = rememberCoroutineScope()
    // On TV the focus returns to the trigger once the dialog closes. Every tvMode branch attaches
    // the requester, so the request has a target.
    val dismiss: () -> Unit = {
        pickerOpen = false
        if (tvMode) {
            coroutine.launch { requester.requestFocus() }
        }
    }

    // Compact mode shows only the language name; the "App Language" title goes into the semantics
    // description instead.
    if (compact) {
        val label = translate("App Language")
        val textColor = if (tvMode) {
            Color.White
        } else {
            Color(if (ThemeState.isDark) 0xFFF5F6F8 else 0xFF0B0B0C)
        }
        val row: @Composable () -> Unit = {
            Text(text = systemLabel, color = textColor)
        }
        val labelled = modifier
            .testTag("ray.welcome.language")
            .semantics { contentDescription = label }
        if (tvMode) {
            ClickableSurface(
                onClick = { pickerOpen = true },
                modifier = labelled.focusRequester(requester),
                shape = RoundedCornerShape(24),
                containerColor = Color.White.copy(alpha = 0.08f),
                focusedScale = 1f,
                content = { row() },
            )
        } else {
            Surface(
                onClick = { pickerOpen = true },
                modifier = labelled,
                shape = RoundedCornerShape(24),
                color = Color(if (ThemeState.isDark) 0xFF252525 else 0xFFF1F2F5),
            ) {
                row()
            }
        }
    } else if (tvMode) {
        ClickableSurface(
            onClick = { pickerOpen = true },
            modifier = modifier.fillMaxWidth().focusRequester(requester),
            content = { Text(text = systemLabel) },
        )
    } else {
        SettingRowChrome(
            icon = Icons.Filled.Language,
            title = translate("App Language"),
            value = systemLabel,
            open = { pickerOpen = true },
        )
    }

    // The dialog exists only while pickerOpen is true, and both the dialog's dismiss request and
    // the picker's own close go through dismiss.
    if (pickerOpen) {
        Dialog(
            onDismissRequest = dismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false),
        ) {
            // The picker (LanguageSettingsContent): its search field and the languages; a choice
            // is stored before the dialog closes.
            LanguageSettingsContent(languages, tvMode, dismiss, 1).Content()
        }
    }
}

@Composable
fun provideAppLocale(content: @Composable () -> Unit) {
    val activity = LocalContext.current
    val deviceTag = LocalConfiguration.current.locales[0].toLanguageTag()
    // The preferences are fetched once per context instance rather than on every recomposition.
    val prefs: SharedPreferences = remember(activity) {
        activity.getSharedPreferences("ray_ui_language", Context.MODE_PRIVATE)
    }
    val selectedTag = remember {
        mutableStateOf(prefs.getString("locale", "system") ?: "system")
    }
    val languages = remember { mutableStateOf(listOf("en")) }
    val strings = remember { mutableStateOf(emptyMap<String, String>()) }
    // Keyed on Unit, so the tag list loads once while this composable stays in the composition.
    LaunchedEffect(Unit) {
        languages.value = loadAvailableLanguageTags(activity)
    }
    val currentTag = resolveLanguageTag(selectedTag.value, deviceTag, languages.value)
    // Reruns whenever the resolved tag changes, cancelling any load still running. The previous
    // table stays in place until the new one arrives.
    LaunchedEffect(currentTag) {
        strings.value = loadTranslations(activity, currentTag)
    }
    // Only the primary subtag is checked, so "ar-EG" and "fa" give right-to-left layout while
    // "en-US" stays left-to-right.
    val direction = if (
        currentTag.substringBefore('-') in setOf("ar", "fa", "he", "ur", "ps", "sd")
    ) {
        LayoutDirection.Rtl
    } else {
        LayoutDirection.Ltr
    }
    // update writes the preference with apply, which saves in the background, and sets the state.
    // The recomposition that follows resolves a new tag and triggers the translation load above.
    val currentContent = LanguagePickerState(
        selectedTag = selectedTag.value,
        availableTags = languages.value,
        strings = strings.value,
        update = { tag ->
            prefs.edit().putString("locale", tag).apply()
            selectedTag.value = tag
        },
    )
    CompositionLocalProvider(
        LocalAppLocale provides currentContent,
        LocalLayoutDirection provides direction,
        content = content,
    )
}

@Composable
fun localizeFormat(format: String, vararg args: Pair<String, String>): String {
    // Translates first and substitutes afterwards, so translated strings must keep the placeholder
    // names. With count mapped to "5", "{count} files" becomes "5 files". Unknown names, and "{1}"
    // (which must start with a letter), are left unchanged.
    val translated = translate(format)
    val values = args.toMap()
    return translated.replace(Regex("\\{([A-Za-z][A-Za-z0-9_]*)\\}")) { match ->
        values[match.groupValues[1]] ?: match.value
    }
}

@Composable
fun localizedSubtitleError(source: String): String {
    // Resolves the tag the same way as currentLocale, so the lookups use the language actually on
    // screen.
    val languages = LocalAppLocale.current
    val deviceTag = LocalConfiguration.current.locales[0].toLanguageTag()
    val currentTag = resolveLanguageTag(languages.selectedTag, deviceTag, languages.availableTags)
    // For "en" a missing key is its own text. Other languages return null for a missing key, so the
    // next fallback is tried, ending in the literal English message.
    val translateKey = DispatchFunction2(2, languages, currentTag) as (String) -> String?
    return translateKey(PlaybackMessages.humanizeError(source))
        ?: translateKey(PlaybackMessages.friendlyLoadError(source))
        ?: translateKey("Couldn\u2019t create subtitles")
        ?: "Couldn\u2019t create subtitles"
}

@Composable
fun translate(source: String): String {
    // A missing key falls back to the source text itself, so the English strings double as keys.
    return LocalAppLocale.current.strings[source] ?: source
}

@Composable
fun currentLocale(): Locale {
    val languages = LocalAppLocale.current
    val deviceTag = LocalConfiguration.current.locales[0].toLanguageTag()
    return Locale.forLanguageTag(
        resolveLanguageTag(languages.selectedTag, deviceTag, languages.availableTags),
    )
}

/**
 * Picks, in order, an exact case-insensitive match, a Chinese script variant, the base language,
 * and finally "en", even when "en" is not in the list. With tags "de", "zh" and "zh-Hant": "de-AT"
 * gives "de", "zh-TW" gives "zh-Hant", "zh-CN" gives "zh", and "fr-FR" gives "en".
 */
fun resolveLanguageTag(
    selectedTag: String,
    deviceTag: String,
    availableTags: List<String>,
): String {
    val requested = selectedTag.takeIf { it != "system" }
        ?: deviceTag
    // Underscore forms such as "pt_BR" become "pt-BR" so they compare with the hyphenated tags.
    val candidate = requested.replace('_', '-')

    return availableTags.firstOrNull { it.equals(candidate, ignoreCase = true) }
        ?: candidate
            .takeIf { it.startsWith("zh", ignoreCase = true) }
            ?.let { chinese ->
                // Traditional script or a Traditional-Chinese region selects zh-Hant
                val hant = chinese.contains("Hant", ignoreCase = true) ||
                    chinese.substringAfterLast('-').uppercase() in listOf("TW", "HK", "MO")
                // If the wanted Chinese variant is not available this yields null, and the
                // base-language match below still tries plain "zh".
                availableTags.firstOrNull { it.equals(if (hant) "zh-Hant" else "zh", ignoreCase = true) }
            }
        ?: availableTags.firstOrNull { it.equals(candidate.substringBefore('-'), ignoreCase = true) }
        ?: "en"
}
