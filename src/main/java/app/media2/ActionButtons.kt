/*
 * Renders one translated, styled button label as a Compose Text inside a row scope, chosen by an
 * integer kind. The companion holds ready-made instances for kinds 0 to 29. Each one can be passed
 * wherever a three-argument function taking scope, composer and change flags is expected. When
 * invoked, it either skips or runs a single when over kind. That branch builds the label through
 * LanguageSettings.translate and picks the modifier, color and font weight. Several branches read
 * SyncUtils.enabled at composition time to choose between two colors.
 */
package app.media2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.media2.ComposerCalls.Text
import androidx.compose.ui.graphics.Color

/**
 * The kind field is the only state and is fixed at construction; any value outside 0 to 28 falls
 * to the else branch, so ActionButtons(99) renders the same plain Close label as kind 29.
 */
class ActionButtons(@JvmField val kind: Int) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Each constant is one shared instance per kind; because an instance carries nothing but kind,
     * reusing it across screens and compositions shares no other state.
     */
    companion object {
        @JvmField val UnlockAll = ActionButtons(0)
        @JvmField val Refresh = ActionButtons(1)
        @JvmField val ClearAll = ActionButtons(2)
        @JvmField val HideSelectedGroups = ActionButtons(3)
        @JvmField val LockSelectedGroups = ActionButtons(4)
        @JvmField val MoveGroupEarlier = ActionButtons(5)
        @JvmField val MoveGroupLater = ActionButtons(6)
        @JvmField val CloseTop = ActionButtons(7)
        @JvmField val StopForNow = ActionButtons(8)
        @JvmField val RemoveItem = ActionButtons(9)
        @JvmField val CancelAction = ActionButtons(10)
        @JvmField val SyncToMyAccount = ActionButtons(11)
        @JvmField val KeepLocal = ActionButtons(12)
        @JvmField val SaveAction = ActionButtons(13)
        @JvmField val CancelDialog = ActionButtons(14)
        @JvmField val CloseDialog = ActionButtons(15)
        @JvmField val WatchAction = ActionButtons(16)
        @JvmField val AddToCollection = ActionButtons(17)
        @JvmField val MoveEarlier = ActionButtons(18)
        @JvmField val MoveLater = ActionButtons(19)
        @JvmField val HideChannel = ActionButtons(20)
        @JvmField val RemoveFromRecents = ActionButtons(21)
        @JvmField val SaveForm = ActionButtons(22)
        @JvmField val CancelForm = ActionButtons(23)
        @JvmField val CreateAction = ActionButtons(24)
        @JvmField val CloseForm = ActionButtons(25)
        @JvmField val WatchLive = ActionButtons(26)
        @JvmField val CloseButton = ActionButtons(27)
        @JvmField val TryAgain = ActionButtons(28)
        /**
         * Kind 29 has no branch of its own and is drawn by the else branch, as a plain Close label
         * with no color or weight.
         */
        @JvmField val CloseFallback = ActionButtons(29)
    }

    /**
     * The parameters are typed Any? to satisfy Function3, so each one is cast before use; a wrong
     * type throws ClassCastException at the cast.
     */
    override fun invoke(rowScope: Any?, composer: Any?, i: Any?): Any? {
        rowScope as RowScope
        composer as Composer
        // Casting through Number accepts the boxed Int that arrives as the third argument.
        val changed = (i as Number).toInt()
        // Skip recomposition when nothing changed
        if ((changed and 0x11) == 16 && composer.skipping) {
            // With changed = 16, the masked value is 16, so if the composer is also skipping, no
            // new Text is emitted and the earlier output stays in place.
            composer.skipToGroupEnd()
        } else {
            // Each branch differs only in label, modifier, color, weight, font size and the last
            // argument; in every row the last argument follows which optional values are set:
            // 131038 for weight only, 131034 for color and weight, 131066 for color only, 131070
            // for neither, 131064 for modifier and color, and 131030 for size and weight.
            when (kind) {
                0 -> Text(LanguageSettings.translate("Unlock all", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                // This is the only branch that sets a font size (12.sp), and its earlier flag
                // argument is 199680 instead of the 196608 used by the other SemiBold rows.
                1 -> Text(LanguageSettings.translate("Refresh", composer), null, 0L, 12.sp, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131030)
                // The same fixed color is shared by kinds 2, 9, 20 and 21.
                2 -> Text(LanguageSettings.translate("Clear all", composer), null, Color(4294919482L), 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034)
                3 -> Text(LanguageSettings.translate("Hide selected groups", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                4 -> Text(LanguageSettings.translate("Lock selected groups", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                5 -> Text(LanguageSettings.translate("Move group earlier", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                6 -> Text(LanguageSettings.translate("Move group later", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                // The color is chosen each time this composes from SyncUtils.enabled; kinds 7, 8,
                // 16, 17, 18, 19 and 27 use the same pair of values.
                7 -> Text(LanguageSettings.translate("Close", composer), null, Color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034)
                // It has the same conditional color as Close but no font weight, so the weight
                // flag argument is 0.
                8 -> Text(LanguageSettings.translate("Stop for now", composer), null, Color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
                9 -> Text(LanguageSettings.translate("Remove", composer), null, Color(4294919482L), 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034)
                // Kinds 10, 14 and 23 produce identical output, so any of the three Cancel
                // constants renders the same label.
                10 -> Text(LanguageSettings.translate("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                // This color value appears in no other branch.
                11 -> Text(LanguageSettings.translate("Sync to My Account", composer), null, Color(4279271154L), 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034)
                12 -> Text(LanguageSettings.translate("Keep Local", composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                13 -> Text(LanguageSettings.translate("Save", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                14 -> Text(LanguageSettings.translate("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                // The output is identical to the else branch, so CloseDialog and CloseFallback
                // look the same.
                15 -> Text(LanguageSettings.translate("Close", composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                // Kinds 16, 17, 20 and 21 are the only ones that pass a modifier, and they share
                // the trailing values 48, 0, 131064.
                16 -> Text(LanguageSettings.translate("Watch", composer), Modifier.fillMaxWidth(1.0f), Color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131064)
                17 -> Text(LanguageSettings.translate("Add to collection", composer), Modifier.fillMaxWidth(1.0f), Color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131064)
                18 -> Text(LanguageSettings.translate("Move earlier", composer), null, Color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
                19 -> Text(LanguageSettings.translate("Move later", composer), null, Color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066)
                20 -> Text(LanguageSettings.translate("Hide channel", composer), Modifier.fillMaxWidth(1.0f), Color(4294919482L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131064)
                21 -> Text(LanguageSettings.translate("Remove from Recents", composer), Modifier.fillMaxWidth(1.0f), Color(4294919482L), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131064)
                // The output is identical to kind 13, so SaveForm and SaveAction render the same
                // label.
                22 -> Text(LanguageSettings.translate("Save", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                23 -> Text(LanguageSettings.translate("Cancel", composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
                24 -> Text(LanguageSettings.translate("Create", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                // Kind 25 is a SemiBold Close with the default color, whereas kind 27 adds the
                // sync-dependent color and kinds 15 and 29 are plain.
                25 -> Text(LanguageSettings.translate("Close", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                26 -> Text(LanguageSettings.translate("Watch Live", composer), null, 0L, 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
                27 -> Text(LanguageSettings.translate("Close", composer), null, Color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034)
                // This fixed color is used only by Try Again.
                28 -> Text(LanguageSettings.translate("Try Again", composer), null, Color(4294967295L), 0L, null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131034)
                else -> Text(LanguageSettings.translate("Close", composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            }
        }
        // Both branches end here, so callers always get Unit and the label is emitted only as a
        // side effect on the composer.
        return Unit
    }
}
