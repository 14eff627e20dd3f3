/*
 * Resumption state for AudioDecoder.extractAudioTrack. When resumed, it records the result, sets
 * the sign bit of label, and calls extractAudioTrack again with null arguments and itself as the
 * continuation.
 */
package app.media2;

import java.io.File;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FileSuspendContinuation extends ContinuationImpl {
    public AudioDecoder decoder;
    public File file;
    public WavAudioWriter outputStream;
    public AudioTrackSelection extractor;
    public DashAudioSelection track;
    public AudioExtractor trackIndex;

    public Object result;
    public int label;

    public final AudioDecoder owner;

    public FileSuspendContinuation(AudioDecoder audioDecoder, ContinuationImpl continuation) {
        super(continuation);
        this.owner = audioDecoder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting only the top bit keeps the low bits intact: a label of 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return this.owner.extractAudioTrack(null, null, null, this);
    }
}
