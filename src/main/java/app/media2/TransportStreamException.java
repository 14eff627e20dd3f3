/*
 * IOException for a bad transport stream that carries a fixed user message plus a details map with
 * five diagnostic entries.
 */
package app.media2;

import java.io.IOException;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class TransportStreamException extends IOException {
    public final Object details;

    // 188 bytes is the size of one MPEG transport stream packet.
    public TransportStreamException(int packetBytes) {
        // new TransportStreamException(100) yields code TS_PARTIAL_PACKET, packet_bytes 100,
        // frame_bytes 188 and packet_number 0.
        this(packetBytes, 188, 0L, true);
    }

    public final Map getDetails() {
        // Unchecked cast; the stored object is always the map built by the four-argument
        // constructor.
        return (Map) this.details;
    }

    public TransportStreamException(int packetBytes, int frameBytes, long packetNumber, boolean partialPacket) {
        super("The channel provider sent an incomplete or invalid transport stream. Retry the channel.");
        // partialPacket false selects TS_SYNC_LOST instead of TS_PARTIAL_PACKET.
        this.details = MapsKt.mapOf(new Pair[] {
                new Pair("error.source", "transport_input"),
                new Pair("error.code", partialPacket ? "TS_PARTIAL_PACKET" : "TS_SYNC_LOST"),
                new Pair("transport.packet_number", packetNumber),
                new Pair("transport.packet_bytes", packetBytes),
                new Pair("transport.frame_bytes", frameBytes)
        });
    }
}
