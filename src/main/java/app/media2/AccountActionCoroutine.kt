@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.material3.internal.CalendarModel
import androidx.compose.material3.internal.CalendarModelImpl
import androidx.compose.material3.internal.DateInputFormat
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.ui.geometry.Rect
import java.time.Instant
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

internal fun clearStaleSubtitleState(
    selection: MutableState<SubtitleSelection2?>,
    currentKey: String,
    lastKey: String?,
    output: MutableState<String?>,
    statusText: MutableState<String?>
) {
    // Drops a subtitle selection that belongs to a different account key.
    if (selection.value?.accountKey != currentKey) selection.value = null
    // A null lastKey means there was no earlier account, so output is kept on the first run.
    if (lastKey != null && lastKey != currentKey) {
        output.value = "No generated subtitles yet."
        statusText.value = "Account changed. Start subtitles or Assistant again."
    }
}

internal fun loadInitialState(
    resumeStore: ResumeStore,
    watchHistoryStore: WatchHistoryStore,
    selectedItem: MutableState<MediaItem?>,
    resumeTimes: MutableState<Map<String, ProgressInfo>>,
    watchTimes: MutableState<Map<String, Long>>
) {
    // Stored times load only while nothing is selected, so an open item is not disturbed.
    if (selectedItem.value != null) return
    resumeTimes.value = resumeStore.loadAll()
    watchTimes.value = watchHistoryStore.getWatchTimes()
}

internal suspend fun findSavedSubtitles(
    cache: SubtitleCache,
    mySession: RayActivationSession,
    accountKey: String,
    item: MediaItem,
    languageCode: String
): CueExportResult? {
    return cache.findSaved(
        SyncUtils.guestKey(mySession),
        accountKey,
        item,
        languageCode,
        null
    )
}

internal fun resetAccountSettings(
    saving: MutableState<Boolean>,
    installationId: MutableState<String>,
    version: MutableState<String>,
    resetState: MutableState<String>,
    session: RayActivationSession?
) {
    // Resets only when signed out; with a session present nothing changes.
    if (session != null) return
    saving.value = false
    AccountSettingsScreens.copyAndReset(installationId, version, resetState)
}

internal fun formatSelectedDate(
    selectedMillis: Long?,
    pattern: DateInputFormat,
    currentPattern: CalendarModel,
    locale: Locale,
    selectedDate: MutableState<TextFieldValue?>
) {
    // A null selection leaves selectedDate untouched.
    selectedMillis?.let { millis ->
        val formatter = cachedDateFormatter(pattern.patternWithoutDelimiters, locale, (currentPattern as CalendarModelImpl).formatterCache)
        val formatted = Instant.ofEpochMilli(millis)
            .atZone(CalendarModelImpl.utcTimeZoneId)
            .toLocalDate()
            .format(formatter)
        selectedDate.value = TextFieldValue(
            formatted,
            if (formatted.isEmpty()) TextRange.Zero else TextRange(formatted.length, formatted.length)
        )
    }
}

@Suppress("UNCHECKED_CAST")
internal fun launchAccountActions(
    backgroundScope: CoroutineScope,
    api: BringIntoViewResponderNode,
    accountStore: NodeCoordinator,
    session: () -> Rect?,
    onReload: () -> Rect?
): Job {
    // Only the second job is returned, so cancelling it does not stop this first launch.
    backgroundScope.launch(
        block = o2.i3_2(api, accountStore, session, null, 10) as suspend CoroutineScope.() -> Unit
    )
    return backgroundScope.launch(
        block = n9.c_2(api, onReload, null, 16) as suspend CoroutineScope.() -> Unit
    )
}
