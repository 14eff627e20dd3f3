// Stand-in for a library class that R8 renamed wg.b_2 in the app (which library is not known from
// the code): FilterPredicate's kind 1 reads its collection d of entries (wg.e_2) and keeps an entry
// only when d does not hold it. Holds that collection only.
package wg;

import java.util.Collection;

public class b_2 {
    public final Collection<e_2> d;

    public b_2(Collection<e_2> d) {
        this.d = d;
    }
}
