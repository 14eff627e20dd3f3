@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.lazy

import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.LazyGridState

// The lazy grid's pieces as LazyItemProvider (foundation's LazyGridItemProviderImpl) names them:
// the grid state whose pinned items it keeps, and the grid's interval content.

internal typealias LazyItemState = LazyGridState

internal typealias ItemsSource = LazyGridIntervalContent

/** The content's item intervals (their size is the item count). */
internal fun ItemsSource.intervals() = intervals

/** The key an item has when the caller gave none. */
internal fun ItemsSource.defaultKey(index: Int): Any = getKey(index)

internal fun ItemsSource.contentType(index: Int): Any? = getContentType(index)
