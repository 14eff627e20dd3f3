/*
 * Builds one insertion-ordered map from integer key codes to display names when the class loads:
 * fifteen named keys first, then the function-key range.
 */
package app.media2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;

/**
 * Display names of remote-control key codes; the codes 131 to 142 map to "F1" to "F12".
 */
public abstract class KeyCodeNames {
    public static final LinkedHashMap KEY_NAMES;
    static {
        LinkedHashMap namedKeys = MapsKt.linkedMapOf(new Pair[]{new Pair(166, "Channel +"), new Pair(167, "Channel −"), new Pair(92, "Page up"), new Pair(93, "Page down"), new Pair(87, "Media next"), new Pair(88, "Media previous"), new Pair(90, "Fast forward"), new Pair(89, "Rewind"), new Pair(183, "Red key"), new Pair(184, "Green key"), new Pair(185, "Yellow key"), new Pair(186, "Blue key"), new Pair(165, "Info key"), new Pair(172, "Guide key"), new Pair(174, "Bookmark key")});
        IntRange functionKeyRange = new IntRange(131, 142);
        int capacity;
        // IntRange is not a Collection, so the size hint falls back to 10, and the resulting
        // capacity is raised to at least 16.
        Map functionKeys = new LinkedHashMap<>((capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(functionKeyRange, 10))) < 16 ? 16 : capacity);
        Iterator iterator = functionKeyRange.iterator();
        while (iterator.hasNext()) {
            Object keyCode = ((IntIterator) iterator).next();
            // The name is F followed by the code minus 130; for example, 135 − 130 = 5 gives F5.
            functionKeys.put(keyCode, "F" + (((Number) keyCode).intValue() - 130));
        }
        // plus copies the named keys and then the function keys into a new LinkedHashMap, so the
        // named keys come first in iteration. The two key sets do not overlap, so no name is
        // overwritten.
        KEY_NAMES = (LinkedHashMap) MapsKt.plus(namedKeys, functionKeys);
    }
}
