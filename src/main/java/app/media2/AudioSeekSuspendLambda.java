/*
 * Runs a media3 Extractor over an input until the ExtractorOutputTrack reports that it is prepared
 * or the input ends, then returns the duration that output collected, as a boxed Long. invoke is
 * the entry point: it builds a fresh instance for the given continuation, stores the three
 * arguments in fields and runs invokeSuspend at once, which reads them back. Cancellation is
 * checked before every read, and a seek request from the extractor ends the run with an
 * IOException.
 */
package app.media2;

import java.io.IOException;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.PositionHolder;
import kotlinx.coroutines.JobKt;

public final class AudioSeekSuspendLambda extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {

    public Extractor extractor;

    public ExtractorInput input;

    public ExtractorOutputTrack state;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        // The four arguments arrive untyped in the order extractor, input, output state,
        // continuation; reordering them makes these casts throw ClassCastException.
        Extractor extractor = (Extractor) obj;
        ExtractorInput track = (ExtractorInput) obj2;
        ExtractorOutputTrack state = (ExtractorOutputTrack) obj3;
        Continuation continuation = (Continuation) obj4;
        AudioSeekSuspendLambda audioSeekSuspendLambda = new AudioSeekSuspendLambda(4, continuation);
        audioSeekSuspendLambda.extractor = extractor;
        audioSeekSuspendLambda.input = track;
        audioSeekSuspendLambda.state = state;
        return audioSeekSuspendLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultKt.throwOnFailure(obj);
            Extractor videoSource = this.extractor;
            ExtractorInput trackSource = this.input;
            ExtractorOutputTrack queue = this.state;
            // Receives the target position whenever read returns a seek request; one holder is
            // created and reused for every read.
            PositionHolder seekParams = new PositionHolder();
            while (true) {
                // The loop stops as soon as the output is prepared, even if the input has more
                // data.
                if (queue.isPrepared()) {
                    break;
                }
                // Throws CancellationException once the coroutine's job is cancelled, so a long
                // parse stops between reads.
                JobKt.ensureActive(getContext());
                int sampleInfo = videoSource.read(trackSource, seekParams);
                // Media3 result codes: -1 (end of input) leaves the loop, and 1 (seek) throws
                // instead of repositioning the input. Any other value, such as 0 (continue), reads
                // again.
                if (sampleInfo != -1) {
                    if (sampleInfo != 1) {
                        continue;
                    } else {
                        throw new IOException("The video requested an unsupported audio seek.");
                    }
                } else {
                    break;
                }
            }
            // The duration is whatever the output gathered, including when the loop stopped
            // early (the output throws when it could not verify the timeline).
            return new Long(queue.getGetDurationUs());
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public AudioSeekSuspendLambda(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
