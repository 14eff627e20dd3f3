package app.media2;

public abstract class SharedFlowHolder {

    /**
     * Created once, when the class loads. The state field below wraps this same instance.
     */
    public static final jj.y0_2 sharedFlow = jj.z0_2.b(1, 5, null);
    public static final jj.s0_2 sharedFlowState = new jj.s0_2(SharedFlowHolder.sharedFlow);

}
