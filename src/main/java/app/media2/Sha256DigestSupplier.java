/*
 * Supplies a new SHA-256 MessageDigest on each get, so callers never share digest state. Any
 * failure is rethrown unwrapped, even a checked one.
 */
package app.media2;

import java.security.MessageDigest;
import java.util.function.Supplier;

public final class Sha256DigestSupplier implements Supplier {
    @Override
    public final Object get() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        // Erasure makes this cast a no-op, so the original exception propagates unchanged.
        throw (T) exception;
    }
}
