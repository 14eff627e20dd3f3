/*
 * Exposes rayChannelGroupOrderToken as a static String-to-String function field.
 */
package app.media2

object ChannelGroupOrderTokenRef {
    @JvmField
    val ORDER_TOKEN_FUNCTION: (String) -> String = ::rayChannelGroupOrderToken
}
