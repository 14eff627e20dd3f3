package app.ui.lazy

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import app.cache.SlotCache
import d1.p0_2
import d4.c1_2
import ii.z_2
import n4.n0_2
import r2.b1_2
import r2.f0_2
import r2.y_2
import ui.lazylist.g0_2
import ui.lazylist.v0_2
import u1.x_2
import y1.p1_2
import y1.x0_2

class SwitchedInvokable(
    val caseId: Int,
    val primary: Any?,
    val secondary: Any?
) : () -> Any? {

    /**
     * This constructor always selects the final branch; scope is discarded and only link and
     * uriHandler are kept.
     */
    constructor(scope: p1_2?, link: n4.d_2?, uriHandler: c1_2?) : this(
        9,
        link,
        uriHandler
    )

    override fun invoke(): Any? {
        when (caseId) {
            0 -> {
                val sourceState = primary as f0_2
                val state = secondary as LazyItemState
                val source = sourceState.value as ItemsSource
                val range = state.position.rangeState.value as aj.j
                // The slot cache is built from the range and source values read at this call, so a
                // later range change needs a new provider.
                val slotCache = SlotCache(range, source)
                return LazyItemProvider(state, source, slotCache)
            }

            1 -> {
                val set = primary as p0_2
                val target = secondary as y_2
                val elements = set.b
                val metadata = set.a
                // Each metadata Long packs eight one-byte slot flags; lastIndex is the last group
                // holding real slots.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var group = 0
                    while (true) {
                        var slot = metadata[group]
                        // Skip groups whose eight slots are all empty or deleted
                        if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Evaluates to 7 when group equals lastIndex and 8 otherwise, e.g.
                            // group 3 with lastIndex 3 gives 7.
                            val count = 8 - ((group - lastIndex).inv() ushr 31)
                            for (offset in 0 until count) {
                                // A low byte below 128 marks a full slot; its element sits at
                                // group * 8 + offset.
                                if ((0xffL and slot) < 128L) {
                                    target.z(elements[(group shl 3) + offset])
                                }
                                slot = slot shr 8
                            }
                            // Only the final group yields fewer than eight slots, so this ends the
                            // scan after it.
                            if (count != 8) {
                                break
                            }
                        }
                        if (group == lastIndex) {
                            break
                        }
                        group++
                    }
                }
                return Unit
            }

            2 -> {
                val registry = primary as a3.p_2?
                val holder = secondary as a3.f_2?
                val restored = ii.v_2.U
                return v0_2(registry, restored, holder)
            }

            3 -> {
                val contentState = primary as f0_2
                val gridState = secondary as t1.v_2
                val content = contentState.value as t1.d_2
                val range = (gridState.c.h as g0_2).value as aj.j
                val slotCache = SlotCache(range, content)
                return t1.e_2(gridState, content, slotCache)
            }

            4 -> {
                val contentState = primary as f0_2
                val gridState = secondary as x_2
                val content = contentState.value as u1.m_2
                val range = (gridState.d.f as g0_2).value as aj.j
                val slotCache = SlotCache(range, content)
                return u1.n_2(gridState, content, slotCache)
            }

            5 -> {
                val serializer = primary as uj.v_2
                val serialName = secondary as String
                val values = serializer.a
                val length = values.size
                // One element per enum constant, named by its name and passed false, in
                // declaration order.
                val descriptor: uj.v0_2 = uj.u_2(serialName, length)
                for (value in values) {
                    descriptor.k(value.name, false)
                }
                return descriptor
            }

            6 -> {
                val descriptor = primary as sj.g_2
                val json = secondary as vj.c_2
                // Maps each alternative JSON name to the element index that declared it; insertion
                // order is kept.
                val problems: MutableMap<String, Int> = LinkedHashMap()
                val configuration = json.a
                wj.k_2.m(descriptor, json)
                val count = descriptor.f()
                for (index in 0 until count) {
                    val annotations = descriptor.h(index)
                    val jsonNames = ArrayList<Any?>()
                    for (annotation in annotations) {
                        if (annotation is vj.t_2) {
                            jsonNames.add(annotation)
                        }
                    }
                    val names = ii.m_2.W(jsonNames) as vj.t_2?
                    if (names != null) {
                        val suggested = names.names
                        if (suggested != null) {
                            for (name in suggested) {
                                val type = if (descriptor.e() == sj.j.b) {
                                    "enum value"
                                } else {
                                    "property"
                                }
                                // A name already claimed by any element, including this one, is
                                // rejected with both element names in the message.
                                if (problems.containsKey(name)) {
                                    val described =
                                        "The suggested name '$name' for $type ${descriptor.g(index)} is already one of the names for $type ${descriptor.g((z_2.a(name, problems) as Number).toInt())} in $descriptor"
                                    throw qj.i_2(described)
                                }
                                problems[name] = index
                            }
                        }
                    }
                }
                // With no alternative names, the shared constant is returned instead of the empty
                // map.
                return if (problems.isEmpty()) ii.v_2.U else problems
            }

            7 -> {
                val value = primary as s4.w
                val state = secondary as b1_2
                // The state is written only when b differs per n0_2.b or c differs, so an equal
                // value causes no state write.
                if (!n0_2.b(value.b, (state.value as s4.w).b) ||
                    value.c != (state.value as s4.w).c
                ) {
                    state.value = value
                }
                return Unit
            }

            8 -> {
                val scope = primary as p1_2?
                var fallback = secondary as n4.f_2?
                if (scope != null) {
                    val updates = scope.c
                    val result: n4.f_2?
                    if (updates.isEmpty()) {
                        result = scope.b
                    } else {
                        val builder = x0_2(scope.b)
                        val size = updates.size
                        for (index in 0 until size) {
                            (updates.get(index) as (Any?) -> Any?).invoke(builder)
                        }
                        result = builder.b
                    }
                    scope.b = result
                    // A null result keeps the fallback passed in as secondary.
                    if (result != null) {
                        fallback = result
                    }
                }
                return fallback
            }

            else -> {
                val link = primary as n4.d_2
                val uriHandler = secondary as c1_2
                val annotation = link.a as n4.m_2
                if (annotation is n4.l_2) {
                    val listener = annotation.c
                    // A listener takes precedence; the URL is opened only when no listener is set.
                    if (listener != null) {
                        listener.a(annotation)
                    } else {
                        try {
                            val url = annotation.a
                            try {
                                val context = uriHandler.a
                                val uri = Uri.parse(url)
                                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } catch (e: ActivityNotFoundException) {
                                // A missing handler activity is rewrapped here, and the outer
                                // catch then discards it with any other IllegalArgumentException.
                                val message = a0.h_2.i('.', "Can't open ", url)
                                throw IllegalArgumentException(message, e)
                            }
                        } catch (e: IllegalArgumentException) {
                        }
                    }
                } else if (annotation is n4.k_2) {
                    // For this annotation kind there is no default action; without a listener
                    // nothing happens.
                    val listener = annotation.c
                    if (listener != null) {
                        listener.a(annotation)
                    }
                }
                return Unit
            }
        }
    }
}
