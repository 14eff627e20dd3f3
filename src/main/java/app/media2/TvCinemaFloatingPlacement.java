/*
 * Immutable value of three floats, width, right and bottom. It has field-wise equality and is
 * printed as Dp values.
 */
package app.media2;

public final class TvCinemaFloatingPlacement {
  public final float width;
  public final float right;
  public final float bottom;

  public TvCinemaFloatingPlacement(float width, float right, float bottom) {
    this.width = width;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * Compares width, right and bottom as Dp values. Any new field must be added to equals,
   * hashCode and toString together.
   */
  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TvCinemaFloatingPlacement)) return false;
    TvCinemaFloatingPlacement v = (TvCinemaFloatingPlacement) other;
    // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps equals
    // consistent with Float.hashCode.
    return Float.compare(this.width, v.width) == 0 && Float.compare(this.right, v.right) == 0 && Float.compare(this.bottom, v.bottom) == 0;
  }

  @Override
  public final int hashCode() {
    // The hash is (hash(width) * 31 + hash(right)) * 31 + hash(bottom).
    int h = Float.hashCode(width) * 31;
    h = (h + Float.hashCode(this.right)) * 31;
    return h + Float.hashCode(this.bottom);
  }

  @Override
  public final String toString() {
    // NaN prints as Dp.Unspecified; any other value prints with a .dp suffix, so 12.0 becomes
    // 12.0.dp.
    String widthText = (Float.isNaN(this.width) ? "Dp.Unspecified" : this.width + ".dp");
    String rightText = (Float.isNaN(this.right) ? "Dp.Unspecified" : this.right + ".dp");
    String bottomText = (Float.isNaN(this.bottom) ? "Dp.Unspecified" : this.bottom + ".dp");
    return "TvCinemaFloatingPlacement(width=" + widthText + ", right=" + rightText + ", bottom=" + bottomText + ")";
  }
}
