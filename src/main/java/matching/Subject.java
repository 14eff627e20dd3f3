package matching;

/**
 * The event a matcher is asked about.
 */
public final class Subject {
    public final Object value;

    public Subject(final Object value) {
        this.value = value;
    }
}
