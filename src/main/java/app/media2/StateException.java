/*
 * An IOException that carries a FailureType for callers that catch it. It sets no message.
 */
package app.media2;

import java.io.IOException;

public final class StateException extends IOException {
    public final FailureType state;

    public StateException(FailureType state) {
        this.state = state;
    }
}
