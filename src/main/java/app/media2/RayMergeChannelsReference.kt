/*
 * Holds rayMergeChannels as a suspend function value in a static field.
 */
package app.media2

private object RayMergeChannelsReference {
    @JvmField
    val MERGE_CHANNELS: suspend (List<Channel>, List<Channel>) -> List<Channel> = ::rayMergeChannels
}
