package app.media2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Modifier
import java.util.Locale

// The names under which screens translate their texts; each one hands on to LanguageSettings.kt,
// which reads the translations of the chosen language from assets/ui-locales.

@Composable
fun localized(source: String): String = translate(source)

@Composable
fun localizedString(source: String): String = translate(source)

@Composable
fun localizedText(source: String): String = translate(source)

@Composable
fun formatTitle(source: String): String = translate(source)

object StringResources {
    val LocalTranslations: ProvidableCompositionLocal<LanguagePickerState> get() = LocalAppLocale

    @Composable
    fun translate(source: String): String = app.media2.translate(source)

    @Composable
    fun localized(source: String): String = app.media2.translate(source)

    @Composable
    fun localize(source: String): String = app.media2.translate(source)

    @JvmStatic
    @Composable
    fun get(source: String): String = app.media2.translate(source)

    @Composable
    fun translateFormat(format: String, args: Array<Pair<String, String>>): String = localizeFormat(format, *args)

    @Composable
    fun localizedMessage(source: String): String = localizedSubtitleError(source)

    fun resolveLanguageTag(selectedTag: String, deviceTag: String, availableTags: List<String>): String =
        app.media2.resolveLanguageTag(selectedTag, deviceTag, availableTags)
}

object Localizer {
    @Composable
    fun translate(source: String): String = app.media2.translate(source)
}

object Strings {
    @Composable
    fun localized(source: String): String = app.media2.translate(source)

    /** The same text in the composer given (ChannelsListContent's panel heading). */
    @JvmStatic
    fun localized(source: String, composer: androidx.compose.runtime.Composer): String = TextResources.text(source, composer)
}

object LanguageSettings {
    val appLocaleLocal: ProvidableCompositionLocal<LanguagePickerState> get() = LocalAppLocale

    @JvmStatic
    @Composable
    fun translate(source: String): String = app.media2.translate(source)

    /** The same text in the composer given (the explicit-composer contents call it so). */
    @JvmStatic
    fun translate(source: String, composer: androidx.compose.runtime.Composer): String = TextResources.text(source, composer)

    @Composable
    fun localizedText(source: String): String = app.media2.translate(source)

    @Composable
    fun localizeFormat(format: String, vararg args: Pair<String, Any?>): String = app.media2.localizeFormat(format, *args.map { it.first to it.second.toString() }.toTypedArray())

    @Composable
    fun currentLocale(): Locale = app.media2.currentLocale()

    /** The translation in [strings], or the text itself. */
    fun tForUi(text: String, strings: Map<String, String>): String = strings[text] ?: text

    @JvmStatic
    @Composable
    fun languagePicker(tvMode: Boolean = false, compact: Boolean = false, modifier: Modifier = Modifier) =
        app.media2.languagePicker(tvMode, compact, modifier)

    @JvmStatic
    @Composable
    fun provideAppLocale(content: @Composable () -> Unit) =
        provideAppLocale(androidx.compose.runtime.internal.rememberComposableLambda(-1_582_114_300, true, content), androidx.compose.runtime.currentComposer, 0)

    /** provideAppLocale (LanguageSettings.kt) drawn with the caller's composer; it recomposes through IntDispatchLambda (kind 1). */
    @JvmStatic
    fun provideAppLocale(content: androidx.compose.runtime.internal.ComposableLambda, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restart = composer.startRestartGroup(-1_582_114_301)
        ComposerCalls.run(restart) { app.media2.provideAppLocale { content.invoke(androidx.compose.runtime.currentComposer, 0) } }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(IntDispatchLambda(content, changed, 1) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }
}
