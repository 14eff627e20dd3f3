package androidx.media3.exoplayer.trackselection;

/**
 * A public face of media3's package-private {@code DefaultTrackSelector.TrackInfo.Factory}, so that the
 * app's merged {@code CaptureTask} (whose R8 name for it was {@code q7.l_2}) can implement it from
 * another package. It adds nothing.
 */
@SuppressWarnings("rawtypes")
public interface TrackInfoFactoryFace extends DefaultTrackSelector.TrackInfo.Factory {
}
