package androidx.media3.exoplayer.mediacodec;

/**
 * A public face of media3's package-private {@code MediaCodecBufferEnqueuer}, so that the app's merged
 * {@code TaggedDispatcher} (whose R8 name for it was {@code app.dispatch3.k_2}; its MediaCodec members are
 * the synchronous enqueuer) can implement it from another package. It adds nothing.
 */
public interface BufferEnqueuerFace extends MediaCodecBufferEnqueuer {
}
