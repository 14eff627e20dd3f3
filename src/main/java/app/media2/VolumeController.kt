/*
 * Splits playback volume into the device's music-stream level and a software percentage, and turns
 * Raise, Lower and ToggleMute commands into a new combined level. adjustVolume and applyVolume
 * bump sequence and re-read the device through syncState, which feeds onStateChanged; states
 * tagged with an older sequence are dropped. resolveVolume multiplies the two parts, and
 * savedVolume keeps the last audible level for restoring. When the device reports a fixed volume
 * and hwKeysEnabled is set, commands go straight to AudioManager.
 */
package app.media2

import android.media.AudioManager
import kotlin.math.roundToInt

class VolumeController(
    private val output: VolumeController2,
    @JvmField internal var volume: PercentLevel,
) {
    @JvmField internal var lastState: DeviceVolume? = null
    /**
     * Bumped by adjustVolume and applyVolume; onStateChanged ignores any state whose seq differs
     * from it.
     */
    @JvmField internal var sequence: Long = 0
    /**
     * Level restored when raising or toggling from a boundary; starts at the software percent, or
     * 5 when that is 0.
     */
    private var savedVolume: Int = volume.percent.takeIf { it > 0 } ?: 5
    /**
     * True only when the software part starts at 100 with the enabled flag off.
     */
    @JvmField internal var hwKeysEnabled: Boolean = volume.percent == 100 && !volume.enabled

    /** The software part of the volume (the player's own level). */
    val softwareLevel: PercentLevel get() = volume

    fun adjustVolume(command: VolumeCommand): Boolean {
        sequence += 1
        syncState()
        if (isRemoteActive()) {
            return try {
                // A missing audio manager or any thrown error yields false; otherwise the command
                // maps to the matching stream adjustment with the system UI shown.
                val audioManager = output.audioManager ?: return false
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, when (command) {
                    VolumeCommand.Raise -> AudioManager.ADJUST_RAISE
                    VolumeCommand.Lower -> AudioManager.ADJUST_LOWER
                    VolumeCommand.ToggleMute -> AudioManager.ADJUST_TOGGLE_MUTE
                }, AudioManager.FLAG_SHOW_UI)
                true
            } catch (_: Throwable) {
                false
            }
        }

        val resolved = resolveVolume()
        val activeState = lastState?.takeIf { it.isActive() }

        // Only for Raise or ToggleMute, while the device reports muted and the software part is at
        // 100 with the flag off.
        if (activeState != null && activeState.muted && !volume.enabled && volume.percent == 100 && command != VolumeCommand.Lower) {
            // Try a silent unmute and accept it only if the device reports an audible level afterwards
            val unmuted = try {
                val audioManager = output.audioManager
                if (audioManager == null) {
                    false
                } else if (output.readVolumeState()?.isActive() != true) {
                    false
                } else {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
                    val after = output.readVolumeState()
                    after != null && !after.muted && after.level > 0
                }
            } catch (_: Throwable) {
                false
            }
            if (unmuted) { syncState(); return true }
        }

        val target = resolved.percent

        // A boundary is a flagged level, a device at step 0, a software part at 0, or, with no
        // active device, a combined 0.
        val atBoundary = when {
            resolved.enabled -> true
            activeState != null -> activeState.level <= 0 || volume.percent == 0
            else -> resolved.percent == 0
        }

        if (activeState != null && !atBoundary && command != VolumeCommand.ToggleMute) {
            val max = activeState.maximum
            // Works in device steps: the software share of the current step is moved by one and
            // converted back, e.g. level 10 at 50% gives 5, Raise makes 6, which is 40% of maximum
            // 15.
            val percent = (activeState.level * volume.percent / 100.0).roundToInt()
            val delta = if (command == VolumeCommand.Raise) 1 else -1
            val index = (percent + delta).coerceIn(0, max)
            val newPercent = (index * 100.0 / max).roundToInt()
            return applyVolume(PercentLevel(newPercent), index)
        }

        val newVolume = when (command) {
            VolumeCommand.Raise -> if (atBoundary) PercentLevel(savedVolume) else PercentLevel(target + 5)
            // Lower at a boundary changes nothing and still reports success.
            VolumeCommand.Lower -> if (atBoundary) return true else PercentLevel(target - 5)
            // Away from a boundary only the enabled flag of the combined level is flipped.
            VolumeCommand.ToggleMute -> if (atBoundary) PercentLevel(savedVolume) else PercentLevel(target, !resolved.enabled)
        }
        return applyVolume(newVolume, index = null)
    }

    fun isRemoteActive(): Boolean {
        val state = lastState ?: return false
        val remote = state.fixed && hwKeysEnabled
        if (!remote) return false
        return true
    }

    fun resolveVolume(): PercentLevel {
        if (isRemoteActive()) return PercentLevel()
        val state = lastState?.takeIf { it.isActive() } ?: return volume
        // Device percent times software percent, e.g. 60 and 50 give 30; the flag is set if either
        // side sets it, and a flagged 0 reports savedVolume.
        val percent = (state.percent() * volume.percent / 100.0).roundToInt()
        val enabled = volume.enabled || state.muted
        return PercentLevel(if (enabled && percent == 0) savedVolume else percent, enabled)
    }

    fun onStateChanged(state: DeviceVolume?, seq: Long) {
        if (seq != sequence || state == null) return
        val maxVolume = state.maximum
        val previousState = lastState

        if (previousState == null && state.isActive()) {
            val percent = (state.percent() * volume.percent / 100.0).roundToInt()
            // On the first active state, savedVolume takes the combined level, or one device step
            // in percent when that is 0, e.g. maximum 15 gives 7.
            savedVolume = percent.takeIf { it > 0 } ?: (100.0 / maxVolume).roundToInt().coerceIn(1, 100)
            if (volume.enabled || volume.percent == 0) {
                // Pushes savedVolume to the device as a step of at least 1, e.g. 7% of 15 is 1; if
                // the device then reads muted, the software part is reset and updateSavedVolume is
                // skipped.
                val target = (savedVolume * maxVolume / 100.0).roundToInt().coerceIn(1, maxVolume)
                if (output.setVolumeAndVerify(target, true)) {
                    val verified = output.readVolumeState()
                    if (verified?.muted == true) {
                        volume = PercentLevel()
                        lastState = verified
                        return
                    }
                }
            }
        } else if (previousState != null && previousState.isActive() && !state.isActive()) {
            // When the device becomes inactive, the combined level is folded into the software
            // part.
            volume = resolveVolume()
        } else if (previousState != null && previousState.isActive() && state.isActive()) {
            // A raised level or an unmute on the device restores a flagged or zero software part,
            // from its own percent or savedVolume.
            val levelChanged = state.level > previousState.level
            val unmuteDetected = previousState.muted && !state.muted
            if (levelChanged || unmuteDetected) {
                if (volume.enabled || volume.percent == 0) {
                    val restored = volume.percent.takeIf { it > 0 } ?: savedVolume
                    volume = PercentLevel(restored)
                }
            }
        }

        lastState = state
        updateSavedVolume()
    }

    /**
     * Tagged with the current sequence, so only a null read is dropped.
     */
    fun syncState() { onStateChanged(output.readVolumeState(), sequence) }

    fun updateSavedVolume() {
        val current = resolveVolume().takeIf { !it.enabled && it.percent > 0 } ?: return
        savedVolume = current.percent
    }

    fun applyVolume(v: PercentLevel, index: Int?): Boolean {
        sequence += 1
        syncState()
        if (isRemoteActive()) return false

        val maxVolume = lastState?.maximum
        val stateActive = lastState?.isActive() == true
        if (maxVolume != null && stateActive) {
            // Without a given step, the percent is scaled to the maximum, at least step 1 when
            // above 0, e.g. 40% of 15 is 6.
            val targetIndex = index ?: (v.percent * maxVolume / 100.0).roundToInt().coerceIn(if (v.percent > 0) 1 else 0, maxVolume)
            val newEnabled = v.enabled
            val newPercent = v.percent

            if (output.setVolumeAndVerify(targetIndex, newEnabled)) {
                // After a verified write the device carries the whole level.
                volume = PercentLevel(100)
                if (newPercent > 0) savedVolume = newPercent
                syncState()
            } else {
                val vs = output.readVolumeState() ?: return false
                lastState = vs
                val failed = !newEnabled && (vs.muted || vs.percent() == 0)
                if (failed) {
                    return false
                }
                // The device level stays and the request is expressed relative to it, e.g. 30%
                // wanted at device 60% gives 50%.
                val convertedPercent = if (vs.isActive() && vs.percent() > 0) {
                    (newPercent * 100.0 / vs.percent()).roundToInt().coerceIn(0, 100)
                } else newPercent
                volume = PercentLevel(convertedPercent, newEnabled)
                updateSavedVolume()
                return true
            }
        } else {
            // With no active device the software part takes the whole level.
            volume = v
        }

        updateSavedVolume()
        return true
    }
}
