/*
 * Pairs a suspend task to run with the DispatchAction named abandoned, and compares requests by
 * both.
 */
package app.media2;

import app.media.DispatchAction;

public final class WriteRequest {
    public final SuspendTask run;
    public final DispatchAction abandoned;

    public WriteRequest(SuspendTask suspendTask, DispatchAction dispatchAction) {
        this.run = suspendTask;
        this.abandoned = dispatchAction;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof WriteRequest) {
            WriteRequest writeRequest = (WriteRequest) obj;
            // Both the task and the action must be equal for two requests to match.
            if (this.run.equals(writeRequest.run) && this.abandoned.equals(writeRequest.abandoned)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // With a run hash of 2 and an abandoned hash of 5, this gives 2*31+5 = 67.
        return this.abandoned.hashCode() + (this.run.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Write(run=" + this.run + ", abandoned=" + this.abandoned + ")";
    }
}
