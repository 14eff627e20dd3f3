/*
 * Coroutine continuation for ChunkUploader.upload whose fields keep the JSON object, request, file
 * and byte data across a suspension; on resume it stores the result, sets the label's sign bit and
 * re-enters upload with null arguments and itself as the continuation.
 */
package app.media2;

import java.io.File;

import org.json.JSONObject;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class JsonFileContinuation extends ContinuationImpl {
    public JSONObject json;
    public UploadStorage request;
    public File file;
    public byte[] data;
    public Object result;
    public int label;

    public JsonFileContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ChunkUploader.upload(null, null, null, null, null, null, null, this);
    }
}
