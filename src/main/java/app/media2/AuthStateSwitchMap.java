/*
 * Fills an int array sized to the number of AuthStatus values once, at class load. Slot 0 gets 1,
 * slot 1 gets 2, and every other slot stays 0.
 */
package app.media2;

public abstract class AuthStateSwitchMap {
    public static final int[] $SwitchMap$app$media2$AuthStatus;

    static {
        int[] map = new int[AuthStatus.values().length];
        // If reading AuthorizationRequired throws NoSuchFieldError, the error is swallowed and the
        // slot keeps 0.
        try {
            AuthStatus status = AuthStatus.AuthorizationRequired;
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            AuthStatus status = AuthStatus.AuthorizationRequired;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$media2$AuthStatus = map;
    }
}
