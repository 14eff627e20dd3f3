/*
 * Reads and sets STREAM_MUSIC through the application context's AudioManager. setVolumeAndVerify
 * uses the snapshot from readVolumeState twice: before writing, to refuse fixed outputs, and
 * afterwards, to confirm the result. Exceptions become null or false through runCatching.
 */
package app.media2

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build

/**
 * Reads and sets the device's media stream volume and mute state.
 */
class VolumeController2(context: Context) {
    /**
     * May be null, so both methods check it before use.
     */
    val audioManager = context.applicationContext.getSystemService(AudioManager::class.java)
    private val audioAttributes = AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_MEDIA)
        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
        .build()

    fun readVolumeState(): DeviceVolume? = runCatching {
        val manager = audioManager ?: return null
        // The last field counts as fixed when the system reports fixed volume or when any HDMI
        // output is present.
        DeviceVolume(
            manager.getStreamVolume(AudioManager.STREAM_MUSIC),
            manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
            manager.isStreamMute(AudioManager.STREAM_MUSIC),
            manager.isVolumeFixed
                || hasHdmiOutput(manager),
        )
    }.getOrNull()

    private fun hasHdmiOutput(manager: AudioManager): Boolean {
        // On API 33+ it asks which devices would play movie media; older versions scan every
        // output device.
        val devices = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            manager.getAudioDevicesForAttributes(audioAttributes)
        } else {
            @Suppress("DEPRECATION")
            manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).asList()
        }
        return devices.any { device ->
            device.type == AudioDeviceInfo.TYPE_HDMI ||
                device.type == AudioDeviceInfo.TYPE_HDMI_ARC ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    device.type == AudioDeviceInfo.TYPE_HDMI_EARC)
        }
    }

    fun setVolumeAndVerify(valueVolume: Int, muted: Boolean): Boolean = runCatching {
        val manager = audioManager ?: return false
        val before = readVolumeState()
        if (before == null || before.fixed) return false
        // Set the level, apply mute or unmute, then read the state back to verify it.
        manager.setStreamVolume(AudioManager.STREAM_MUSIC, valueVolume, 0)
        // Unmuting at level 0 skips the adjust call.
        if (muted || valueVolume > 0) {
            manager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                if (muted) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE,
                0,
            )
        }
        val after = readVolumeState() ?: return false
        // Muting checks only the mute flag. Otherwise the level must match and the stream must be
        // unmuted, except that a target of 0 passes even if the stream is muted.
        if (muted) after.muted else after.level == valueVolume && (!after.muted || valueVolume == 0)
    }.getOrElse { false }
}
