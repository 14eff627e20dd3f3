package audio

import android.content.Context
import androidx.media3.common.audio.AudioManagerCompat

/** The system's audio manager (DispatchTask kind 4 asks it for a new audio session id). */
object AudioManagers {
    fun get(context: Context) = AudioManagerCompat.getAudioManager(context)
}
