/*
 * Bundles a channel-group picker's query, loaded window, loading and error flags, and callbacks.
 */
package app.media2

data class ChannelGroupPickerState(
    val query: String,
    val onQuery: (String) -> Unit,
    val window: ChannelGroupWindow,
    val loading: Boolean,
    val error: String?,
    @JvmField val loadMore: () -> Unit,
    val retry: () -> Unit,
)
