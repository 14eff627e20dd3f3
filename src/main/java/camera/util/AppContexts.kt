@file:Suppress("RestrictedApi")

package camera.util

import android.content.Context
import androidx.camera.core.impl.utils.ContextUtil

/** CameraX's context helper: the application context of [context] (attribution kept). */
object AppContexts {
    fun applicationContext(context: Context): Context = ContextUtil.getApplicationContext(context)
}
