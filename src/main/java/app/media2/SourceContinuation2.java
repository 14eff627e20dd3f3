package app.media2;

public final class SourceContinuation2 extends ni.c_2 {
    public ResultCollector L$0;
    public int I$0;
    public Object result;
    public int label;
    public final ResultCollector source;

    public SourceContinuation2(ResultCollector source, li.d_2 continuation) {
        super(continuation);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label is set before re-entering source.applyResult with this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return source.applyResult(false, this);
    }
}
