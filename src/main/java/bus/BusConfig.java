package bus;

/**
 * The envelope a wrapped event travels in to handlers that take envelopes; payload is the event.
 */
public final class BusConfig {
    public final int kind;

    public Object payload;

    public BusConfig(final int kind) {
        this.kind = kind;
    }
}
