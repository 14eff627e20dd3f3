package app.media2;

public final class FetchContinuation extends ni.c_2 {
  public final RestoreQueue queue;
  public int label;
  public RestoreQueue source;
  public Object result;
  public pj.c_2 target;

  public FetchContinuation(RestoreQueue source, ni.c_2 continuation) {
    super(continuation);
    this.queue = source;
  }

  @Override
  public final Object invokeSuspend(Object value) {
    this.result = value;
    // Sets the sign bit of label and keeps its lower bits, then re-enters restore with this
    // object.
    this.label |= Integer.MIN_VALUE;
    return queue.restore(this);
  }
}
