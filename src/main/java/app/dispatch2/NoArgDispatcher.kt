package app.dispatch2

import android.os.Environment
import app.media2.ConcurrencyLimiter
import app.media2.DefaultCategories
import app.media2.FeatureDefaults
import app.media2.MediaLocals
import app.media2.PlaybackDefaults
import app.media2.PlayerLocals
import app.media2.PlayerScreens
import app.media2.StorageUtils
import app.media2.SwitchLambda
import app.media2.SyncDefaults
import io.intercom.android.sdk.m5.home.reducers.HomeReducer
import io.intercom.android.sdk.tickets.list.reducers.TicketsListReducerKt
import java.io.File

/**
 * Each variant returns one fixed value. Several first read a property only to force its holder to
 * initialize before returning.
 */
class NoArgDispatcher(@JvmField val variant: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (variant) {
            // Returns a fresh, empty, insertion-ordered map on every call.
            0 -> return a3.m_2(LinkedHashMap<Any?, Any?>())
            1 -> {
                a3.r_2.a
                return null
            }
            2 -> return HomeReducer.a()
            3 -> {
                c3.c_2.a
                return null
            }
            4 -> {
                c3.e_2.a
                return null
            }
            5 -> return TicketsListReducerKt.c()
            6 -> {
                f2.g_2.a
                return null
            }
            7 -> return ConcurrencyLimiter()
            8 -> {
                PlaybackDefaults.placeholder
                return Unit
            }
            9 -> return Unit
            10 -> return r2.b_2.y(null)
            11 -> return r2.b_2.y(null)
            12 -> {
                DefaultCategories.entries
                return false
            }
            13 -> return r2.b_2.y(null)
            14 -> {
                SyncDefaults.config
                return Unit
            }
            15 -> {
                FeatureDefaults.items
                return Unit
            }
            16 -> {
                PlayerScreens.defaults
                return null
            }
            17 -> {
                PlayerScreens.defaults
                return 0.6f
            }
            18 -> {
                PlayerScreens.defaults
                return SwitchLambda.defaultValue
            }
            19 -> {
                PlayerScreens.defaults
                return true
            }
            20 -> {
                PlayerScreens.defaults
                return Unit
            }
            21 -> {
                PlayerScreens.defaults
                return Unit
            }
            // Gives monotonic milliseconds, so 2,500,000,000 ns becomes 2500. The value is
            // unrelated to wall-clock time, so only differences between readings are meaningful.
            22 -> return System.nanoTime() / 1000000
            23 -> return System.nanoTime() / 1000000
            24 -> {
                PlayerLocals.local
                return null
            }
            25 -> {
                MediaLocals.local
                return null
            }
            26 -> {
                // Scanning starts at the external storage root.
                val externalStorageDir: File = Environment.getExternalStorageDirectory()
                StorageUtils.scanDirectory(externalStorageDir)
                return Unit
            }
            27 -> return System.nanoTime() / 1000000
            28 -> return System.nanoTime() / 1000000
            else -> return System.nanoTime() / 1000000
        }
    }
}
