/*
 * Orders MediaItem values by a Long looked up by id in a map held in Compose state, largest first.
 * Each comparison reads the current map, so the order follows the map at call time. Items without
 * an entry count as 0.
 */
package app.media2;

import java.util.Comparator;
import java.util.Map;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.comparisons.ComparisonsKt;

public final class LongMapComparator implements Comparator {
    public final MutableState map;
    public final int mode;

    public LongMapComparator(MutableState mutableState, int i) {
        this.mode = i;
        this.map = mutableState;

    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        // Every mode runs the same comparison.
        switch (this.mode) {
            case 0:
                MediaItem movie = (MediaItem) obj2;
                State state = map;
                // The state must hold a Map and both arguments must be MediaItem, or a
                // ClassCastException follows; a null mapped value also counts as 0.
                Long id = (Long) ((Map) state.getValue()).get(movie.id);
                long longValue = id != null ?
                        id.longValue() :
                        0L;
                MediaItem movie2 = (MediaItem) obj;
                Long id2 = (Long) ((Map) state.getValue()).get(movie2.id);
                long longValue2 = id2 != null ?
                        id2.longValue() :
                        0L;
                // The value of obj2 is compared first, so the order is descending. For example,
                // the map {a=5, b=2} makes compare(a, b) equal compareValues(2, 5), which is
                // negative, so a sorts before b; an absent id counts as 0 and so follows any
                // positive value.
                return ComparisonsKt.compareValues(Long.valueOf(longValue), Long.valueOf(longValue2));
            case 1:
                MediaItem movie3 = (MediaItem) obj2;
                State state2 = map;
                Long id3 = (Long) ((Map) state2.getValue()).get(movie3.id);
                long longValue3 = id3 != null ?
                        id3.longValue() :
                        0L;
                MediaItem movie4 = (MediaItem) obj;
                Long id4 = (Long) ((Map) state2.getValue()).get(movie4.id);
                long longValue4 = id4 != null ?
                        id4.longValue() :
                        0L;
                return ComparisonsKt.compareValues(Long.valueOf(longValue3), Long.valueOf(longValue4));
            default:
                MediaItem movie5 = (MediaItem) obj2;
                State state3 = map;
                Long id5 = (Long) ((Map) state3.getValue()).get(movie5.id);
                long longValue5 = id5 != null ?
                        id5.longValue() :
                        0L;
                MediaItem movie6 = (MediaItem) obj;
                Long id6 = (Long) ((Map) state3.getValue()).get(movie6.id);
                long longValue6 = id6 != null ?
                        id6.longValue() :
                        0L;
                return ComparisonsKt.compareValues(Long.valueOf(longValue5), Long.valueOf(longValue6));
        }
    }
}
