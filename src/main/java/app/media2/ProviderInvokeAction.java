package app.media2;

public final class ProviderInvokeAction implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public ProviderInvokeAction(d4.f2_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * Every kind returns the result of the same call on source.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.source.a();
            default:
                return this.source.a();
        }
    }

    public final d4.f2_2 source;
}
