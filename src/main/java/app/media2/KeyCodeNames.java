package app.media2;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Display names of remote-control key codes; the codes 131 to 142 map to "F1" to "F12".
 */
public abstract class KeyCodeNames {
    public static final LinkedHashMap KEY_NAMES;
    static {
        LinkedHashMap namedKeys = ii.z_2.b(new hi.k_2[]{new hi.k_2(166, "Channel +"), new hi.k_2(167, "Channel −"), new hi.k_2(92, "Page up"), new hi.k_2(93, "Page down"), new hi.k_2(87, "Media next"), new hi.k_2(88, "Media previous"), new hi.k_2(90, "Fast forward"), new hi.k_2(89, "Rewind"), new hi.k_2(183, "Red key"), new hi.k_2(184, "Green key"), new hi.k_2(185, "Yellow key"), new hi.k_2(186, "Blue key"), new hi.k_2(165, "Info key"), new hi.k_2(172, "Guide key"), new hi.k_2(174, "Bookmark key")});
        // The range runs from 131 to 142 with step 1, giving twelve codes.
        aj.h_2 functionKeyRange = new aj.j(131, 142, 1);
        int capacity;
        // The map's initial capacity is never below 16.
        Map functionKeys = new LinkedHashMap<>((capacity = ii.z_2.c(ii.o_2.o(functionKeyRange, 10))) < 16 ? 16 : capacity);
        Iterator iterator = functionKeyRange.iterator();
        while (((aj.i_2) iterator).W) {
            Object keyCode = ((ii.y_2) iterator).next();
            // Subtracting 130 numbers the keys from 1, so 131 gives "F1" and 142 gives "F12".
            functionKeys.put(keyCode, "F" + (((Number) keyCode).intValue() - 130));
        }
        KEY_NAMES = ii.z_2.g(namedKeys, functionKeys);
    }
}
