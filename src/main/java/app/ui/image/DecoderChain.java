/*
 * Gives one untyped field two roles. As a size resolver, it treats decoders as an
 * AsyncImagePainter and suspends for the first value of its mapped draw-size flow. As a packet
 * factory, it treats decoders as a factory array and hands the bytes to the first factory that
 * accepts them.
 */
package app.ui.image;

import com.hierynomus.protocol.commons.buffer.Buffer.BufferException;

import kotlinx.coroutines.flow.FlowKt;
import app.flow.MappedFlow;

import com.hierynomus.protocol.transport.PacketFactory;

import com.hierynomus.protocol.PacketData;

import kotlin.coroutines.Continuation;

import coil.size.SizeResolver;

import coil.compose.AsyncImagePainter;

import java.io.IOException;

public final class DecoderChain implements SizeResolver, PacketFactory {
    public Object decoders;

    @Override
    public final Object size(Continuation continuation) {
        return FlowKt.first(new MappedFlow(MappedFlow.drawSize((AsyncImagePainter) decoders), 1), continuation);
    }

    @Override
    public final boolean canHandle(byte[] bytes) {
        for (PacketFactory reader : (PacketFactory[]) decoders) {
            if (reader.canHandle(bytes)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final PacketData read(byte[] bytes) throws IOException, BufferException {
        // Array order sets priority; an empty array or no match ends in the IOException.
        for (PacketFactory reader : (PacketFactory[]) decoders) {
            if (reader.canHandle(bytes)) {
                return reader.read(bytes);
            }
        }
        throw new IOException("Unknown packet format received.");
    }
}
