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
   * Compares width, right and bottom through z4.f_2.a. Any new field must be added to equals,
   * hashCode and toString together.
   */
  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TvCinemaFloatingPlacement)) return false;
    TvCinemaFloatingPlacement v = (TvCinemaFloatingPlacement) other;
    return z4.f_2.a(this.width, v.width) && z4.f_2.a(this.right, v.right) && z4.f_2.a(this.bottom, v.bottom);
  }

  @Override
  public final int hashCode() {
    // Fields are folded with multiplier 31 in width, right, bottom order.
    int h = Float.hashCode(width) * 31;
    h = f.e_2.b(h, this.right, 31);
    return h + Float.hashCode(this.bottom);
  }

  @Override
  public final String toString() {
    String widthText = z4.f_2.b(this.width);
    String rightText = z4.f_2.b(this.right);
    String bottomText = z4.f_2.b(this.bottom);
    return rg.m_2.h(r.q_2.h("TvCinemaFloatingPlacement(width=", widthText, ", right=", rightText, ", bottom="), bottomText, ")");
  }
}
