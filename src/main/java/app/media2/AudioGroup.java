/*
 * Pairs a formats list with a selected list; equals, hashCode and toString are all computed from
 * both lists.
 */
package app.media2;

import java.util.ArrayList;

public final class AudioGroup {

    public final ArrayList formats;
    public final ArrayList selected;

    public AudioGroup(ArrayList arrayList, ArrayList arrayList2) {
        this.formats = arrayList;
        this.selected = arrayList2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AudioGroup) {
                AudioGroup exoPlayerAudioGroup = (AudioGroup) other;
                // ArrayList.equals compares element by element in order, so the same items in
                // another order do not match.
                if (this.formats.equals(exoPlayerAudioGroup.formats) && this.selected.equals(exoPlayerAudioGroup.selected)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the formats hash plus the selected hash, so hashes 2 and 5 give 67;
        // changing either list after the group is used as a key changes this value.
        return this.selected.hashCode() + (this.formats.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "RayPlayerAudioGroup(formats=" + this.formats + ", selected=" + this.selected + ")";
    }

}
