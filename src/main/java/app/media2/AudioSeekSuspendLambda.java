package app.media2;

import java.io.IOException;

public final class AudioSeekSuspendLambda extends ni.j implements vi.g_2 {

    public v7.n_2 extractor;

    public v7.j input;

    public AudioReadState state;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        v7.n_2 extractor = (v7.n_2) obj;
        v7.j track = (v7.j) obj2;
        AudioReadState state = (AudioReadState) obj3;
        li.d_2 continuation = (li.d_2) obj4;
        // Each call gets a new instance, so concurrent calls never share extractor, input or
        // state.
        AudioSeekSuspendLambda audioSeekSuspendLambda = new AudioSeekSuspendLambda(4, continuation);
        audioSeekSuspendLambda.extractor = extractor;
        audioSeekSuspendLambda.input = track;
        audioSeekSuspendLambda.state = state;
        return audioSeekSuspendLambda.invokeSuspend(hi.a0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            mi.a_2 coroutineSingletons = mi.a_2.COROUTINE_SUSPENDED;
            kd.xc_2.c(obj);
            v7.n_2 videoSource = this.extractor;
            v7.j trackSource = this.input;
            AudioReadState queue = this.state;
            // A single seek-position holder is reused for every read call.
            v7.z_2 seekParams = new v7.z_2(0);
            while (true) {
                // The loop stops as soon as the read state reports finished, even if the input has
                // more data.
                if (queue.isFinished()) {
                    break;
                }
                gj.f1_2.k(getContext());
                int sampleInfo = videoSource.b(trackSource, seekParams);
                // A result of -1 ends the loop, 1 asks for a seek and is rejected with an error,
                // and any other value reads again.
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
            // The frame count is whatever the state gathered, including when the loop stopped
            // early.
            return new Long(queue.getFrameCount());
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public AudioSeekSuspendLambda(int arity, li.d_2 continuation) {
        super(arity, continuation);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
