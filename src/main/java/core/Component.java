package core;

/**
 * A piece of the event bus (a dispatcher or a handler invocation) and the bus context it was made
 * in. Pieces that wrap another piece take that piece's context.
 */
public abstract class Component {
    public final Object context;

    public Component(final Object context) {
        this.context = context;
    }
}
