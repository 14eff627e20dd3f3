package androidx.media3.extractor;

/**
 * A public face of media3's protected {@code BinarySearchSeeker.SeekTimestampConverter}, so that the
 * app's merged {@code DispatchTask2} (FLAC's time-to-sample converter) can implement it from another
 * package. It adds nothing.
 */
public interface SeekTimestampConverterFace extends BinarySearchSeeker.SeekTimestampConverter {
}
