/*
 * Limits concurrent runLimited work to four through a semaphore on one shared instance.
 */
package app.media2;

import app.dispatch2.MergedProducer;
import java.util.concurrent.Semaphore;

public final class RequestGate {

    public final Semaphore semaphore = new Semaphore(4); // Up to 4 concurrent requests
    public static final RequestGate instance = new RequestGate();

    public static RayContentStream runLimited(RequestGate requestGate, kotlin.jvm.functions.Function0 block) throws ContentReadException {
        Semaphore sem = requestGate.semaphore;

        // tryAcquire never waits: when four permits are held, a fifth call fails at once with
        // Busy.
        if (!sem.tryAcquire()) {
            throw new ContentReadException(ContentReadReason.Busy);
        }

        StreamHandle pipe;
        // If the block throws, the permit is returned before the error propagates; on success the
        // permit stays held after this method returns.
        try {
            pipe = (StreamHandle) block.invoke();
        } catch (Throwable e) {
            sem.release();
            throw e;
        }
        try {
            return new RayContentStream(pipe, new MergedProducer(26, requestGate));
        } catch (Throwable e) {
            // Close the opened pipe and free the permit; failures while doing so are ignored
            try {
                pipe.closer.invoke();
            } catch (Exception ignored) {
            } finally {
                sem.release();
            }
            throw e;
        }
    }
}
