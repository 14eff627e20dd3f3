package io.garronor.ray

/**
 * The software (FFmpeg) audio decoder named [name]. Its native libraries (avutil, swresample,
 * avcodec, ray_audio_decoder) can't be had here; TsStreamUtils.loadNativeLibraries loads them once,
 * under [libraryLoader], and marks [nativeLoaded] only after all four loaded.
 */
/** One frame of PCM audio that the software decoder hands out (see FrameOutput). */
class RaySoftwarePcmFrame

class RaySoftwareAudioDecoder(val name: String) {
    companion object {
        @JvmField
        val libraryLoader = Any()

        @Volatile
        @JvmField
        var nativeLoaded: Boolean = false
    }
}
