package app.media2;

/**
 * Holds every argument of studioQueueContent so the call can run again with a new Composer taken
 * from p0. p1 is never read.
 */
public final class ArticleLambda implements kotlin.jvm.functions.Function2 {
    public final java.util.List items;
    public final app.media2.StudioTvPlan plan;
    public final java.util.List codes;
    public final boolean busy;
    public final boolean ready;
    public final java.lang.String name;
    public final java.lang.String label;
    public final app.media2.JobStatus2 status;
    public final kotlin.jvm.functions.Function0 action1;
    public final kotlin.jvm.functions.Function0 action2;
    public final kotlin.jvm.functions.Function0 action3;
    public final kotlin.jvm.functions.Function0 action4;
    public final kotlin.jvm.functions.Function0 action5;
    public final kotlin.jvm.functions.Function1 onChange;
    public final kotlin.jvm.functions.Function0 action6;
    public final int flags;

    /**
     * Arguments are stored one to one in the order that invoke passes them back.
     */
    public ArticleLambda(java.util.List items, app.media2.StudioTvPlan plan, java.util.List codes, boolean busy, boolean ready, java.lang.String name, java.lang.String label, app.media2.JobStatus2 status, kotlin.jvm.functions.Function0 action1, kotlin.jvm.functions.Function0 action2, kotlin.jvm.functions.Function0 action3, kotlin.jvm.functions.Function0 action4, kotlin.jvm.functions.Function0 action5, kotlin.jvm.functions.Function1 onChange, kotlin.jvm.functions.Function0 action6, int flags) {
        this.items = items;
        this.plan = plan;
        this.codes = codes;
        this.busy = busy;
        this.ready = ready;
        this.name = name;
        this.label = label;
        this.status = status;
        this.action1 = action1;
        this.action2 = action2;
        this.action3 = action3;
        this.action4 = action4;
        this.action5 = action5;
        this.onChange = onChange;
        this.action6 = action6;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1) {
        // Fields go out in declaration order, and flags goes out with bit 0 set. For example,
        // flags 6 becomes 7, and 7 stays 7.
        app.media2.StudioRender.studioQueueContent(
            this.items,
            this.plan,
            this.codes,
            this.busy,
            this.ready,
            this.name,
            this.label,
            this.status,
            this.action1,
            this.action2,
            this.action3,
            this.action4,
            this.action5,
            this.onChange,
            this.action6,
            (androidx.compose.runtime.Composer)p0,
            (r2.b_2.I(this.flags | 1)));
        return kotlin.Unit.INSTANCE;
    }
}
