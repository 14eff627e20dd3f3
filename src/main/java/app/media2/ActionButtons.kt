package app.media2

import androidx.compose.foundation.layout.d_2
import functions.ProgressCallback
import graphics.ColorKt_Color
import layout.ButtonScope
import material.Texts
import runtime.Composer
import runtime.ComposerImpl
import text.TextWeights
import ui.ModifierCompanion
import units.FontSizes

/**
 * Each instance renders one button label chosen by kind, so the shared instances below can be
 * passed wherever a ProgressCallback is expected without allocating a new one.
 */
class ActionButtons(@JvmField val kind: Int) : ProgressCallback {
    companion object {
        /**
         * Kinds run 0 to 29 and must match the when branches in invoke. Kind 29 has no branch of
         * its own and takes the else path, so any kind above 28 renders the same plain "Close".
         */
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
        @JvmField val CloseFallback = ActionButtons(29)
    }

    /**
     * The casts throw ClassCastException if the caller passes other types; i must be a Number.
     */
    override fun invoke(rowScope: Any?, composer: Any?, i: Any?): Any? {
        rowScope as ButtonScope
        composer as Composer
        val changed = (i as Number).toInt()
        // Skip recomposition when nothing changed
        if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
            (composer as ComposerImpl).skipToGroupEnd()
        } else {
            // Kinds with the same label are not shared. Cancel at 10, 14 and 23, Save at 13 and
            // 22, and plain Close at 15 and else render identically, but each can be restyled
            // alone.
            when (kind) {
                // Across the branches, the last three integers are the same wherever the same
                // arguments are set. When adding or editing a branch, copy them from a branch with
                // the same argument pattern.
                0 -> Texts.text(LanguageSettings.translate("Unlock all", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                // Refresh is the only label that sets a font size, 12 sp.
                1 -> Texts.text(LanguageSettings.translate("Refresh", composer), null, 0L, FontSizes.sp(12), TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262062)
                2 -> Texts.text(LanguageSettings.translate("Clear all", composer), null, ColorKt_Color.color(4294919482L), 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
                3 -> Texts.text(LanguageSettings.translate("Hide selected groups", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                4 -> Texts.text(LanguageSettings.translate("Lock selected groups", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                5 -> Texts.text(LanguageSettings.translate("Move group earlier", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                6 -> Texts.text(LanguageSettings.translate("Move group later", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                // SyncUtils.enabled is read only while this group composes. When the group is
                // skipped, the colour stays as it was until the next real recomposition.
                7 -> Texts.text(LanguageSettings.translate("Close", composer), null, ColorKt_Color.color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
                // Unlike Close above, this label sets no weight, and its trailing integers differ
                // to match.
                8 -> Texts.text(LanguageSettings.translate("Stop for now", composer), null, ColorKt_Color.color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138)
                9 -> Texts.text(LanguageSettings.translate("Remove", composer), null, ColorKt_Color.color(4294919482L), 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
                10 -> Texts.text(LanguageSettings.translate("Cancel", composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                11 -> Texts.text(LanguageSettings.translate("Sync to My Account", composer), null, ColorKt_Color.color(4279271154L), 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
                12 -> Texts.text(LanguageSettings.translate("Keep Local", composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                13 -> Texts.text(LanguageSettings.translate("Save", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                14 -> Texts.text(LanguageSettings.translate("Cancel", composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                15 -> Texts.text(LanguageSettings.translate("Close", composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                // Kinds 16, 17, 20 and 21 are the only ones that pass a modifier, and they share
                // the trailing values 48, 0, 262136.
                16 -> Texts.text(LanguageSettings.translate("Watch", composer), d_2.g(ModifierCompanion.INSTANCE, 1.0f), ColorKt_Color.color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 262136)
                17 -> Texts.text(LanguageSettings.translate("Add to collection", composer), d_2.g(ModifierCompanion.INSTANCE, 1.0f), ColorKt_Color.color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 262136)
                18 -> Texts.text(LanguageSettings.translate("Move earlier", composer), null, ColorKt_Color.color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138)
                19 -> Texts.text(LanguageSettings.translate("Move later", composer), null, ColorKt_Color.color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138)
                20 -> Texts.text(LanguageSettings.translate("Hide channel", composer), d_2.g(ModifierCompanion.INSTANCE, 1.0f), ColorKt_Color.color(4294919482L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 262136)
                21 -> Texts.text(LanguageSettings.translate("Remove from Recents", composer), d_2.g(ModifierCompanion.INSTANCE, 1.0f), ColorKt_Color.color(4294919482L), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 262136)
                22 -> Texts.text(LanguageSettings.translate("Save", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                23 -> Texts.text(LanguageSettings.translate("Cancel", composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                24 -> Texts.text(LanguageSettings.translate("Create", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                25 -> Texts.text(LanguageSettings.translate("Close", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                26 -> Texts.text(LanguageSettings.translate("Watch Live", composer), null, 0L, 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078)
                27 -> Texts.text(LanguageSettings.translate("Close", composer), null, ColorKt_Color.color(if (SyncUtils.enabled) 4294309624L else 4278913804L), 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
                // Try Again uses a fixed colour that does not depend on SyncUtils.enabled.
                28 -> Texts.text(LanguageSettings.translate("Try Again", composer), null, ColorKt_Color.color(4294967295L), 0L, TextWeights.emphasis, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074)
                else -> Texts.text(LanguageSettings.translate("Close", composer), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
            }
        }
        // Unit is returned on both the skip path and the render path, because the callback type
        // returns Any?.
        return Unit
    }
}
