/*
 * Saved state for a suspended AudioDubber.writeToFile call. It keeps the open output stream and
 * the resume label across suspension.
 */
package app.media2;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

// Continuation for writing output
public final class OutputContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final AudioDubber owner;
    public FileOutputStream outputStream;
    public Object result;
    public int label;

    public OutputContinuation(AudioDubber dubber, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);

        this.owner = dubber;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption. writeToFile is re-entered with null arguments and reads
        // what it needs from this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.writeToFile(null, null, null, this);
    }
}
