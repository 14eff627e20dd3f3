package app.media2;

import java.util.ArrayList;

public final class IndexedList {

    public int index;

    public final ArrayList<UploadTransferRecord> items;

    /**
     * The list itself is stored, not copied, and index can change later.
     */
    public IndexedList(int index, ArrayList items) {
        this.index = index;
        this.items = items;
    }

    /** The journal's records as read: a list that is not an ArrayList is copied into one. */
    public IndexedList(int index, java.util.List<UploadTransferRecord> items) {
        this.index = index;
        this.items = items instanceof ArrayList ? (ArrayList<UploadTransferRecord>) items : new ArrayList<>(items);
    }
}
