/*
 * Immutable triple of a timestamp and two counts, compared by value on all three fields; toString
 * labels it Event.
 */
package app.media2;

// Value object for a single event: when it happened, how often, and how many characters.
public final class EventData {
    public final long time;
    public final int count;
    public final int characters;
    public EventData(long time, int count, int characters) {
        this.time = time;
        this.count = count;
        this.characters = characters;
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EventData)) return false;
        EventData o = (EventData) other;
        return this.time == o.time && this.count == o.count && this.characters == o.characters;
    }
    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31: for time 1, count 2 and characters 3 the hash is
        // (1·31 + 2)·31 + 3 = 1026, consistent with equals.
        int h = Long.hashCode(this.time) * 31;
        h = (Integer.hashCode(this.count) + h) * 31;
        h = Integer.hashCode(this.characters) + h;
        return h;
    }
    @Override
    public final String toString() {
        return "Event(time=" + this.time + ", count=" + this.count + ", characters=" + this.characters + ")";
    }
}
