package app.media2

/**
 * A sign-in prompt as ResetAction reads it, written from that call alone (no file holds the class):
 * whether the viewer has dismissed it. While it is not dismissed, ResetAction asks again.
 */
class SignInPrompt(@JvmField val dismissed: Boolean)
