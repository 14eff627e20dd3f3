/*
 * A value holder for a catalog edition string and its list of WhatsNewItem entries, compared,
 * hashed and printed using both.
 */
package app.media2;

import java.util.ArrayList;

public final class WhatsNewCatalog {
    public final String edition;
    public final ArrayList<WhatsNewItem> items;

    /**
     * Takes a raw ArrayList and keeps the caller's reference, so later changes to that list show
     * up in this catalog and in its hashCode.
     */
    public WhatsNewCatalog(String edition, ArrayList items) {
        this.edition = edition;
        this.items = items;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WhatsNewCatalog) {
                WhatsNewCatalog other = (WhatsNewCatalog) o;
                if (this.edition.equals(other.edition) && this.items.equals(other.items)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes edition*31 plus the list's hash, so catalogs with the same edition and equal
        // lists hash alike.
        int result = this.edition.hashCode() * 31;
        return this.items.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "RayWhatsNewCatalog(edition=" + this.edition + ", items=" + this.items + ")";
    }
}
