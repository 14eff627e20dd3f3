/*
 * Click handler that passes a seat's installationId to a callback when invoked. Both branches of
 * the switch do the same thing, so caseIndex does not change the outcome. The id is read at call
 * time from the stored SeatDevice, and a null seat or callback would throw NullPointerException
 * there.
 */
package app.media2;

public final class StringCallbackLambda implements kotlin.jvm.functions.Function0 {
    public final int caseIndex;

    public final kotlin.jvm.functions.Function1 callback;

    public final app.media2.SeatDevice value;

    @Override
    public final java.lang.Object invoke() {
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        switch (this.caseIndex) {
            case 0: {
                kotlin.jvm.functions.Function1 callback = this.callback;
                java.lang.String installationId = this.value.installationId;
                callback.invoke(installationId);
                break;
            }
            default: {
                kotlin.jvm.functions.Function1 callback = this.callback;
                java.lang.String installationId = this.value.installationId;
                callback.invoke(installationId);
                break;
            }
        }
        return result;
    }

    /**
     * Stores the callback and the seat; nothing is called until invoke.
     */
    public StringCallbackLambda(kotlin.jvm.functions.Function1 onInstallationIdChanged, app.media2.SeatDevice seat, int caseIndex) {
        this.caseIndex = caseIndex;
        this.callback = onInstallationIdChanged;
        this.value = seat;
    }
}
