/*
 * I/O error with a fixed message for a rejected nearby sign-in request.
 */
package app.media2;

import java.io.IOException;

public final class NearbySignInException extends IOException {
    public NearbySignInException() {
        super("Invalid nearby sign-in request");
    }
}
