@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE")

package androidx.media3.exoplayer.trackselection

/**
 * A public face of media3's private `DefaultTrackSelector.TrackInfo.Factory` for image tracks, so that
 * the app's merged callback (`SwitchDelegate`, whose R8 name for it was `pe.d_2`) can implement it
 * from another package. It adds nothing. Java can't name the private interface, so this face is Kotlin.
 */
interface ImageTrackInfoFactory : DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.ImageTrackInfo>
