/*
 * Adapts a shared Ref to four small lambdas chosen by kind. Two of them build count labels from a
 * JSONObject of per-key "seen" counts, one tests a Bundle for a missing key, and the last collects
 * prefetch states while walking Compose nodes.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.os.Bundle
import androidx.compose.foundation.lazy.layout.TraversablePrefetchStateNode
import androidx.compose.ui.node.TraversableNode
import org.json.JSONObject
import java.util.Locale

class MultiFunction(
    val state: kotlin.jvm.internal.Ref.ObjectRef<Any?>, val kind: Int
) : (Any?) -> Any? {
    override operator fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val dialectCount =
                    (state.element as JSONObject).optJSONObject((input as AuthStore).key)?.optInt(
                        "seen", 0
                    ) ?: 0
                "${String.format("%,d", dialectCount)} ${
                    input.label.lowercase(
                        Locale.ROOT
                    )
                }"
            }

            1 -> {
                val key = input as String
                val count =
                    (state.element as JSONObject).optJSONObject(key)?.optInt("seen", 0) ?: 0
                "$count $key"
            }

            2 -> {
                val key = input as String
                (state.element as Bundle?)?.containsKey(key) != true
            }

            else -> {
                val prefetchState = (input as TraversablePrefetchStateNode).prefetchState
                val list = state.element as MutableList<Any?>?
                state.element = if (list == null) mutableListOf(prefetchState) else {
                    list.add(prefetchState);list
                }
                TraversableNode.Companion.TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
            }
        }
    }
}
