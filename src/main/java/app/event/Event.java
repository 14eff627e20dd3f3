/*
 * Pairs a required payload with a LoadState priority as an immutable value; equality, hashing and
 * toString all cover both fields.
 */
package app.event;

public final class Event {
    public final Object payload;
    public final LoadState priority;

    /**
     * Only the payload is null-checked; the priority is stored as given.
     */
    public Event(Object obj, LoadState loadState) {
        if (obj != null) {
            this.payload = obj;
            this.priority = loadState;
            return;
        }
        throw new NullPointerException("Null payload");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event event = (Event) obj;
        return this.payload.equals(event.payload) && this.priority.equals(event.priority);
    }

    @Override
    public final int hashCode() {
        // Folds both field hashes with a fixed multiplier, matching equals, which compares the
        // same two fields.
        return ((1000003 * 1000003 ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
