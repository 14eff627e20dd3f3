/*
 * Produces a value with no argument, chosen by the variant fixed at construction. The value is a
 * freshly created holder or mutable state, a constant such as null, Unit, false, true or 0.6f, a
 * millisecond time reading, or Unit after scanning external storage. Variants 22, 23, 27, 28 and
 * every unlisted value return the time reading.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch2

import android.os.Environment
import app.media2.ConcurrencyLimiter
import app.media2.StorageUtils
import app.media2.SwitchLambda
import io.intercom.android.sdk.m5.home.reducers.HomeReducer
import io.intercom.android.sdk.tickets.list.reducers.TicketsListReducerKt
import java.io.File

/**
 * Each variant returns one fixed value. (R8 had several first read an unrelated static only to
 * initialize its holder; those reads name holders no file has, and are dropped.)
 */
class NoArgDispatcher(@JvmField val variant: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (variant) {
            // Each call builds a new empty map, so separate holders never share saved values.
            0 -> return androidx.compose.runtime.saveable.SaveableStateHolderImpl(LinkedHashMap())
            1 -> return null
            2 -> return HomeReducer.a()
            3 -> return null
            4 -> return null
            5 -> return TicketsListReducerKt.c()
            6 -> return null
            7 -> return ConcurrencyLimiter()
            8 -> return Unit
            9 -> return Unit
            // Each call creates a distinct state starting at null, so two calls never share one.
            10 -> return androidx.compose.runtime.mutableStateOf(null)
            11 -> return androidx.compose.runtime.mutableStateOf(null)
            12 -> return false
            13 -> return androidx.compose.runtime.mutableStateOf(null)
            14 -> return Unit
            15 -> return Unit
            16 -> return null
            17 -> return 0.6f
            18 -> return SwitchLambda.LONG_TO_UNIT
            19 -> return true
            20 -> return Unit
            21 -> return Unit
            // Monotonic nanoseconds divided down to whole milliseconds, truncating, so 2,999,999
            // ns gives 2. The origin is arbitrary, so only differences between readings carry
            // meaning.
            22 -> return System.nanoTime() / 1000000
            23 -> return System.nanoTime() / 1000000
            24 -> return null
            25 -> return null
            26 -> {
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
