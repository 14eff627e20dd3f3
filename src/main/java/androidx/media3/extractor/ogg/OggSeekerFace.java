package androidx.media3.extractor.ogg;

/**
 * A public face of media3-extractor's package-private {@code OggSeeker}, so that the app's merged class
 * {@code app.media2.ElfImageInfo} (whose R8 name for it was {@code q8.g_2}) can implement it from another
 * package. It adds nothing.
 */
public interface OggSeekerFace extends OggSeeker {
}
