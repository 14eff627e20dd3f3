/*
 * Supplier that returns WindowInfo.isWindowFocused for the captured window, boxed as a Boolean.
 * Both switch branches do the same thing, so kind does not change the result.
 */
package app.media2;

public final class ProviderInvokeAction implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public ProviderInvokeAction(androidx.compose.ui.platform.WindowInfo source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.source.isWindowFocused();
            default:
                return this.source.isWindowFocused();
        }
    }

    public final androidx.compose.ui.platform.WindowInfo source;
}
