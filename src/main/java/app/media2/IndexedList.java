package app.media2;

import java.util.ArrayList;

public final class IndexedList {

    public int index;

    public final ArrayList items;

    /**
     * The list itself is stored, not copied, and index can change later.
     */
    public IndexedList(int index, ArrayList items) {
        this.index = index;
        this.items = items;
    }
}
