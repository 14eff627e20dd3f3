/*
 * Value type for one what's-new entry, holding an id, a title, a body and the list of platforms it
 * applies to, compared by content.
 */
package app.media2;

import java.util.ArrayList;

public final class WhatsNewItem {
    public final String id;
    public final String title;
    public final String body;
    public final ArrayList<String> platforms;

    public WhatsNewItem(String str, String str2, String str3, ArrayList arrayList) {
        this.id = str;
        this.title = str2;
        this.body = str3;
        this.platforms = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof WhatsNewItem) {
            WhatsNewItem whatsNewItem = (WhatsNewItem) obj;
            // Equal only when all four fields are equal; the platform lists are compared element
            // by element, in order.
            if (this.id.equals(whatsNewItem.id) && this.title.equals(whatsNewItem.title) && this.body.equals(whatsNewItem.body) && this.platforms.equals(whatsNewItem.platforms)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier mix: with hashes id 1, title 2, body 3 and platforms 4, it gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        return this.platforms.hashCode() + (((this.id.hashCode() * 31 + this.title.hashCode()) * 31 + this.body.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("RayWhatsNewItem(id=").append(this.id).append(", title=").append(this.title).append(", body=")
                .append(this.body).append(", platforms=").append(this.platforms).append(")").toString();
    }
}
