package app.ui.image;

import app.errors.PacketException;

import kotlinx.coroutines.flow.FlowKt;
import app.flow.MappedFlow;

import app.packets.PacketReader;

import app.protocol.Packet;

import app.request.SizeContinuation;

import app.size.SizeResolver;

import coil.compose.AsyncImagePainter;

import java.io.IOException;

/**
 * decoders holds a different type for each role: an AsyncImagePainter for resolveSize, or a
 * PacketReader array for canRead and read. Calling one role with the other's content fails with
 * ClassCastException.
 */
public final class DecoderChain implements SizeResolver, PacketReader {
    public Object decoders;

    @Override
    public final Object resolveSize(SizeContinuation continuation) {
        return FlowKt.first(new MappedFlow(((AsyncImagePainter) decoders).drawSize, 1), continuation);
    }

    @Override
    public final boolean canRead(byte[] bytes) {
        for (PacketReader reader : (PacketReader[]) decoders) {
            if (reader.canRead(bytes)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Packet read(byte[] bytes) throws IOException, PacketException {
        // The first reader that accepts the bytes wins, so array order sets priority. An empty
        // array, or one where every reader rejects, throws IOException.
        for (PacketReader reader : (PacketReader[]) decoders) {
            if (reader.canRead(bytes)) {
                return reader.read(bytes);
            }
        }
        throw new IOException("Unknown packet format received.");
    }
}
