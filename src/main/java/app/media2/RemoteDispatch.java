/*
 * Immutable pair of a consumed flag and an optional KeyBinding, with value equality over both.
 */
package app.media2;

public final class RemoteDispatch {
    public final boolean consumed;
    public final KeyBinding action;

    public RemoteDispatch(boolean bl, KeyBinding remoteAction) {
        this.consumed = bl;
        this.action = remoteAction;
    }

    /**
     * Defaults to not consumed with a null action.
     */
    public RemoteDispatch() {
        this(false, null);
    }

    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof RemoteDispatch)) {
            return false;
        }
        object = (RemoteDispatch)object;
        // Actions compare by reference, so two instances are equal only when they hold the same
        // KeyBinding object or both hold null.
        return this.consumed == ((RemoteDispatch)object).consumed && this.action == ((RemoteDispatch)object).action;
    }

    public final int hashCode() {
        int n = Boolean.hashCode(this.consumed);
        KeyBinding remoteAction = this.action;
        int n2 = remoteAction == null ? 0 : remoteAction.hashCode();
        // For example, consumed false with a null action gives 1237 * 31 + 0 = 38347.
        return n * 31 + n2;
    }

    public final String toString() {
        boolean bl = this.consumed;
        KeyBinding remoteAction = this.action;
        return "RayRemoteDispatch(consumed=" + bl + ", action=" + (Object)remoteAction + ")";
    }
}
