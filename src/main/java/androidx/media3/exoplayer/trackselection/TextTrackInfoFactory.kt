@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE")

package androidx.media3.exoplayer.trackselection

/**
 * A public face of media3's private `DefaultTrackSelector.TrackInfo.Factory` for text tracks, so that
 * the app's merged callback (`SwitchingTask`, whose R8 name for it was `q7.l_2`) can implement it
 * from another package. It adds nothing. Java can't name the private interface, so this face is Kotlin.
 */
interface TextTrackInfoFactory : DefaultTrackSelector.TrackInfo.Factory<DefaultTrackSelector.TextTrackInfo>
