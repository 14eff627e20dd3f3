/*
 * Runs one of many unrelated one-argument conversions, chosen by the variant fixed at
 * construction, so each instance always takes the same branch. Most branches cast p1 to the type
 * they expect and throw on any other type. They then return a derived value such as a hex byte, a
 * trimmed or lowercased string, parsed JSON, a key or a filter result. Other branches act for
 * their effect and return Unit: calling Compose's global write observers, logging a telemetry
 * warning, or configuring the Sentry scope with a user built from the context. Variants outside 0
 * to 28 return "?".
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch2

import android.media.MediaFormat
import app.adapter.DispatchAdapter
import app.media2.ActivationContext2
import app.media2.Channel
import app.media2.CodecFinder
import app.media2.ExternalMediaUtils
import app.media2.SourceRecord
import app.media2.SourceRecordChecks
import app.media2.Telemetry
import io.intercom.android.sdk.survey.ui.models.Answer
import io.sentry.Sentry
import io.sentry.protocol.User as j0_2
import java.io.File
import java.io.Reader
import java.util.Locale
import org.json.JSONObject

@Suppress("UNCHECKED_CAST")
class FilterState(@JvmField val variant: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (variant) {
            0 -> {
                val map: MutableMap<Any?, Any?> = p1 as MutableMap<Any?, Any?>
                return SaveableStateHolder(map)
            }
            1 -> return p1
            2 -> {
                // The observer list is read and walked under the snapshot lock, and each observer
                // is called with p1 while the lock is still held.
                synchronized(androidx.compose.runtime.snapshots.lock) {
                    val observers: Any = snapshotObservers()
                    val size = (observers as Collection<*>).size
                    for (index in 0 until size) {
                        ((observers as List<*>)[index] as (Any?) -> Any?).invoke(p1)
                    }
                }
                return Unit
            }
            3 -> {
                androidx.compose.runtime.snapshots.Snapshot.Companion
                return Unit
            }
            4 -> {
                val cmd: String = p1 as String
                return Answer.MultipleAnswer.a(cmd)
            }
            // For a Byte, %x prints the unsigned value, so -1 gives "ff" and 5 gives "05".
            // Variants 14, 16, 17, 18 and 20 do the same with the default locale.
            5 -> return String.format("%02x", p1 as Byte)
            6 -> {
                val record: SourceRecord = p1 as SourceRecord
                // True for a record that is not excluded and is either not "Synced" or has a
                // pending update; a Synced record with no pending update gives false.
                return !SourceRecordChecks.isExcluded(record) &&
                    (record.syncState != "Synced" || record.pendingUpdate != null)
            }
            7 -> {
                val record2: SourceRecord = p1 as SourceRecord
                return (record2.pinnedVideoIds + record2.pinnedSeriesIds).asSequence()
            }
            8 -> {
                val value2: String = p1 as String
                Telemetry.recordWarning("Account deletion local cleanup pending", mapOf(Pair("ray.account.cleanup_reason", value2)))
                return Unit
            }
            9 -> {
                val note: String? = (p1 as Channel).note
                if (note != null) {
                    val trimmed = note.trim().toString()
                    // Returns null for a missing, empty or whitespace-only note; "  hi " becomes
                    // "hi".
                    if (!trimmed.isBlank()) {
                        return trimmed
                    }
                }
                return null
            }
            10 -> {
                val value: String = p1 as String
                // Case-sensitive, so "URL:x" gives false. Variant 11 strips the same prefix and
                // returns other strings unchanged, so "url:abc" becomes "abc".
                return value.startsWith("url:", false)
            }
            11 -> {
                val value2: String = p1 as String
                return value2.removePrefix("url:")
            }
            12 -> {
                val reader: Reader = p1 as Reader
                // The whole reader is read into memory first; malformed JSON throws JSONException,
                // and the reader is not closed here.
                return JSONObject(reader.readText())
            }
            13 -> {
                val format: MediaFormat = p1 as MediaFormat
                return CodecFinder.findDecoder(format)
            }
            14 -> return String.format("%02x", p1 as Byte)
            15 -> {
                val entry: Map.Entry<Any?, Any?> = p1 as Map.Entry<Any?, Any?>
                return Pair(entry.key, entry.value)
            }
            16 -> return String.format("%02x", p1 as Byte)
            17 -> return String.format("%02x", p1 as Byte)
            18 -> return String.format("%02x", p1 as Byte)
            19 -> {
                val ctx: ActivationContext2 = p1 as ActivationContext2
                // Only while telemetry is enabled is a user built and the Sentry scope configured;
                // otherwise Unit is returned with no effect.
                if (Telemetry.enabled) {
                    val msg: j0_2 = j0_2()
                    msg.id = ctx.id
                    ExternalMediaUtils.pattern
                    msg.email = ExternalMediaUtils.clean(ctx.displayName)
                    val callback = DispatchAdapter(3, ctx, msg)
                    Sentry.configureScope(callback)
                }
                return Unit
            }
            20 -> return String.format("%02x", p1 as Byte)
            21 -> {
                val cmd3: String = p1 as String
                return cmd3.trim().toString()
            }
            22 -> {
                val scalar7: Byte = p1 as Byte
                // Masking to 0..255 before formatting as an Int keeps negatives to two digits: -1
                // becomes 255, printed "ff", where the plain Int would print "ffffffff".
                return String.format(Locale.ROOT, "%02x", scalar7.toInt() and 0xFF)
            }
            23 -> {
                val dir: File = p1 as File
                return dir.absolutePath
            }
            24 -> {
                val srtLine: String = p1 as String
                // True only for non-blank lines that contain no "-->" and are not a bare number
                // after trimming. So " 7 " and "00:00:01,000 --> 00:00:02,000" give false, while
                // "Hello" gives true.
                return !srtLine.isBlank() && !srtLine.contains("-->", false) &&
                    srtLine.trim().toString().toIntOrNull() == null
            }
            25 -> {
                val channel: Channel = p1 as Channel
                return channel.category
            }
            26 -> {
                val format2: String = p1 as String
                return format2.lowercase(Locale.ROOT)
            }
            27 -> {
                val channel2: Channel = p1 as Channel
                return channel2.category
            }
            28 -> {
                val channel3: Channel = p1 as Channel
                return channel3.key
            }
            else -> return "?"
        }
    }
}

/** Compose's global write observers (private in the runtime), read as the snapshot code reads them. */
private fun snapshotObservers(): Any =
    Class.forName("androidx.compose.runtime.snapshots.SnapshotKt").getDeclaredField("globalWriteObservers")
        .apply { isAccessible = true }.get(null)
