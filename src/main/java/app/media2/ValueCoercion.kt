/*
 * Turns loosely typed values into non-negative whole numbers or non-blank strings, and returns
 * null for anything else.
 */
package app.media2

import java.math.BigDecimal
import java.math.BigInteger
import kotlin.math.floor

/**
 * Values above Int.MAX_VALUE give null instead of wrapping.
 */
fun Any?.asInt(): Int? = asLong()?.takeIf { it <= Int.MAX_VALUE }?.toInt()

/**
 * Only exact non-negative integers pass. For example, 3.0 gives 3, while 3.5 and -1 give null. A
 * Double is capped at 2^53 and a Float at 2^24, the limits below which every integer is exact.
 */
fun Any?.asLong(): Long? = when (this) {
    is Byte, is Short, is Int, is Long -> (this as Number).toLong().takeIf { it >= 0 }
    is BigInteger -> takeIf { it.signum() >= 0 && it.bitLength() <= 63 }?.toLong()
    is BigDecimal -> runCatching { longValueExact() }.getOrNull()?.takeIf { it >= 0 }
    is Double -> takeIf { it.isFinite() && it >= 0.0 && it <= 9.007199254740992E15 && floor(it) == it }?.toLong()
    is Float -> takeIf { it.isFinite() && it >= 0f && it <= 16_777_216f && floor(it.toDouble()) == it.toDouble() }?.toLong()
    else -> null
}

fun Any?.asNonBlankString(): String? = (this as? String)?.takeIf(String::isNotBlank)

val finalityKeys = listOf("state", "finality")
val finalMarkers = setOf("final", "finalized", "committed", "complete", "completed")
val finalityFlags = listOf("final" to true, "is_final" to true, "provisional" to false, "is_provisional" to false)
