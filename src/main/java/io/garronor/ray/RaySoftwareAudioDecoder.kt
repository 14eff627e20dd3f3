package io.garronor.ray

/**
 * The software (FFmpeg) audio decoder named [name]. Its native libraries (avutil, swresample,
 * avcodec, ray_audio_decoder) can't be had here; TsStreamUtils.loadNativeLibraries loads them once,
 * under [libraryLoader], and marks [nativeLoaded] only after all four loaded.
 */
class RaySoftwareAudioDecoder(val name: String) {
    companion object {
        @JvmField
        val libraryLoader = Any()

        @Volatile
        @JvmField
        var nativeLoaded: Boolean = false
    }
}
