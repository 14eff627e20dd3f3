/*
 * Restart callback for the account-details composable. It captures twenty arguments of one
 * ConstantsKt.accountDetails call and replays them when Compose invokes it with a Composer. The
 * fields are assigned from the constructor parameters in order and passed back in that same order,
 * so positions, not field names, tie each value to the callee's parameters; line6 holds a
 * RaySeatState, not a String.
 */
package app.media2;

public final class ConversationLambda implements kotlin.jvm.functions.Function2 {
    public final java.lang.String title;

    public final app.media2.RayActivationSession session;

    public final java.lang.String step;

    /**
     * Ninth constructor argument; it is passed ninth too, after line5, although it is declared
     * before line1.
     */
    public final app.media2.RaySeatState line6;

    public final java.lang.String line1;

    public final java.lang.String line2;

    public final java.lang.String line3;

    public final java.lang.String line4;

    public final java.lang.String line5;

    public final boolean active;

    /**
     * onChange1 to onChange4 and onChange5 to onChange6 are Function1 callbacks, and action1 to
     * action4 are Function0. The call keeps the two Function1 groups split around the actions.
     */
    public final kotlin.jvm.functions.Function1 onChange1;

    public final kotlin.jvm.functions.Function1 onChange2;

    public final kotlin.jvm.functions.Function1 onChange3;

    public final kotlin.jvm.functions.Function1 onChange4;

    public final kotlin.jvm.functions.Function0 action1;

    public final kotlin.jvm.functions.Function0 action2;

    public final kotlin.jvm.functions.Function0 action3;

    public final kotlin.jvm.functions.Function0 action4;

    public final kotlin.jvm.functions.Function1 onChange5;

    public final kotlin.jvm.functions.Function1 onChange6;

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1) {
        // Passes a fixed change mask (1 through updateChangedFlags) and 0 as the last argument
        // instead of any stored mask, so the re-run does not depend on the caller's flags.
        app.media2.ConstantsKt.accountDetails(
            this.title,
            this.session,
            this.step,
            this.line1,
            this.line2,
            this.line3,
            this.line4,
            this.line5,
            this.line6,
            this.active,
            this.onChange1,
            this.onChange2,
            this.onChange3,
            this.onChange4,
            this.action1,
            this.action2,
            this.action3,
            this.action4,
            this.onChange5,
            this.onChange6,
            (androidx.compose.runtime.Composer)p0,
            (androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1)), 0);
        return kotlin.Unit.INSTANCE;
    }

    /**
     * p0 to p19 map one-to-one onto the fields in the order the call in invoke reads them.
     */
    public ConversationLambda(java.lang.String p0, app.media2.RayActivationSession p1, java.lang.String p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6, java.lang.String p7, app.media2.RaySeatState p8, boolean p9, kotlin.jvm.functions.Function1 p10, kotlin.jvm.functions.Function1 p11, kotlin.jvm.functions.Function1 p12, kotlin.jvm.functions.Function1 p13, kotlin.jvm.functions.Function0 p14, kotlin.jvm.functions.Function0 p15, kotlin.jvm.functions.Function0 p16, kotlin.jvm.functions.Function0 p17, kotlin.jvm.functions.Function1 p18, kotlin.jvm.functions.Function1 p19, int p20) {
        this.title = p0;
        this.session = p1;
        this.step = p2;
        this.line1 = p3;
        this.line2 = p4;
        this.line3 = p5;
        this.line4 = p6;
        this.line5 = p7;
        this.line6 = p8;
        this.active = p9;
        this.onChange1 = p10;
        this.onChange2 = p11;
        this.onChange3 = p12;
        this.onChange4 = p13;
        this.action1 = p14;
        this.action2 = p15;
        this.action3 = p16;
        this.action4 = p17;
        this.onChange5 = p18;
        this.onChange6 = p19;
    }
}
