/*
 * Composable body for one clickable overlay control. invoke builds a modifier chain and draws a
 * ChipComponents.ClickableSurface whose content is a remembered TvCardContent8 lambda. Focus
 * behaviour comes from three pieces applied in order: a remembered FocusPropertiesSetter keyed on
 * enabled and canFocus, an optional FocusRequester, and a remembered StateCallback installed as
 * the focus-change listener. The same focusedState holder goes to both the StateCallback and the
 * card content, so the two share one state. Each remembered object sits in its own replace group
 * so that its slot is matched across recompositions.
 */
package app.media2;

public final class ControlsOverlayContent implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.ui.Modifier modifier;
    public final boolean enabled;
    public final boolean canFocus;
    public final androidx.compose.ui.focus.FocusRequester playerControlsView;
    public final kotlin.jvm.functions.Function0 onFocus;
    public final kotlin.jvm.functions.Function0 onClick;
    public final androidx.compose.runtime.MutableState focusedState;
    public final float iconSize;
    public final androidx.compose.ui.graphics.vector.ImageVector icon;
    public final String label;
    public final float labelSize;
    public final int index;

    public ControlsOverlayContent(androidx.compose.ui.Modifier modifier, boolean z, boolean z1, androidx.compose.ui.focus.FocusRequester playerControlsView, kotlin.jvm.functions.Function0 function0, kotlin.jvm.functions.Function0 function02, androidx.compose.runtime.MutableState mutableState, float f, androidx.compose.ui.graphics.vector.ImageVector icon, String str, float f2, int i) {
        this.modifier = modifier;
        this.enabled = z;
        this.canFocus = z1;
        this.playerControlsView = playerControlsView;
        this.onFocus = function0;
        this.onClick = function02;
        this.focusedState = mutableState;
        this.iconSize = f;
        this.icon = icon;
        this.label = str;
        this.labelSize = f2;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        // The body runs unless the low two bits of the changed mask equal 2 and the composer is
        // skipping. For example, mask 2 with skipping true goes to skipToGroupEnd. Mask 3 gives 3
        // & 3 = 3, so the body always runs.
        if ((((Number) obj2).intValue() & 3) != 2 || !((androidx.compose.runtime.ComposerImpl) composer).getSkipping()) {
            androidx.compose.runtime.ComposerImpl composerImpl = (androidx.compose.runtime.ComposerImpl) composer;
            // This group must be closed by endReplaceGroup before the next group opens. The
            // remembered slot read below belongs to this key.
            composerImpl.startReplaceGroup(-381986322);
            // The focus-properties object is rebuilt when enabled or canFocus changes or the slot
            // still holds androidx.compose.runtime.Composer.Companion.getEmpty(); otherwise the remembered one is reused.
            boolean changed = composerImpl.changed(this.enabled) | composerImpl.changed(this.canFocus);
            Object remembered = composerImpl.rememberedValue();
            if (changed || remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                remembered = new FocusPropertiesSetter(1, this.enabled, this.canFocus);
                composerImpl.updateRememberedValue(remembered);
            }
            kotlin.jvm.functions.Function1 focusProperties = (kotlin.jvm.functions.Function1) remembered;
            composerImpl.endReplaceGroup();
            // Despite the name, this is the caller's modifier with focusProperties applied, not a
            // focus-change listener.
            androidx.compose.ui.Modifier onFocusChanged = androidx.compose.ui.focus.FocusPropertiesKt.focusProperties(this.modifier, focusProperties);
            androidx.compose.ui.Modifier modifier = androidx.compose.ui.Modifier.Companion;
            androidx.compose.ui.focus.FocusRequester playerControlsView = this.playerControlsView;
            // With no FocusRequester, Modifier.Companion is chained. It is the empty modifier, so
            // then() adds nothing.
            androidx.compose.ui.Modifier focusModifier = onFocusChanged.then(playerControlsView != null ? androidx.compose.ui.focus.FocusRequesterModifierKt.focusRequester(modifier, playerControlsView) : modifier);
            // A second replace group holds the focus-change callback separately from the
            // focus-properties object.
            composerImpl.startReplaceGroup(-381980523);
            kotlin.jvm.functions.Function0 function0 = this.onFocus;
            androidx.compose.runtime.MutableState mutableState = this.focusedState;
            // The callback is keyed only on onFocus. A different focusedState passed with the same
            // onFocus keeps the StateCallback built earlier.
            boolean callbackChanged = composerImpl.changed(function0);
            Object remembered2 = composerImpl.rememberedValue();
            if (callbackChanged || remembered2 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                remembered2 = new StateCallback(function0, mutableState, 2);
                composerImpl.updateRememberedValue(remembered2);
            }
            kotlin.jvm.functions.Function1 onFocusChanged2 = (kotlin.jvm.functions.Function1) remembered2;
            composerImpl.endReplaceGroup();
            // The listener wraps the whole chain, so the final order is focusProperties, then
            // focusRequester, then onFocusChanged.
            androidx.compose.ui.Modifier surfaceModifier = androidx.compose.ui.focus.FocusChangedModifierKt.onFocusChanged(focusModifier, onFocusChanged2);
            // The Int overload of RoundedCornerShape takes a percentage, so corners are rounded by
            // 14 percent of the shape's size.
            androidx.compose.foundation.shape.RoundedCornerShape shape = androidx.compose.foundation.shape.RoundedCornerShapeKt.RoundedCornerShape(14);
            // ARGB values: 0x00000000 is fully transparent and 0xFFFFFFFF is opaque white. The
            // transparent colour is passed in two argument positions of ClickableSurface.
            long surfaceColor = androidx.compose.ui.graphics.ColorKt.Color(0x00000000L);
            long contentColor = androidx.compose.ui.graphics.ColorKt.Color(0xFFFFFFFFL);
            // The content lambda is remembered under a fixed key with tracking on. TvCardContent8
            // receives the sizes, icon, label, enabled flag, index and focusedState captured by
            // this object. The trailing three ints are forwarded as given.
            ChipComponents.ClickableSurface(this.onClick, null, surfaceModifier, this.enabled, shape, surfaceColor, contentColor, 1.0f, surfaceColor, null, null, (kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(1121824217, true, new TvCardContent8(this.iconSize, this.icon, this.label, this.enabled, this.labelSize, this.index, mutableState), composerImpl, 54), composerImpl, 115015680, 48, 1538);
        } else {
            ((androidx.compose.runtime.ComposerImpl) composer).skipToGroupEnd();
        }
        // Both branches return Unit, which is the Function2 contract for a composable body.
        return kotlin.Unit.INSTANCE;
    }
}
