/*
 * A no-argument callback that runs either the first action or, failing that, up to two fallback
 * actions, then returns Unit.
 */
package app.media2;

public final class ConditionalInvoker implements kotlin.jvm.functions.Function0 {
    public final boolean showFirst;
    public final kotlin.jvm.functions.Function0 first;
    public final boolean showSecond;
    public final kotlin.jvm.functions.Function0 second;
    public final boolean showThird;
    public final kotlin.jvm.functions.Function0 third;

    public ConditionalInvoker(boolean showFirst, kotlin.jvm.functions.Function0 first, boolean showSecond, kotlin.jvm.functions.Function0 second, boolean showThird, kotlin.jvm.functions.Function0 third) {
        this.showFirst = showFirst;
        this.first = first;
        this.showSecond = showSecond;
        this.second = second;
        this.showThird = showThird;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // showFirst takes priority: when it is true, second and third are skipped even if their
        // flags are set. Otherwise each runs only if its own flag is set, second before third, so
        // both, one or neither may run. For example, the flags false, true, true run second and
        // then third.
        if (showFirst) {
            first.invoke();
        } else {
            if (showSecond) {
                second.invoke();
            }
            if (showThird) {
                third.invoke();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
