// Stand-in for one member of the Intercom SDK's file preview under the name R8 gave it in the app
// (the SDK is not served): DistinctContinuation kind 2 hands it the preview's lazy row (the files,
// the shown one's state and index, the scope, the pick callback and the row's state). Like the
// preview's other stand-ins, it adds no items.
@file:JvmName("PreviewThumbnailsKt")

package io.intercom.android.sdk.ui.preview.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

@Suppress("UNUSED_PARAMETER")
fun List<*>.c(
    shown: MutableState<Any?>, index: Int, scope: CoroutineScope, onPick: (Any?) -> Any?,
    rowState: LazyListState, content: LazyListScope,
): Any = Unit
