/*
 * A mutable holder for an insertion-ordered set of entries plus a dirty flag.
 */
package app.media2;

import java.util.LinkedHashSet;

public final class SelectionSet {

    public final LinkedHashSet entries = new LinkedHashSet<>();
    public boolean dirty;
}
