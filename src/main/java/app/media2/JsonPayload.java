package app.media2;

import org.json.JSONObject;

// Optional JSON object plus a flag, both taken from the defaults mask
public final class JsonPayload {

    /**
     * Bit 1 of the mask replaces jsonObject with null, and bit 2 sets enabled to false. For
     * example, mask 3 gives null and false.
     */
    public JsonPayload(JSONObject jsonObject, int defaultsMask) {
        this.payload = (defaultsMask & 1) != 0 ? null : jsonObject;
        this.enabled = (defaultsMask & 2) == 0;
    }

    public final JSONObject payload;

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final boolean enabled;
}
