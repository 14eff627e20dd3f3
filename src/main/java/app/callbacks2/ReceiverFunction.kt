/*
 * Wraps one receiver object as a single-argument function whose behavior is chosen by kind, so one
 * class can serve as many different callbacks. Each branch casts the argument and the receiver to
 * the types for that kind. It then either forwards to a receiver method or does the work inline:
 * launching tasks, storing values, validating a handoff QR payload, draining pending entries, or
 * turning a key event into a text edit. Branches with side effects return Unit. The others return
 * the forwarded result, null on a failed parse, or a Boolean that says whether a key event was
 * accepted.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.callbacks2

import android.view.KeyCharacterMap
import android.view.KeyEvent
import androidx.lifecycle.k_2
import app.coroutines.CoroutineLauncher
import app.coroutines.JobHandle
import app.coroutines.fail
import app.dispatch2.TimeUtils
import app.editing.TextFieldController
import app.gestures.PendingEntryTask
import app.gestures.PlayerController
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import app.input.KeyEventWrapper
import app.interaction.PendingEntry
import app.media2.DeviceCredentialStore
import app.media2.HandoffCrypto
import app.media2.KeyCodec
import app.media2.KeyFocusState
import app.media2.MultiLambda2
import app.media2.NearbySignInDevice
import app.media2.PairingServer
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayChannel
import app.media2.RaySourceHandoffQR
import app.media2.SessionStore
import app.selection.SelectionHolder
import app.text.TextKeyHandler
import app.textrange.TextRangeUtils
import app.textvalue.NodeCoordinator2
import app.textvalue.TextInsert
import app.transport.Payload
import app.ui.approval.ApprovalState
import app.ui.approval.ViewMode
import app.ui.callbacks.StateReader
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ReceiverFunction(val kind: Int, private val receiver: Any?) : (Any?) -> Any? {

    /** The function-reference form (arity, bound receiver, owner, name, signature, flags) with its kind. */
    constructor(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, kind: Int) : this(kind, receiver)

    override fun invoke(p1: Any?): Any? = when(kind){

        0 -> {
            val a = (p1 as TimeUtils).value
            val r = receiver as SourceType

            // The menu task is launched only when a ViewMode is stored under ApprovalState.KEY;
            // otherwise the call does nothing.
            val f = StateReader.read(r, ApprovalState.KEY) as ViewMode?

            if (f != null){
                val f1 = ContextMenuRequest(r, a)
                CoroutineLauncher.launch(r.scope(), null, null, k_2(r, f, f1, null, 2), 3)
            }

            Unit
        }

        1 -> {
            val c = p1 as ((Any?) -> Any?)?
            val r = receiver as SelectionHolder
            r.callbacks.add(c)
            Unit
        }

        2 -> {
            val pl = p1 as NearbySignInDevice
            val r = receiver as PairingServer
            r.requestSignIn(pl)
            Unit
        }

        3 -> {
            val f8 = p1 as RayActivationSession
            val r = receiver as RayApiClient
            r.activate(f8)

        }

        4 -> {
            val obj = p1 as JSONObject
            val r = receiver as RayApiClient
            r.parseResponse(obj)
        }

        5,6,11,12,13,14 -> {
            val vd = p1 as RayChannel
            val r = receiver as SessionStore
            r.channelToJson(vd)
        }

        7,8,9,10,15 -> {
            val obj = p1 as JSONObject
            val r = receiver as SessionStore
            r.channelFromJson(obj)
        }

        16,19 -> {
            val vd = p1 as RayChannel
            val r = receiver as KeyCodec
            r.encodeChannel(vd)
        }

        17 -> {
            val s = p1 as String
            val r = receiver as KeyCodec
            r.decodeChannel(s)
        }

        18 -> {
            val s = p1 as String

            // Any exception from parsing or from a failed require is caught, so invalid or
            // incomplete input yields null instead of throwing.
            runCatching {
                val obj = JSONObject(s)
                require(obj.optInt("protocol_version") == 1)
                require(obj.optString("algorithm") == "X25519-HKDF-SHA256+A256GCM")
                val handoffId = obj.getString("handoff_id")
                // The code is uppercased before the six-character A-Z/0-9 check, so "ab12cd"
                // passes as "AB12CD".
                val shortCode = obj.getString("short_code").uppercase()
                val tvPublicKey = obj.getString("tv_public_key")
                val expiresAt = obj.getString("expires_at")
                val parsed = RaySourceHandoffQR(handoffId, shortCode, tvPublicKey, expiresAt)
                require(shortCode.matches(Regex("^[A-Z0-9]{6}$")))
                require(HandoffCrypto.decodeKey(tvPublicKey).size == 32)
                parsed
            }.getOrNull()
        }

        20 -> {
            val s = p1 as String?
            val r = receiver as KeyFocusState
            synchronized(r){
                // The key is trimmed and kept only if it exists in keys, so a null or unknown key
                // clears focusedKey. Holding r's lock keeps the read of keys and the write of
                // focusedKey together against other code that synchronizes on r.
                r.focusedKey = s?.trim()?.takeIf { r.keys.containsKey(it) }
            }
            Unit
        }

        21,23 -> {
            val j1 = p1 as Payload?
            val r = receiver as AtomicReference<Payload?>
            r.set(j1)
            Unit
        }

        22 -> {
            val bs = p1 as ByteArray
            val r = receiver as DeviceCredentialStore
            r.digest(bs)
        }

        24 -> {
            val pl = p1 as NearbySignInDevice
            val r = receiver as PairingServer
            r.requestSignIn(pl)
            Unit
        }

        25 -> {
            val e = p1 as Throwable?
            val r = receiver as JobHandle
            r.fail(e)
            Unit
        }

        26 -> {
            val booleanValue = p1 as Boolean
            val r = receiver as PlayerController
            val pending = r.pending

            // When true, the controller is activated. When false, a task is launched for each
            // pending entry only if source is non-null; pending is then always cleared and the
            // controller deactivated.
            if (booleanValue){
                r.activate()
            }else{
                if (r.source != null) {
                    // Each metadata byte below 0x80 marks an occupied slot; launch a task for every stored entry.
                    val elements = pending.elements
                    val metadata = pending.metadata
                    // metadata is read in 8-byte words, and lastIndex is the last word examined.
                    // With fewer than two words the scan is skipped.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var word = metadata[i]
                            // The test fails only when all eight bytes have the high bit set and
                            // the low bit clear. Such a word has no byte below 0x80, so it is
                            // skipped without inspecting its slots.
                            if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // count is 8 for every word before lastIndex and 7 for the last
                                // one. At i == lastIndex, (i - lastIndex).inv() is -1, whose ushr
                                // 31 is 1. With lastIndex 2 and i 0, (-2).inv() is 1, ushr 31
                                // gives 0, and count is 8.
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    if ((word and 0xffL) < 128L) {
                                        val entry = elements[(i shl 3) + j] as PendingEntry
                                        CoroutineLauncher.launch(r.scope(), null, null, PendingEntryTask(r, entry, null, 0), 3)
                                    }
                                    word = word shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                }
                // pending is cleared whether or not source was set, so entries are dropped without
                // tasks when source is null.
                pending.clear()
                r.deactivate()
            }
            Unit
        }

        else -> {
            val a = (p1 as KeyEventWrapper).event
            val r = receiver as TextKeyHandler

            var acceptKeyEvent = false
            val f1 = r.composition
            val d2 = r.editable

            // Only key-down events carrying a non-control character can produce an insert. All
            // other events go to the key-mapping branch below.
            val c1 = if (a.action == KeyEvent.ACTION_DOWN && !Character.isISOControl(a.unicodeChar)) {
                val i = r.deadKeyCombiner
                val unicodeChar = a.unicodeChar
                val composedChar: Int? = when {
                    // A dead accent is stored and produces no character, so c1 is null and the
                    // event falls through to the key-mapping branch.
                    unicodeChar and KeyCharacterMap.COMBINING_ACCENT != 0 -> {
                        i.deadKey = unicodeChar and KeyCharacterMap.COMBINING_ACCENT_MASK
                        null
                    }
                    else -> {
                        val a1 = i.deadKey
                        when {
                            a1 != null -> {
                                i.deadKey = null
                                // getDeadChar returns the accent combined with the typed
                                // character, or 0 when no combination exists. In that case the
                                // plain typed character is used and the accent is dropped; the
                                // stored accent is cleared either way.
                                val accentedChar = KeyCharacterMap.getDeadChar(a1, unicodeChar)
                                accentedChar.takeIf { it != 0 } ?: unicodeChar
                            }
                            else -> unicodeChar
                        }
                    }
                }
                composedChar?.let {
                    val composedText = StringBuilder().appendCodePoint(it).toString()
                    TextInsert(composedText, 1)
                }
            } else {
                null
            }

            if (c1 != null) {
                // When the field is not editable, the character is discarded and false is
                // returned, even though the dead-key state has already been consumed.
                if (d2) {
                    r.applyCommands(listOf(c1))
                    f1.pending = null
                    acceptKeyEvent = true
                }
                acceptKeyEvent
            } else {
                if (androidx.compose.ui.input.key.KeyEvent(a).type == KeyEventType.KeyDown) {
                    val item = r.keyMapping.map(a)
                    // Mapped commands that edit text run only when the field is editable; commands
                    // that do not edit text run regardless.
                    if (item != null && (!item.editsText || d2)) {
                        val flag = Ref.BooleanRef()
                        // flag starts true and is passed to u. Whatever it holds after u runs
                        // becomes the return value.
                        flag.element = true

                        val u = MultiLambda2(26, item, r, flag)
                        val c1 = r.value
                        val g = r.mapping

                        val e1 = TextFieldController(c1, g, r.layoutState.snapshot(), f1)
                        u.invoke(e1)
                        val b = c1.selection
                        val a2 = c1.text
                        // onValueChange fires only when the selection or the text differs from the
                        // value held before the command ran.
                        if (!TextRangeUtils.rangesEqual(e1.selection, b) || e1.text != a2) {
                            r.onValueChange.invoke(NodeCoordinator2.copy(c1, e1.text, e1.selection, 4))
                        }
                        val h = r.editFlags
                        if (h != null) {
                            // changed is set whenever a mapped command ran, even if it left text
                            // and selection unchanged.
                            h.changed = true
                        }

                        flag.element
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }
    }
}
