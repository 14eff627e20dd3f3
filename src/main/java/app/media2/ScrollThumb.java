/*
 * An immutable pair of top and height floats with value equality. equals uses Float.compare, so
 * NaN equals NaN and 0.0f differs from -0.0f, which stays consistent with the Float.hashCode
 * values combined in hashCode.
 */
package app.media2;

public final class ScrollThumb {
    public final float top;
    public final float height;
    public ScrollThumb(float top, float height) {
        this.top = top;
        this.height = height;
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ScrollThumb thumb)) return false;
        if (Float.compare(this.top, thumb.top) != 0) return false;
        return Float.compare(this.height, thumb.height) == 0;
    }
    @Override
    public final int hashCode() {
        return Float.hashCode(this.height) + (Float.hashCode(this.top) * 31);
    }
    @Override
    public final String toString() {
        return "RayCinemaScrollThumb(top=" + this.top + ", height=" + this.height + ")";
    }
}
