/*
 * Wraps a settings profile section as a Compose lambda. The constructor captures a session, a
 * guardian state and seven callbacks. When Compose calls invoke with a Composer and a change mask,
 * those values go to AccountSettingsScreens.profileSection. The variant field picks a switch
 * branch, but every branch makes the same call with the same arguments, so the output is the same
 * for any variant value.
 */
package app.media2;

public final class ControlsContent implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final RayActivationSession session;
    public final RayGuardianState guardianState;
    /**
     * Callback handed to profileSection unchanged; this class never invokes it itself.
     */
    public final kotlin.jvm.functions.Function1 onValueChange;
    public final kotlin.jvm.functions.Function2 titleContent;
    public final kotlin.jvm.functions.Function2 bodyContent;
    public final kotlin.jvm.functions.Function2 actionsContent;
    public final kotlin.jvm.functions.Function0 onConfirm;
    public final kotlin.jvm.functions.Function0 onDismiss;

    /**
     * Each argument goes into the field of the same name. Nothing is reassigned afterwards, so
     * every later invoke draws with the values captured here.
     */
    public ControlsContent(RayActivationSession session, RayGuardianState guardianState, kotlin.jvm.functions.Function1 onValueChange, kotlin.jvm.functions.Function2 titleContent, kotlin.jvm.functions.Function2 bodyContent, kotlin.jvm.functions.Function2 actionsContent, kotlin.jvm.functions.Function0 onConfirm, kotlin.jvm.functions.Function0 onDismiss, int flags, int variant) {
        this.variant = variant;
        this.session = session;
        this.guardianState = guardianState;
        this.onValueChange = onValueChange;
        this.titleContent = titleContent;
        this.bodyContent = bodyContent;
        this.actionsContent = actionsContent;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                // The first argument must be a Composer, or the cast throws ClassCastException
                // before anything is drawn.
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                // The incoming change mask is read and dropped. A fixed constant passed through
                // updateChangedFlags goes to profileSection instead, so that call does not depend
                // on what the caller reported.
                AccountSettingsScreens.profileSection(this.session, this.guardianState, this.onValueChange, this.titleContent, this.bodyContent, this.actionsContent, this.onConfirm, this.onDismiss, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1572865));
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                AccountSettingsScreens.profileSection(this.session, this.guardianState, this.onValueChange, this.titleContent, this.bodyContent, this.actionsContent, this.onConfirm, this.onDismiss, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1572865));
                return kotlin.Unit.INSTANCE;
            }
            // Catches every variant other than 0 and 1, including negative values, and still makes
            // the identical call.
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
                ((Number) obj2).intValue();
                AccountSettingsScreens.profileSection(this.session, this.guardianState, this.onValueChange, this.titleContent, this.bodyContent, this.actionsContent, this.onConfirm, this.onDismiss, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1572865));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
