package app.media2;

import org.json.JSONException;

public final class JsonSuspendStateMachine extends ni.c_2 {

    public Object result;
    public int label;

    public JsonSuspendStateMachine(li.d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) throws JSONException {
        this.result = result;
        // Sets the sign bit of label before re-entering fetchCapabilities. That call can throw
        // JSONException, so this method declares it too.
        this.label |= Integer.MIN_VALUE;
        return AudioDecoder.fetchCapabilities(null, null, this);
    }
}
