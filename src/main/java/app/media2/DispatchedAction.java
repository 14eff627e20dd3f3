/*
 * Holds the arguments of one composable call and replays that call when Compose invokes the lambda
 * with a composer. Five constructors, one per argument shape, set kind and spread their values
 * over shared untyped slots. invoke switches on kind, casts the slots back and calls
 * LocalFileSection, VideoPlayer, subtitleLanguageContent, captureOptionCard or TriStateCheckbox.
 * Each branch re-sends the saved changed flags with bit 0 set through updateChangedFlags, and
 * reads obj2 only to check that it is an Integer.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Function;
import kotlin.Unit;
import java.io.File;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DispatchedAction implements Function2 {
    /**
     * The values mean 0 file section, 1 video player, 2 subtitle language content, 3 capture
     * option card and 4 tri-state checkbox. Kind 4 is served by the default branch of invoke.
     */
    public final int kind;
    /**
     * input, name, label, extra, callback and handler change type with kind. Each constructor and
     * its switch branch must agree on which slot holds which argument, or the casts in invoke
     * throw ClassCastException.
     */
    public final Object input;
    public final boolean flag;
    public final Object name;
    public final Object label;
    public final Object extra;
    public final Function callback;
    public final Object handler;
    /**
     * The changed flags of the original call, kept for the replay.
     */
    public final int flags;

    /**
     * Kind 2: the value-change callback goes in extra, onDismiss in callback and onTitleClick in
     * handler.
     */
    public DispatchedAction(RayLanguageDirectoryState model, boolean isVisible, String title, String subtitle, kotlin.jvm.functions.Function1 onValueChange, Function0 onDismiss, Function0 onTitleClick, int changed) {
        this.kind = 2;
        this.input = model;
        this.flag = isVisible;
        this.name = title;
        this.label = subtitle;
        this.extra = onValueChange;
        this.callback = onDismiss;
        this.handler = onTitleClick;
        this.flags = changed;
    }

    @Override
    public Object invoke(Object obj1, Object obj2) {
        switch(this.kind) {
            case 0: {
                File model = (File)this.input;
                String title = (String)this.name;
                String subtitle = (String)this.label;
                RayActivationSession handler = (RayActivationSession)this.handler;
                String description = (String)this.extra;
                Function0 onDismiss = (Function0)this.callback;
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                // ORs bit 0 into the saved flags before updateChangedFlags; obj2 is not used
                // beyond the Integer check.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                MediaUtils.LocalFileSection(model, this.flag, title, subtitle, handler, description, onDismiss, composer, changed);
                break;
            }
            case 1: {
                String title = (String)this.name;
                String subtitle = (String)this.label;
                String description = (String)this.extra;
                String source = (String)this.input;
                kotlin.jvm.functions.Function1 onValueChange = (kotlin.jvm.functions.Function1)this.handler;
                kotlin.jvm.functions.Function1 onResult = (kotlin.jvm.functions.Function1)this.callback;
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Here input holds the source string rather than a model, and handler and callback
                // are both Function1.
                IconRendererKt.VideoPlayer(title, subtitle, description, this.flag, source, onValueChange, onResult, composer, changed);
                break;
            }
            case 2: {
                RayLanguageDirectoryState model = (RayLanguageDirectoryState)this.input;
                String title = (String)this.name;
                String subtitle = (String)this.label;
                kotlin.jvm.functions.Function1 description = (kotlin.jvm.functions.Function1)this.extra;
                Function0 onDismiss = (Function0)this.callback;
                Function0 onTitleClick = (Function0)this.handler;
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AccountSettingsScreens.subtitleLanguageContent(model, this.flag, title, subtitle, description, onDismiss, onTitleClick, composer, changed);
                break;
            }
            case 3: {
                androidx.compose.ui.graphics.vector.ImageVector icon = (androidx.compose.ui.graphics.vector.ImageVector)this.input;
                String title = (String)this.name;
                String subtitle = (String)this.label;
                String description = (String)this.extra;
                Modifier modifier = (Modifier)this.handler;
                Function0 onClick = (Function0)this.callback;
                Composer composer = (Composer)obj1;
                ((Integer)obj2).intValue();
                // Same flag handling as the other branches. obj2 was unboxed with intValue instead
                // of getClass, which still fails on a null or non-Integer value.
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                RecordingScreenKt.captureOptionCard(icon, title, subtitle, description, this.flag, modifier, onClick, composer, changed);
                break;
            }
            default: {
                // Kind 4: name and label hold the two Stroke values, extra the modifier and
                // handler the CheckboxColors. flag is passed right after the modifier, and the
                // trailing null and 0 are fixed.
                androidx.compose.ui.state.ToggleableState model = (androidx.compose.ui.state.ToggleableState)this.input;
                Function0 onDismiss = (Function0)this.callback;
                androidx.compose.ui.graphics.drawscope.Stroke first = (androidx.compose.ui.graphics.drawscope.Stroke)this.name;
                androidx.compose.ui.graphics.drawscope.Stroke second = (androidx.compose.ui.graphics.drawscope.Stroke)this.label;
                Modifier modifier = (Modifier)this.extra;
                androidx.compose.material3.CheckboxColors handler = (androidx.compose.material3.CheckboxColors)this.handler;
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                int changed = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                androidx.compose.material3.CheckboxKt.TriStateCheckbox(model, onDismiss, first, second, modifier, this.flag, handler, null, composer, changed, 0);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Kind 0: the RayActivationSession goes in handler and the description string in extra.
     */
    public DispatchedAction(File model, boolean isVisible, String title, String subtitle, RayActivationSession handler, String description, Function0 onDismiss, int changed) {
        this.kind = 0;
        this.input = model;
        this.flag = isVisible;
        this.name = title;
        this.label = subtitle;
        this.handler = handler;
        this.extra = description;
        this.callback = onDismiss;
        this.flags = changed;
    }

    /**
     * Kind 1: title, subtitle and description fill name, label and extra, the source string fills
     * input, and the two Function1 callbacks fill handler and callback.
     */
    public DispatchedAction(String title, String subtitle, String description, boolean isVisible, String source, kotlin.jvm.functions.Function1 onValueChange, kotlin.jvm.functions.Function1 onResult, int changed) {
        this.kind = 1;
        this.name = title;
        this.label = subtitle;
        this.extra = description;
        this.flag = isVisible;
        this.input = source;
        this.handler = onValueChange;
        this.callback = onResult;
        this.flags = changed;
    }

    /**
     * Kind 4: the click callback goes in callback, the two Strokes in name and label.
     */
    public DispatchedAction(androidx.compose.ui.state.ToggleableState model, Function0 onDismiss, androidx.compose.ui.graphics.drawscope.Stroke first, androidx.compose.ui.graphics.drawscope.Stroke second, Modifier modifier, boolean isVisible, androidx.compose.material3.CheckboxColors handler, int changed) {
        this.kind = 4;
        this.input = model;
        this.callback = onDismiss;
        this.name = first;
        this.label = second;
        this.extra = modifier;
        this.flag = isVisible;
        this.handler = handler;
        this.flags = changed;
    }

    /**
     * Kind 3: the modifier goes in handler and onClick in callback.
     */
    public DispatchedAction(androidx.compose.ui.graphics.vector.ImageVector icon, String title, String subtitle, String description, boolean isVisible, Modifier modifier, Function0 onClick, int changed) {
        this.kind = 3;
        this.input = icon;
        this.name = title;
        this.label = subtitle;
        this.extra = description;
        this.flag = isVisible;
        this.handler = modifier;
        this.callback = onClick;
        this.flags = changed;
    }
}
