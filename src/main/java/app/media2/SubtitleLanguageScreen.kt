/*
 * Builds the subtitle language coverage settings column: a title, an explanation, an optional
 * note, a section header, one option row per coverage tier, then the start and back buttons. Each
 * tier's availability comes from availabilityState. While that state holds null, every tier is
 * shown as available. Each tier's selection handler is remembered in the composition and rebuilt
 * only when one of its inputs changes. The whole body is skipped when the composer reports that
 * nothing it depends on has changed.
 */
package app.media2

import java.util.Locale
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.foundation.layout.ColumnScope
import app.tv.MaterialCalls
import app.tv.MaterialCalls as TextComposables
import androidx.compose.runtime.State
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class SubtitleLanguageScreen(
    @JvmField val onStartClick: Function0<Unit>,
    @JvmField val onBackClick: Function0<Unit>,
    @JvmField val noteState: State<String?>,
    @JvmField val selectedLanguage: String,
    @JvmField val onLanguageSelected: Function1<String, Unit>,
    @JvmField val availabilityState: State<CloudSubtitleCapabilities?>,
    @JvmField val sourceTag: String,
    @JvmField val onLanguageDetailClick: Function1<String, Unit>,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(
        p0: ColumnScope,
        p1: Composer,
        p2: Int,
    ) {
        // Nothing changed since the last composition: skip this group
        if ((p2 and 17) == 16 && (p1 as Composer).skipping) {
            // Skipping keeps the UI emitted last time. The early return is needed so that none of
            // the children below are emitted a second time into the skipped group.
            p1.skipToGroupEnd()
            return
        }
        TextComposables.text(
            LanguageSettings.translate("Subtitle Languages", p1),
            null,
            SyncUtils.getTextColor(),
            24.sp,
            FontWeight.SemiBold,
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
            15.sp,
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
        MaterialCalls.spacer(Modifier.height(4.dp), p1)
        // Reading the State value here subscribes this composition to it, so a new note triggers
        // recomposition.
        val note = noteState.value

        with(p1 as Composer) {
            // The replace group wraps the conditional note, so the slots after it stay aligned
            // whether the note is shown or not.
            startReplaceGroup(1424446317)
            if (note != null) {
                TextComposables.text(
                    note,
                    null,
                    SyncUtils.getBorderColor(),
                    13.sp,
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
            endReplaceGroup()
            TextComposables.text(
                LanguageSettings.translate("LANGUAGE COVERAGE", p1),
                null,
                SyncUtils.getHighlightColor(),
                12.sp,
                FontWeight.SemiBold,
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
            // One replace group holds the whole loop; each pass adds its own nested group for the
            // remembered handler.
            startReplaceGroup(1424455247)
            // The two tiers are fixed and always shown in this order, so their remembered slots
            // keep stable positions.
            for (str in listOf("standard", "extended")) {
                val caps = availabilityState.value

                // If capabilities are still null, the tier counts as available rather than
                // disabled.
                val flag = caps?.hasCoverage(str) ?: true
                val icon = Icons.Filled.Language

                val ccStr = if (str.isNotEmpty()) {
                    // Capitalises only the first character using the root locale, so "extended"
                    // becomes "Extended" on any device language.
                    str[0].toString().uppercase(Locale.ROOT) + str.substring(1)
                } else {
                    str
                }
                val availableDescription = if (str == "standard") {
                    "Best accuracy for the most commonly used languages."
                } else {
                    "Broader language and dialect support where available."
                }
                // An unavailable tier keeps its row but shows this message in place of its normal
                // description.
                val description = if (!flag) {
                    "Not available for this account right now."
                } else {
                    availableDescription
                }
                // The selection is normalised before the comparison, so a stored value that is not
                // exactly "standard" or "extended" can still mark a row.
                val isSelected = ImportCounts.normalizeCoverage(selectedLanguage) == str
                startReplaceGroup(-1413731010)
                // Recreate the selection handler only when one of its inputs changed
                val invalid = changed(onLanguageSelected) or changed(str) or changed(availabilityState) or
                    changed(sourceTag) or changed(onLanguageDetailClick)
                var onLineSelected = rememberedValue()
                // Composer.Empty means this slot has never been filled, which is the case on first
                // composition.
                if (invalid || onLineSelected === Composer.Empty) {
                    val action = ValidationAction(
                        onLanguageSelected,
                        str,
                        sourceTag,
                        onLanguageDetailClick,
                        availabilityState,
                        1,
                    )
                    // The action is stored in the slot table, so later compositions get back the
                    // same instance until an input changes.
                    updateRememberedValue(action)
                    onLineSelected = action
                }
                endReplaceGroup()
                // The row receives the enabled flag and the remembered handler. The false and the
                // trailing integers are passed as they stand.
                ComposerCalls.run(p1) {
                    PlanOption(
                        icon,
                        ccStr,
                        description,
                        isSelected,
                        flag,
                        false,
                        onLineSelected as Function0<Unit>,
                        currentComposer,
                        0,
                        32,
                    )
                }
            }
            endReplaceGroup()
            MaterialCalls.spacer(Modifier.height(8.dp), p1)
            // The buttons follow the tier list, so they sit below every option.
            ComposerCalls.run(p1) { primaryButton("Start Using Ray", onStartClick) }
            ComposerCalls.run(p1) { backButton(onBackClick) }
        }
    }
}
