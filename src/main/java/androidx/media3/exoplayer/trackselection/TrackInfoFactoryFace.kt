@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EXPOSED_TYPE_PARAMETER_BOUND", "EXPOSED_SUPER_INTERFACE")

package androidx.media3.exoplayer.trackselection

/**
 * A public face of media3's private `DefaultTrackSelector.TrackInfo.Factory` (a Java face can't name a
 * private nested type), so that the app's merged `CaptureTask` (whose R8 name for it was `q7.l_2`) can
 * implement it from another package. It adds nothing.
 */
interface TrackInfoFactoryFace<T : DefaultTrackSelector.TrackInfo<T>> : DefaultTrackSelector.TrackInfo.Factory<T>
