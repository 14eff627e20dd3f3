/*
 * Composable Function2 that draws ChannelRenderer.render for one captured state and two flags. It
 * skips its body when Compose reports unchanged input and the composer is skipping.
 */
package app.media2;

public final class CompositionLambda implements kotlin.jvm.functions.Function2 {
    public final androidx.compose.runtime.MutableState state;
    public final boolean flagA;
    public final boolean flagB;

    public CompositionLambda(final androidx.compose.runtime.MutableState state, final boolean flagA, final boolean flagB) {
        super();
        this.state = state;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public final Object invoke(Object obj0, Object obj1) {
        final androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer)obj0;
        int i3 = ((Number)obj1).intValue();
        // The low two bits equal 2 only when the caller reports nothing changed. Only then may the
        // body be skipped, and only if the composer is skipping.
        if ((i3 & 0x3) == 0x2) {
            final androidx.compose.runtime.ComposerImpl impl = (androidx.compose.runtime.ComposerImpl)composer;
            if (impl.getSkipping()) {
                impl.skipToGroupEnd();
            } else {
                ChannelRenderer.render(this.state, false, this.flagA, this.flagB, null, composer, 0, 18);
            }
        } else {
            // Same render call as the non-skipping path above, so both paths draw the same output.
            ChannelRenderer.render(this.state, false, this.flagA, this.flagB, null, composer, 0, 18);
        }
        return kotlin.Unit.INSTANCE;
    }
}
