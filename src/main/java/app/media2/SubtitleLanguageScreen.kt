package app.media2

import androidx.compose.foundation.layout.d_2
import d3.ModifierCompanion
import ii.ListUtils2
import java.util.Locale
import kd.FontSizes
import ld.CoverageIcon
import o1.SettingsCardScope
import o1.Spacing
import app.coroutines.TextComposables
import r2.ObservableValue
import r2.SlotMarkers
import r2.UiComposer
import r2.UiComposerImpl
import r4.TextWeights
import vi.Action
import vi.ProgressCallback
import vi.ValueCallback

/**
 * Settings-card body for choosing subtitle language coverage; it holds callbacks and observable
 * state and reads them on every composition.
 */
class SubtitleLanguageScreen(
    @JvmField val onStartClick: Action<Unit>,
    @JvmField val onBackClick: Action<Unit>,
    @JvmField val noteState: ObservableValue<String?>,
    @JvmField val selectedLanguage: String,
    @JvmField val onLanguageSelected: ValueCallback<String, Unit>,
    @JvmField val availabilityState: ObservableValue<CloudSubtitleCapabilities?>,
    @JvmField val sourceTag: String,
    @JvmField val onLanguageDetailClick: ValueCallback<String, Unit>,
) : ProgressCallback<SettingsCardScope, UiComposer, Int, Unit> {

    override fun invoke(
        p0: SettingsCardScope,
        p1: UiComposer,
        p2: Int,
    ) {
        // Nothing changed since the last composition: skip this group
        if ((p2 and 17) == 16 && (p1 as UiComposerImpl).isSkipping()) {
            p1.skipToGroupEnd()
            return
        }
        TextComposables.text(
            LanguageSettings.translate("Subtitle Languages", p1),
            null,
            SyncUtils.getTextColor(),
            FontSizes.sp(24),
            TextWeights.HEADING,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            p1,
            1597440,
            0,
            262058,
        )
        TextComposables.text(
            LanguageSettings.translate(
                "Choose your Ray Cloud language coverage. Ray automatically uses the best available processing for your account.",
                p1,
            ),
            null,
            SyncUtils.getBorderColor(),
            FontSizes.sp(15),
            null,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            p1,
            24576,
            0,
            262122,
        )
        Spacing.spacer(
            d_2.i(ModifierCompanion.INSTANCE, 4),
            p1,
        )
        val note = noteState.value

        with(p1 as UiComposerImpl) {
            // The optional note sits in its own group so later slots keep their positions whether
            // or not a note is shown; the end call must run in both cases.
            startGroup(1424446317)
            if (note != null) {
                TextComposables.text(
                    note,
                    null,
                    SyncUtils.getBorderColor(),
                    FontSizes.sp(13),
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    p1,
                    24576,
                    0,
                    262122,
                )
            }
            endGroup(false)
            TextComposables.text(
                LanguageSettings.translate("LANGUAGE COVERAGE", p1),
                null,
                SyncUtils.getHighlightColor(),
                FontSizes.sp(12),
                TextWeights.HEADING,
                null,
                0L,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                p1,
                1597440,
                0,
                262058,
            )
            startGroup(1424455247)
            // Options are always shown in this fixed order, one row per coverage tier.
            for (str in ListUtils2.listOf("standard", "extended")) {
                val caps = availabilityState.value

                // Until capabilities are known (null), each tier is treated as enabled rather than
                // hidden or disabled.
                val flag = caps?.hasEnabledCoverage(str) ?: true
                val icon = CoverageIcon.get()

                // Capitalises the first letter, e.g. "extended" becomes "Extended"; Locale.ROOT
                // keeps casing independent of the device language. An empty key stays unchanged.
                val ccStr = if (str.isNotEmpty()) {
                    str[0].toString().uppercase(Locale.ROOT) + str.substring(1)
                } else {
                    str
                }
                // Any key other than "standard" gets the extended-coverage text.
                val availableDescription = if (str == "standard") {
                    "Best accuracy for the most commonly used languages."
                } else {
                    "Broader language and dialect support where available."
                }
                // An unavailable tier shows this notice in place of its normal description.
                val description = if (!flag) {
                    "Not available for this account right now."
                } else {
                    availableDescription
                }
                // A row is selected when the tier derived from the current language matches this
                // row's key.
                val isSelected = ImportCounts.coverageTier(selectedLanguage) == str
                // Each row keeps its remembered handler in its own group so the two rows never
                // share a cached value.
                startGroup(-1413731010)
                // Recreate the selection handler only when one of its inputs changed
                val invalid = changed(onLanguageSelected) or changed(str) or changed(availabilityState) or
                    changed(sourceTag) or changed(onLanguageDetailClick)
                var onLineSelected = rememberedValue()
                // EMPTY means nothing was remembered yet, as on the first composition.
                if (invalid || onLineSelected === SlotMarkers.EMPTY) {
                    val action = ValidationAction(
                        onLanguageSelected,
                        str,
                        sourceTag,
                        onLanguageDetailClick,
                        availabilityState,
                        1,
                    )
                    updateRememberedValue(action)
                    onLineSelected = action
                }
                endGroup(false)
                ImportCounts.coverageOption(
                    icon,
                    ccStr,
                    description,
                    isSelected,
                    flag,
                    0L,
                    onLineSelected as Action<Unit>,
                    p1,
                    0,
                    32,
                )
            }
            endGroup(false)
            Spacing.spacer(
                d_2.i(ModifierCompanion.INSTANCE, 8),
                p1,
            )
            ImportCounts.primaryButton(
                "Start Using Ray",
                false,
                onStartClick,
                p1,
                6,
            )
            ImportCounts.backButton(onBackClick, p1, 6)
        }
    }
}
