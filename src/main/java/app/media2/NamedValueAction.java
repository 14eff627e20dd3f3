/*
 * Deferred call of onPair with the profile id first and the captured text second; both variants do
 * the same.
 */
package app.media2;

// Closure over two values, passed as a 0-arg Function0.
public final class NamedValueAction implements kotlin.jvm.functions.Function0 {

    public final int variant;
    public final kotlin.jvm.functions.Function2 onPair;
    public final RayGuardianProfile holder;
    public final String text;

    public NamedValueAction(kotlin.jvm.functions.Function2 onPair, RayGuardianProfile holder, String text, int variant) {
        this.onPair = onPair;
        this.holder = holder;
        this.text = text;
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                String id = text;
                // holder.id is read at each invocation, not at construction, so holder must be
                // non-null by then or NullPointerException is thrown.
                String profileId = holder.id;
                onPair.invoke(profileId, id);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                String id = text;
                String profileId = holder.id;
                onPair.invoke(profileId, id);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
