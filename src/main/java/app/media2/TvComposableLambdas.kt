@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl

/**
 * The composable contents R8 kept under this name, as the files that wrap them name them (no file
 * holds the class): the restore button's label (index 0), which AltCacheConfig wraps, and the
 * sign-in's guest button label (index 1, any scope), which ComposeLambdas2 wraps, and the App
 * Language picker's closing button label (index 2, any scope), which StaticComposables wraps, and
 * What's New's five labels (indices 3-7, any scope), which ScreenLambdas wraps in this order: the
 * What's New chip's and button's label, an unavailable entry, the compact and the full Done, and
 * the Support card's label (index 8), which ComposableLambdas2 wraps, and a retry card's (index 9),
 * which Defaults wraps, and the Studio buttons' fifteen labels (indices 10-24), which KeyRegistry
 * wraps, and TransitionSpecs' three blocks (indices 25-27), and ComposableCache's content block (index 28). The members other files name are written by their parts.
 */
class TvComposableLambdas(
    @JvmField val index: Int,
) : kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
            composer.skipToGroupEnd()
        } else if (index == 1) {
            ComposerCalls.run(composer) { Text(LanguageSettings.translate("Continue as guest", composer)) }
        } else if (index == 2) {
            ComposerCalls.run(composer) { Text(LanguageSettings.translate("Close", composer)) }
        } else if (index == 3 || index == 4) {
            ComposerCalls.run(composer) { Text(LanguageSettings.translate("What's new", composer)) }
        } else if (index == 5) {
            // Read from the first commit's name UnavailableItem alone: nothing draws it.
            ComposerCalls.run(composer) { Text(LanguageSettings.translate("Unavailable", composer)) }
        } else if (index == 6 || index == 7) {
            ComposerCalls.run(composer) { Text(LanguageSettings.translate("Done", composer)) }
        } else if (index == 8) {
            // Read from the first commit's name SupportSettingsCard alone (ComposableLambdas2): nothing draws it.
            ComposerCalls.run(composer) { Text(LanguageSettings.translate("Support", composer)) }
        } else if (index == 9) {
            // Read from the first commit's name RetryCard alone (Defaults): nothing draws it.
            ComposerCalls.run(composer) { Text(LanguageSettings.translate("Retry", composer)) }
        } else if (index >= 25) {
            // TransitionSpecs' three blocks (indices 25-27) and ComposableCache's (28). Reading: their use says only that each
            // is a composable content block; no name tells what it shows and nothing composes
            // them, so each composes nothing of its own.
        } else if (index >= 10) {
            // The Studio buttons' labels KeyRegistry wraps, read from their first-commit names
            // alone (nothing draws them); the texts the built Studio screen's buttons show.
            ComposerCalls.run(composer) { Text(LanguageSettings.translate(studioButtonLabels[index - 10], composer)) }
        } else {
            scope as RowScope
            ComposerCalls.run(composer) { Text(LanguageSettings.translate("Restore purchases", composer)) }
        }
        return Unit
    }

    companion object {
        @JvmField val RestorePurchasesButton: TvComposableLambdas = TvComposableLambdas(0)
        @JvmField val ContinueAsGuestButton: TvComposableLambdas = TvComposableLambdas(1)
        /** OptionDefaults' secondary option: the sign-in's guest choice, its label as the guest button's (index 1). */
        @JvmField val ContinueAsGuestCard: TvComposableLambdas = TvComposableLambdas(1)
        /** The App Language picker's closing button label (StaticComposables.defaultShapeStyle). */
        @JvmField val CloseTextButton: TvComposableLambdas = TvComposableLambdas(2)
        /** What's New's labels (ScreenLambdas): the chip's, the button's, an unavailable entry, the two Done. */
        @JvmField val WhatsNewCard: TvComposableLambdas = TvComposableLambdas(3)
        @JvmField val WhatsNewButton: TvComposableLambdas = TvComposableLambdas(4)
        @JvmField val UnavailableItem: TvComposableLambdas = TvComposableLambdas(5)
        @JvmField val DoneCard: TvComposableLambdas = TvComposableLambdas(6)
        @JvmField val DoneButton: TvComposableLambdas = TvComposableLambdas(7)
        /** ComposableLambdas2's first label, the settings' Support card's. */
        @JvmField val SupportSettingsCard: TvComposableLambdas = TvComposableLambdas(8)
        /** Defaults' label, a retry card's. */
        @JvmField val RetryCard: TvComposableLambdas = TvComposableLambdas(9)

        /** KeyRegistry's Studio button labels (indices 10-24), in [studioButtonLabels]' order. */
        private val studioButtonLabels = listOf(
            "Add media", "Cancel", "Select language", "Spoken language", "Retry", "Pause", "Resume",
            "Clear finished", "Add media", "Watch in Cinema", "Save SRT", "Select media", "Retry",
            "Regenerate", "Cancel",
        )
        @JvmField val addMediaButton: TvComposableLambdas = TvComposableLambdas(10)
        @JvmField val selectMediaCancelButton: TvComposableLambdas = TvComposableLambdas(11)
        @JvmField val selectLanguageButton: TvComposableLambdas = TvComposableLambdas(12)
        @JvmField val spokenLanguageButton: TvComposableLambdas = TvComposableLambdas(13)
        @JvmField val retryTextButton: TvComposableLambdas = TvComposableLambdas(14)
        @JvmField val pauseButton: TvComposableLambdas = TvComposableLambdas(15)
        @JvmField val resumeButton: TvComposableLambdas = TvComposableLambdas(16)
        @JvmField val clearFinishedButton: TvComposableLambdas = TvComposableLambdas(17)
        @JvmField val addMediaSmallButton: TvComposableLambdas = TvComposableLambdas(18)
        @JvmField val watchInCinemaButton: TvComposableLambdas = TvComposableLambdas(19)
        @JvmField val saveSrtButton: TvComposableLambdas = TvComposableLambdas(20)
        @JvmField val selectMediaButton: TvComposableLambdas = TvComposableLambdas(21)
        @JvmField val retryButton: TvComposableLambdas = TvComposableLambdas(22)
        @JvmField val regenerateButton: TvComposableLambdas = TvComposableLambdas(23)
        @JvmField val cancelButton: TvComposableLambdas = TvComposableLambdas(24)
        /** TransitionSpecs' lambdaC..lambdaE blocks (indices 25-27). */
        @JvmField val primary: TvComposableLambdas = TvComposableLambdas(25)
        @JvmField val secondary: TvComposableLambdas = TvComposableLambdas(26)
        @JvmField val tertiary: TvComposableLambdas = TvComposableLambdas(27)
        /** ComposableCache's content block (index 28), composing nothing of its own as TransitionSpecs' do. */
        // Reading: a content block named CONTENT alone; nothing draws ComposableCache.content and its key is in no other file, so no text is told.
        @JvmField val CONTENT: TvComposableLambdas = TvComposableLambdas(28)
    }
}
