/*
 * Provides the What's New entry point, a tour dialog and a track-selection check. whatsNewButton
 * reads the ProductTourState from LocalProductTour, remembers a reference to its openWhatsNew
 * keyed on that state, and shows either a chip or a rounded button. tourDialog puts a
 * TourDialogBody inside a Dialog that is dismissed through onClose. Both composables follow the
 * restart-group protocol: they open a group, compare their inputs to decide whether to skip, and
 * on exit register a lambda that reruns them with the same arguments. matchesSelection is a plain
 * function over a lazily created TrackSelector.
 */
@file:JvmName("WhatsNewKt")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("UNCHECKED_CAST")
package app.media2

import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.Dialog
import androidx.compose.runtime.Composer
import kotlin.reflect.KFunction
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.ui.platform.testTag

fun whatsNewButton(changed: Int, defaults: Int, composer: Composer, compact: Boolean) {
    val composerImpl = composer as Composer
    composerImpl.startRestartGroup(1450923926)
    // Bit 1 of defaults means compact was not supplied. In that case it is forced to false below,
    // and the dirty bits treat it as already settled.
    val compactDefault = defaults and 1
    var isCompact = compact
    val dirty: Int
    if (compactDefault != 0) {
        dirty = changed or 6
    } else if ((changed and 6) == 0) {
        // Sets 4 when compact differs from the last composition and 2 when it is the same.
        dirty = changed or (if (composerImpl.changed(isCompact)) 4 else 2)
    } else {
        dirty = changed
    }
    // Skips only when the low bits say unchanged and the composer allows skipping. Example:
    // changed 0 and the same compact value as before gives dirty 2, and 2 and 3 is 2, so the body
    // is skipped.
    if ((dirty and 3) == 2 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        if (compactDefault != 0) {
            isCompact = false
        }
        val tour = composerImpl.consume(LocalProductTour) as ProductTourState?
        val modifierCompanion = Modifier
        val empty = Composer.Empty
        // Compact layout shows a chip, otherwise a full-width button.
        if (isCompact) {
            composerImpl.startReplaceGroup(-2140755784)
            composerImpl.startReplaceGroup(208038728)
            // The reference is rebuilt when the tour instance changes or on first composition,
            // when the slot still holds Empty. Otherwise the remembered one is reused, so the
            // click target follows the current tour.
            val tourChanged = composerImpl.changed(tour)
            var remembered = composerImpl.rememberedValue()
            if (tourChanged || remembered === empty) {
                val reference = ReceiverFunctionReference(0, tour, ProductTourState::class.java, "openWhatsNew", "openWhatsNew()V", 0, 1)
                composerImpl.updateRememberedValue(reference)
                remembered = reference
            }
            val openWhatsNew = remembered as KFunction<*>
            composerImpl.endReplaceGroup()
            // Both branches use the same test tag, so a test finds the control in either layout.
            val modifier = modifierCompanion.fillMaxWidth(1.0F).testTag("ray.whats-new.open")
            ChipComponents.Chip(
                openWhatsNew as Function0<*>, null, modifier, false, null, 0L, 0L, 1.0F, 0L, null, null,
                ScreenLambdas.sourcesLambda, composerImpl, 12583296, 48, 1914
            )
            composerImpl.endReplaceGroup()
        } else {
            composerImpl.startReplaceGroup(-2140286010)
            composerImpl.startReplaceGroup(208053640)
            val tourChanged = composerImpl.changed(tour)
            var remembered = composerImpl.rememberedValue()
            if (tourChanged || remembered === empty) {
                val reference = ReceiverFunctionReference(0, tour, ProductTourState::class.java, "openWhatsNew", "openWhatsNew()V", 0, 2)
                composerImpl.updateRememberedValue(reference)
                remembered = reference
            }
            val openWhatsNew = remembered as KFunction<*>
            composerImpl.endReplaceGroup()
            val onClick = openWhatsNew as Function0<*>
            // The button is at least 52 dp tall and fills the width.
            val modifier = modifierCompanion.fillMaxWidth(1.0F).heightIn(min = 52.dp).testTag("ray.whats-new.open")
            val shape = RoundedCornerShape(14.dp)
            ComposerCalls.run(composerImpl) {
                // The container uses the same theme-dependent colour as the content, at 0.07
                // alpha.
                Button(
                    onClick as () -> Unit, modifier, shape = shape,
                    colors = ButtonDefaults.buttonColors(
                        (if (ThemeState.isDark) Color(4294309624L) else Color(4278913804L)).copy(alpha = 0.07F),
                        if (ThemeState.isDark) Color(4294309624L) else Color(4278913804L),
                    ),
                    content = { ScreenLambdas.detailLambda.invoke(this, currentComposer, 0) },
                )
            }
            composerImpl.endReplaceGroup()
        }
    }
    // When a scope is returned, it gets a lambda built from the original changed and defaults
    // values plus isCompact. If the default bit was set, the rerun forces compact to false again.
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(FlagRestartLambda(changed, defaults, 1, isCompact) as (Composer, Int) -> Unit)
    }
}

fun tourDialog(tour: TourContent?, isTv: Boolean, onClose: Function0<*>, composer: Composer, changed: Int) {
    val composerImpl = composer as Composer
    composerImpl.startRestartGroup(1043314576)
    // Three dirty fields: tour sets 4 or 2, isTv sets 32 or 16, and onClose sets 256 or 128. tour
    // and onClose are compared by instance.
    val dirty = (if (composerImpl.changedInstance(tour)) 4 else 2) or changed or
        (if (composerImpl.changed(isTv)) 32 else 16) or
        (if (composerImpl.changedInstance(onClose)) 256 else 128)
    // 0x93 keeps the changed and unchanged bits of all three fields. Example: nothing changed and
    // changed 0 gives 2 or 16 or 128, which is 146, so the dialog is skipped. Any changed input
    // makes the masked value differ from 146.
    if ((dirty and 0x93) == 146 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        // The platform name is chosen once here and handed to the body along with isTv.
        val platform = if (isTv) "android_tv" else "android"
        val body = ComposerCalls.rememberComposableLambda(-6729575, true, TourDialogBody(isTv, tour, platform, onClose, 1), composerImpl, 54)
        ComposerCalls.run(composerImpl) {
            // onClose serves as the dismiss request. usePlatformDefaultWidth false lets the body
            // set its own width instead of the platform's default dialog width.
            Dialog(onClose as () -> Unit, DialogProperties(usePlatformDefaultWidth = false)) {
                (body as (Composer, Int) -> Unit).invoke(currentComposer, 0)
            }
        }
    }
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        // The rerun receives the same tour, isTv, onClose and changed values this call received.
        scope.updateScope(DialogRestartLambda(tour, isTv, onClose, changed, 4) as (Composer, Int) -> Unit)
    }
}

fun matchesSelection(id: String?, variant: TrackVariant?, selector: Lazy<*>): Boolean {
    // Returns true only when the selector reports id as active and the variants agree. A null
    // variant matches only when currentVariant is null, while a non-null variant is compared with
    // selectedVariant. The first read of selector.value creates the TrackSelector if it does not
    // exist yet.
    return (selector.value as TrackSelector).isActive(id) && (if (variant == null) {
        (selector.value as TrackSelector).currentVariant() == null
    } else {
        (selector.value as TrackSelector).selectedVariant() == variant
    })
}
