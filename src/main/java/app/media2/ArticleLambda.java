/*
 * Restart callback for the studio queue composable. It holds every argument of one call to
 * StudioRender.studioQueueContent and, when Compose invokes it with a Composer, repeats that call
 * with the same values. The fields are captured once in the constructor and are final, so a re-run
 * sees the values of the composition that created it.
 */
package app.media2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import java.lang.Object;
import java.lang.String;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ArticleLambda implements Function2 {
    public final List items;
    public final app.media2.StudioTvPlan plan;
    public final List codes;
    public final boolean busy;
    public final boolean ready;
    public final String name;
    public final String label;
    public final app.media2.JobStatus2 status;
    public final Function0 action1;
    public final Function0 action2;
    public final Function0 action3;
    public final Function0 action4;
    public final Function0 action5;
    public final Function1 onChange;
    public final Function0 action6;
    /**
     * Change mask of the captured call; invoke sets its bit 0 and passes it through
     * updateChangedFlags rather than using it raw.
     */
    public final int flags;

    public ArticleLambda(List items, app.media2.StudioTvPlan plan, List codes, boolean busy, boolean ready, String name, String label, app.media2.JobStatus2 status, Function0 action1, Function0 action2, Function0 action3, Function0 action4, Function0 action5, Function1 onChange, Function0 action6, int flags) {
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

    @Override // Function2
    public final Object invoke(Object p0, Object p1) {
        // Passes the captured fields in the order they were given to the constructor, then the
        // Composer and the adjusted mask. A new parameter on studioQueueContent needs a matching
        // field, a constructor argument and a position here.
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
            (RecomposeScopeImplKt.updateChangedFlags(this.flags | 1)));
        return Unit.INSTANCE;
    }
}
