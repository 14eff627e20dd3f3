/*
 * Converts incoming PCM samples to 32-bit floats. onConfigure checks the input encoding and
 * announces float output. queueInput decodes each sample by its byte layout, normalizes it and
 * writes it to a new output buffer sized at 4 bytes per sample. The whole input is consumed in one
 * call.
 */
package audio;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.BaseAudioProcessor;
import androidx.media3.common.util.Util;

import java.nio.ByteBuffer;

public final class FloatAudioProcessor extends BaseAudioProcessor {
    public static final int FLOAT_NAN_BITS = Float.floatToIntBits(Float.NaN);

    // Scales a 32-bit signed sample to a float in [-1, 1], writing 0 instead of NaN.
    public static void putNormalizedFloat(int i, ByteBuffer byteBuffer) {
        // The factor is 1/Integer.MAX_VALUE, so Integer.MAX_VALUE maps to 1.0 and 2^30 maps to
        // about 0.5.
        int floatBits = Float.floatToIntBits((float) (i * 4.656612875245797E-10d));
        if (floatBits == FLOAT_NAN_BITS) {
            floatBits = Float.floatToIntBits(0.0f);
        }
        byteBuffer.putInt(floatBits);
    }

    @Override
    public final AudioProcessor.AudioFormat onConfigure(AudioProcessor.AudioFormat g_2Var) throws AudioProcessor.UnhandledAudioFormatException {
        // High-resolution PCM encodings, plus 2, map to float output 4. Input already at 4 returns NOT_SET.
        // Others throw.
        int i = g_2Var.encoding;
        if (Util.isEncodingHighResolutionPcm(i) || i == 2) {
            // Returning NOT_SET leaves a BaseAudioProcessor inactive, so input that is already
            // float is not converted.
            return i != 4 ? new AudioProcessor.AudioFormat(g_2Var.sampleRate, g_2Var.channelCount, 4) : AudioProcessor.AudioFormat.NOT_SET;
        }
        throw new AudioProcessor.UnhandledAudioFormatException(g_2Var);
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer) {
        ByteBuffer output;
        int position = byteBuffer.position();
        int limit = byteBuffer.limit();
        int size = limit - position;
        int encoding = inputAudioFormat.encoding;
        // Samples of 2 little-endian bytes: the low byte goes to bits 16-23 and the high byte to
        // bits 24-31, and the output is twice the input size.
        if (encoding == 2) {
            output = replaceOutputBuffer(size * 2);
            for (int index = position; index < limit; index += 2) {
                putNormalizedFloat((byteBuffer.get(index) & 255) << 16 | (byteBuffer.get(index + 1) & 255) << 24, output);
            }
        } else if (encoding == 1342177280) {
            output = replaceOutputBuffer((size / 3) * 4);
            for (int index = position; index < limit; index += 3) {
                putNormalizedFloat(((byteBuffer.get(index + 2) & 255) << 8) | ((byteBuffer.get(index + 1) & 255) << 16) | ((byteBuffer.get(index) & 255) << 24), output);
            }
        } else if (encoding == 1610612736) {
            output = replaceOutputBuffer(size);
            for (int index = position; index < limit; index += 4) {
                putNormalizedFloat((byteBuffer.get(index + 3) & 255) | ((byteBuffer.get(index + 2) & 255) << 8) | (byteBuffer.get(index) << 24) | ((byteBuffer.get(index + 1) & 255) << 16), output);
            }
        } else if (encoding == 1879048192) {
            output = replaceOutputBuffer(size / 2);
            for (int index = position; index < limit; index += 8) {
                output.putFloat((float) byteBuffer.getDouble(index));
            }
        } else if (encoding == 21) {
            output = replaceOutputBuffer((size / 3) * 4);
            for (int index = position; index < limit; index += 3) {
                putNormalizedFloat((byteBuffer.get(index + 2) << 24) | ((byteBuffer.get(index) & 255) << 8) | ((byteBuffer.get(index + 1) & 255) << 16), output);
            }
        } else if (encoding == 22) {
            output = replaceOutputBuffer(size);
            for (int index = position; index < limit; index += 4) {
                putNormalizedFloat((byteBuffer.get(index + 3) << 24) | (byteBuffer.get(index) & 255) | ((byteBuffer.get(index + 1) & 255) << 8) | ((byteBuffer.get(index + 2) & 255) << 16), output);
            }
        } else {
            throw new IllegalStateException();
        }
        // Marks all input as consumed, and flip() makes the written floats readable from the start
        // of the output buffer.
        byteBuffer.position(byteBuffer.limit());
        output.flip();
    }
}
