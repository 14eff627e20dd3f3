/*
 * Immutable value type for a tour: an id, a title and an ordered list of RayTourStep. Equality and
 * hashing use all three fields.
 */
package app.media2;

import java.util.ArrayList;

public final class ProductTour {
    public final String id;
    public final String title;
    public final java.util.List<RayTourStep> steps;

    public ProductTour(String id, String title, java.util.List<RayTourStep> steps) {
        this.id = id;
        this.title = title;
        this.steps = steps;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ProductTour) {
                ProductTour tour = (ProductTour) obj;
                // Fields are compared with equals on this side, so a null id, title or steps in
                // this object throws NullPointerException. List equality depends on element order.
                return this.id.equals(tour.id) && this.title.equals(tour.title) && this.steps.equals(tour.steps);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hash is (h(id) * 31 + h(title)) * 31 + h(steps). For example, hashes 1, 2 and 3 give (31
        // + 2) * 31 + 3 = 1026.
        int result = (this.id.hashCode() * 31 + this.title.hashCode()) * 31;
        return this.steps.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The printed label is "RayProductTour", not the class name.
        StringBuilder sb = new StringBuilder("RayProductTour(id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", steps=");
        sb.append(this.steps);
        sb.append(")");
        return sb.toString();
    }
}
