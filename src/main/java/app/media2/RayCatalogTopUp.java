/*
 * A value object for a purchasable quantity range and the sessions each unit grants, with equality
 * and hashing over all four fields.
 */
package app.media2;


public final class RayCatalogTopUp {
  public final int longSessionsPerUnit;

  public final int maxQuantity;

  public final int minQuantity;

  public final int shortSessionsPerUnit;

  /**
   * The arguments are stored as given, with no range checks, so minQuantity may exceed maxQuantity
   * and negative values are accepted.
   */
  public RayCatalogTopUp(int minQuantity, int maxQuantity, int longSessionsPerUnit,
      int shortSessionsPerUnit) {
    this.minQuantity=minQuantity;
    this.maxQuantity=maxQuantity;
    this.longSessionsPerUnit=longSessionsPerUnit;
    this.shortSessionsPerUnit=shortSessionsPerUnit;
  }

  @Override
  public final String toString() {
    return new StringBuilder("RayCatalogTopUp(minQuantity=").append(this.minQuantity).append(", maxQuantity=").append(this.maxQuantity).append(", longSessionsPerUnit=").append(this.longSessionsPerUnit)
        .append(", shortSessionsPerUnit=").append(this.shortSessionsPerUnit).append(")").toString();
  }

  @Override
  public final int hashCode() {
    // A 31-multiplier chain in field order: for (1, 5, 2, 3), 1×31=31, (5+31)×31=1116,
    // (2+1116)×31=34658, and the result is 34658+3=34661.
    int result = Integer.hashCode(this.minQuantity) * 31;
    result = (Integer.hashCode(this.maxQuantity) + result) * 31;
    result = (Integer.hashCode(this.longSessionsPerUnit) + result) * 31;
    return Integer.hashCode(this.shortSessionsPerUnit) + result;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // A null argument also fails this instanceof test, so equals(null) returns false.
    if (!(other instanceof RayCatalogTopUp)) {
      return false;
    }
    RayCatalogTopUp that = (RayCatalogTopUp) other;
    if (this.minQuantity != that.minQuantity) {
      return false;
    }
    if (this.maxQuantity != that.maxQuantity) {
      return false;
    }
    if (this.longSessionsPerUnit != that.longSessionsPerUnit) {
      return false;
    }
    if (this.shortSessionsPerUnit != that.shortSessionsPerUnit) {
      return false;
    }
    return true;
  }
}
