/*
 * Packs ten small actions into one no-argument function object. invoke picks a branch by caseId,
 * casts primary and secondary to the types that branch expects, and returns the branch's result or
 * Unit. Branches 0, 3 and 4 build item providers for a list, a staggered grid and a pager over a
 * SlotCache of the state's nearest range. Branch 1 records writes for scatter set elements and
 * branch 2 builds a saveable state holder. Branches 5 and 6 build an enum descriptor and a JSON
 * name-to-index map, and the rest update text field state, apply text annotators or handle a link
 * click.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_PARAMETER_TYPE")

package app.ui.lazy

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.collection.MutableScatterSet
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridIntervalContent
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemProviderImpl
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.pager.PagerLayoutIntervalContent
import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.text.TextAnnotatorScope
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.platform.AndroidUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.input.TextFieldValue
import app.cache.SlotCache
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.JsonException
import kotlinx.serialization.json.internal.namingStrategy

class SwitchedInvokable(
    val caseId: Int,
    val primary: Any?,
    val secondary: Any?
) : () -> Any? {

    /**
     * caseId 9 matches no listed case, so it runs the else branch for link clicks; the scope
     * argument is not kept.
     */
    constructor(scope: TextLinkScope?, link: AnnotatedString.Range<LinkAnnotation>?, uriHandler: AndroidUriHandler?) : this(
        9,
        link,
        uriHandler
    )

    override fun invoke(): Any? {
        when (caseId) {
            0 -> {
                val sourceState = primary as State<*>
                val state = secondary as LazyItemState
                val source = sourceState.value as ItemsSource
                val range = state.nearestRange
                val slotCache = SlotCache(range, source)
                return LazyItemProvider(state, source, slotCache)
            }

            1 -> {
                val set = primary as MutableScatterSet<Any>
                val target = secondary as ControlledComposition
                val elements = set.elements
                val metadata = set.metadata
                // The last metadata word is never scanned. When the array has fewer than two
                // words, lastIndex is negative and nothing is recorded.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0) {
                    var group = 0
                    while (true) {
                        var slot = metadata[group]
                        // Skip groups whose eight slots are all empty or deleted
                        if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Every group before the last yields 8 slots and the last yields 7.
                            // With lastIndex 2, group 0 gives (-2).inv() = 1, and 1 ushr 31 = 0,
                            // so the count is 8. Group 2 gives (0).inv() = -1, and -1 ushr 31 = 1,
                            // so the count is 7.
                            val count = 8 - ((group - lastIndex).inv() ushr 31)
                            for (offset in 0 until count) {
                                // A control byte below 128 marks a full slot, whose element sits
                                // at group times 8 plus offset. The following shift by 8 brings
                                // the next slot's byte down.
                                if ((0xffL and slot) < 128L) {
                                    target.recordWriteOf(elements[(group shl 3) + offset]!!)
                                }
                                slot = slot shr 8
                            }
                            // A count below 8 only occurs on the last group, so this ends the scan
                            // after that group.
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
                val registry = primary as SaveableStateRegistry?
                val holder = secondary as SaveableStateHolder
                // Nothing is restored: the holder starts from an empty map, and the registry may
                // be null.
                val restored = emptyMap<String, List<Any?>>()
                return LazySaveableStateHolder(registry, restored, holder)
            }

            3 -> {
                val contentState = primary as State<*>
                val gridState = secondary as LazyStaggeredGridState
                val content = contentState.value as LazyStaggeredGridIntervalContent
                val range = gridState.nearestRange
                val slotCache = SlotCache(range, content)
                return LazyStaggeredGridItemProviderImpl(gridState, content, slotCache)
            }

            4 -> {
                val contentState = primary as State<*>
                val gridState = secondary as PagerState
                val content = contentState.value as PagerLayoutIntervalContent
                val range = gridState.nearestRange
                val slotCache = SlotCache(range, content)
                return PagerLazyLayoutItemProvider(gridState, content, slotCache)
            }

            5 -> {
                val serializer = primary as EnumSerializer<*>
                val serialName = secondary as String
                // Elements are added in the order of this array, so descriptor indices follow it,
                // and each element is marked non-optional.
                val values = serializer.privateField("values") as Array<Enum<*>>
                val length = values.size
                val descriptor = EnumDescriptor(serialName, length)
                for (value in values) {
                    descriptor.addElement(value.name, false)
                }
                return descriptor
            }

            6 -> {
                val descriptor = primary as SerialDescriptor
                val json = secondary as Json
                // Maps each suggested JSON name and each strategy-derived name to the index of the
                // element that owns it, keeping insertion order.
                val problems: MutableMap<String, Int> = LinkedHashMap()
                val configuration = json.configuration
                val strategy = descriptor.namingStrategy(json)
                val count = descriptor.elementsCount
                for (index in 0 until count) {
                    val annotations = descriptor.getElementAnnotations(index)
                    val jsonNames = ArrayList<Any?>()
                    for (annotation in annotations) {
                        if (annotation is JsonNames) {
                            jsonNames.add(annotation)
                        }
                    }
                    // singleOrNull yields null when an element has no JsonNames annotation or more
                    // than one, so such elements contribute no suggested names.
                    val names = jsonNames.singleOrNull() as JsonNames?
                    if (names != null) {
                        val suggested = names.names
                        if (suggested != null) {
                            for (name in suggested) {
                                val type = if (descriptor.kind == SerialKind.ENUM) {
                                    "enum value"
                                } else {
                                    "property"
                                }
                                // For example, if elements 0 and 1 both suggest "id", element 1
                                // finds "id" already mapped to 0, and the message names both
                                // elements. A suggested name that equals an earlier
                                // strategy-derived name throws the same way.
                                if (problems.containsKey(name)) {
                                    val described =
                                        "The suggested name '$name' for $type ${descriptor.getElementName(index)} is already one of the names for $type ${descriptor.getElementName((problems.getValue(name) as Number).toInt())} in $descriptor"
                                    throw JsonException(described)
                                }
                                problems[name] = index
                            }
                        }
                    }
                    if (strategy != null) {
                        // The strategy-derived name skips the duplicate check, so it replaces any
                        // index already stored under that name.
                        problems[strategy.serialNameForJson(descriptor, index, descriptor.getElementName(index))] = index
                    }
                }
                // When no names were collected, the shared empty map is returned instead of the
                // LinkedHashMap.
                return if (problems.isEmpty()) emptyMap<String, Int>() else problems
            }

            7 -> {
                val value = primary as TextFieldValue
                val state = secondary as MutableState<Any?>
                // The state is written only when the selection or the composition differs, so an
                // equal value causes no state write.
                if (value.selection != (state.value as TextFieldValue).selection ||
                    value.composition != (state.value as TextFieldValue).composition
                ) {
                    state.value = value
                }
                return Unit
            }

            8 -> {
                // With a null scope, the second argument is returned unchanged.
                val scope = primary as TextLinkScope?
                var fallback = secondary as AnnotatedString?
                if (scope != null) {
                    // Each annotator is invoked in list order on a single builder seeded with the
                    // scope's current text. With an empty list, the current text is used as is.
                    val updates = scope.privateField("annotators") as List<*>
                    val result: AnnotatedString?
                    if (updates.isEmpty()) {
                        result = scope.text
                    } else {
                        val builder = TextAnnotatorScope(scope.text)
                        val size = updates.size
                        for (index in 0 until size) {
                            (updates.get(index) as (Any?) -> Any?).invoke(builder)
                        }
                        result = builder.styledText
                    }
                    // The result is written back to the scope before returning. A null result
                    // leaves the fallback as the return value.
                    scope.text = result
                    if (result != null) {
                        fallback = result
                    }
                }
                return fallback
            }

            else -> {
                val link = primary as AnnotatedString.Range<*>
                val uriHandler = secondary as AndroidUriHandler
                val annotation = link.item as LinkAnnotation
                // A URL link uses its listener when one is set. Only without a listener does it
                // open the URL through an ACTION_VIEW intent started from the handler's context.
                if (annotation is LinkAnnotation.Url) {
                    val listener = annotation.linkInteractionListener
                    if (listener != null) {
                        listener.onClick(annotation)
                    } else {
                        try {
                            val url = annotation.url
                            try {
                                val context = uriHandler.privateField("context") as Context
                                val uri = Uri.parse(url)
                                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } catch (e: ActivityNotFoundException) {
                                val message = "Can't open $url." 
                                throw IllegalArgumentException(message, e)
                            }
                        } catch (e: IllegalArgumentException) {
                        }
                    }
                } else if (annotation is LinkAnnotation.Clickable) {
                    // A clickable link without a listener does nothing, and so does any other kind
                    // of annotation.
                    val listener = annotation.linkInteractionListener
                    if (listener != null) {
                        listener.onClick(annotation)
                    }
                }
                return Unit
            }
        }
    }
}

// The libraries keep these fields private; they are read as their own code reads them.
private fun Any.privateField(name: String): Any? =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
