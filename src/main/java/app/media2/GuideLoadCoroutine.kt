/*
 * Builds suspend steps that run a guide load and publish the result only if the request still
 * matches the current source and window. Each step also updates two shared flags that, once true,
 * stay true. A load error sets one flag. The other is set when the state before loading carries
 * the unreachable-guide message, not the loaded state. The two variants differ only in whether the
 * check gets the state values or the state holders.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

/**
 * Loads the guide for the channels and publishes the result only while the request
 * still matches the current source and window.
 */
internal fun guideLoadStep(
    loader: GuideLoader,
    channels: ArrayList<*>,
    anyLoadFailed: Ref.BooleanRef,
    guideUnreachable: Ref.BooleanRef,
    requestedSource: Any?,
    requestedWindow: Any?,
    currentSource: MutableState<Any?>,
    currentWindow: MutableState<Any?>,
    guide: MutableState<GuideLoadState>
): suspend (GuideLoadState) -> Unit = { before ->
    val loaded = loader.load(before, channels) {
        // The check is passed to the loader as a lambda and is run again after the load returns.
        isCurrentGuideRequest(requestedSource, currentSource.value, requestedWindow, currentWindow.value)
    }
    anyLoadFailed.element = anyLoadFailed.element || loaded.error != null
    guideUnreachable.element = guideUnreachable.element ||
        before.message == "The programme guide couldn\u2019t be reached. Channel playback is still available."
    if (isCurrentGuideRequest(requestedSource, currentSource.value, requestedWindow, currentWindow.value)) {
        // Source or window may change during the suspending load, so a stale result is dropped and
        // the guide is left unchanged.
        guide.value = loaded
    }
}

/** Same as [guideLoadStep], but checks the request against the states themselves. */
internal fun matchedGuideLoadStep(
    loader: GuideLoader,
    channels: ArrayList<*>,
    anyLoadFailed: Ref.BooleanRef,
    guideUnreachable: Ref.BooleanRef,
    requestedSource: Any?,
    requestedWindow: Any?,
    currentSource: MutableState<Any?>,
    currentWindow: MutableState<Any?>,
    guide: MutableState<GuideLoadState>
): suspend (GuideLoadState) -> Unit = { before ->
    val loaded = loader.load(before, channels) {
        // The states themselves are passed, so the check reads their values when it is called.
        matchesGuideRequest(requestedSource, requestedWindow, currentSource, currentWindow)
    }
    anyLoadFailed.element = anyLoadFailed.element || loaded.error != null
    guideUnreachable.element = guideUnreachable.element ||
        before.message == "The programme guide couldn\u2019t be reached. Channel playback is still available."
    if (matchesGuideRequest(requestedSource, requestedWindow, currentSource, currentWindow)) {
        guide.value = loaded
    }
}
