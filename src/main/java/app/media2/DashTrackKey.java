/*
 * Value key naming one DASH track by three indices: the period, the adaptation set within it and
 * the representation within that. Equal indices give equal keys and hashes, so the key can be used
 * in maps and sets.
 */
package app.media2;

// DASH track key
public final class DashTrackKey {
    public final int periodIndex;
    public final int adaptationSetIndex;

    public final int representationIndex;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DashTrackKey)) {
            return false;
        }
        DashTrackKey dashTrackKey = (DashTrackKey) other;
        // Compares the period first, then the adaptation set, then the representation, and returns
        // false at the first mismatch.
        if (this.periodIndex != dashTrackKey.periodIndex) {
            return false;
        }
        if (this.adaptationSetIndex != dashTrackKey.adaptationSetIndex) {
            return false;
        }
        return this.representationIndex == dashTrackKey.representationIndex;
    }

    @Override
    public final int hashCode() {
        // The hash is (period*31 + adaptationSet)*31 + representation. For example, (1, 2, 3)
        // gives (31 + 2)*31 + 3 = 1026.
        return Integer.hashCode(this.representationIndex) + (Integer.hashCode(this.adaptationSetIndex) + Integer.hashCode(this.periodIndex) * 31) * 31;
    }
    public DashTrackKey(int periodIndex, int adaptationSetIndex, int representationIndex) {
        this.periodIndex = periodIndex;
        this.adaptationSetIndex = adaptationSetIndex;
        this.representationIndex = representationIndex;
    }

    @Override
    public final String toString() {
        // The text form is labelled RayDashTrackKey rather than the class name.
        return "RayDashTrackKey(periodIndex=" + this.periodIndex + ", adaptationSetIndex=" + this.adaptationSetIndex + ", representationIndex=" + this.representationIndex + ")";
    }

}
