/*
 * Keeps the locals of AudioDecoder.writeDashSegments across suspension points: files, iterators,
 * callbacks, counters and the decoder that owns the call. Resuming stores the incoming result and
 * calls writeDashSegments again with every argument null and this object, so progress comes from
 * label and the fields here.
 */
package app.media2;

import java.io.File;
import java.util.Iterator;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function6;

public final class FileCopyContinuation extends ContinuationImpl {
    public File backupFile;
    public int count;
    public Object current;
    public Object currentEntry;
    public AudioDecoder loader;
    public Object pending;
    public AudioExtractor reader;
    public int retries;
    public Function6 step;
    public RayDashAudioPlan sink;
    public File sourceFile;
    public File targetFile;
    public File tempFile;
    public Function1 callback;
    public Iterator fileIterator;
    public Iterator entries;
    public Function1 secondCallback;
    public int total;
    public int index;
    /**
     * owner is the only field this class's constructor sets; the rest start as null or zero.
     */
    public final AudioDecoder owner;
    public Object result;
    public int label;

    public FileCopyContinuation(AudioDecoder audioDecoder, ContinuationImpl continuation) {
        super(continuation);
        this.owner = audioDecoder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the state machine as resumed
        this.label |= Integer.MIN_VALUE;
        Object writeDashSegments = this.owner.writeDashSegments(null, null, null, null, null, null, this);
        return writeDashSegments;
    }
}
