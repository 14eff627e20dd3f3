// Stand-in for ML Kit's barcode scanner, whose native
// detector can't run on this host: the members the app's QR scanner calls. It reads the QR codes
// in a camera frame's luminance plane with ZXing core.
package com.google.mlkit.vision.barcode;

import androidx.camera.core.ImageProxy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BarcodeScanner implements Closeable {
    private final AtomicBoolean closed = new AtomicBoolean(false);
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private BarcodeScanner() {
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /** A scanner for QR codes. */
    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }

    /** The raw values of the QR codes in a YUV_420_888 frame; an empty list when it holds none. */
    public synchronized List<String> process(ImageProxy image) {
        if (closed.get()) {
            throw new IllegalStateException("This detector is already closed!");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        if (width < 32 || height < 32) {
            throw new IllegalArgumentException("InputImage width and height should be at least 32!");
        }
        if (image.getFormat() != 35) {
            throw new IllegalArgumentException("Only YUV_420_888 frames are read here");
        }
        ImageProxy.PlaneProxy luma = image.getPlanes()[0];
        ByteBuffer buffer = luma.getBuffer();
        buffer.rewind();
        int rowStride = luma.getRowStride();
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        int dataHeight = (data.length + rowStride - 1) / rowStride;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, rowStride, Math.max(dataHeight, height), 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return Collections.singletonList(result.getText());
        } catch (NotFoundException e) {
            return Collections.emptyList();
        } catch (ReaderException e) {
            return Collections.emptyList();
        } finally {
            reader.reset();
        }
    }

    @Override
    public void close() {
        closed.set(true);
    }
}
