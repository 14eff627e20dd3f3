/*
 * Validates or directly saves a media-source form when invoked, acting on Compose state objects
 * and callbacks captured at construction. The constructor used fixes the mode. The second
 * constructor's mode runs checks that write the first failing message into error and stop, and it
 * calls saveSource with false only when all checks pass. The first constructor's mode clears flagA
 * and calls saveSource with true, skipping every check. Both paths hand the same twenty captured
 * objects to saveSource.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope

class SourceFormValidator : () -> Unit {
    /**
     * Both constructors assign every lateinit field, so invoke never reads one uninitialized.
     */
    private lateinit var kind: MutableState<SourceKind>
    private lateinit var name: MutableState<String>
    private lateinit var streamUrl: MutableState<String>
    private lateinit var username: MutableState<String>
    private lateinit var password: MutableState<String>
    private lateinit var error: MutableState<String>
    private lateinit var macAddress: MutableState<String>
    private lateinit var playlistUrl: MutableState<String>
    private lateinit var busy: MutableState<Boolean>
    private lateinit var store: FocusManager
    private lateinit var client: SoftwareKeyboardController
    private lateinit var scope: CoroutineScope
    private lateinit var flagA: MutableState<Boolean>
    private lateinit var flagB: MutableState<Job?>
    private lateinit var progress: MutableState<String?>
    private lateinit var onSave: (Any?, Any?) -> Any?
    private lateinit var onTest: (Any?, Any?) -> Any?
    private lateinit var onCancel: (Any?, Any?) -> Any?
    private lateinit var onDone: (Any?, Any?) -> Any?
    private lateinit var onFinish: (Any?, Any?) -> Any?
    // 0: validate the form before saving; 1: clear flagA and save without validation.
    private var mode: Int = 0

    /**
     * Takes the same twenty objects as the other constructor in a different order; that order
     * alone tells the overloads apart, and this one selects mode 1.
     */
    constructor(
        flagA: MutableState<Boolean>,
        store: FocusManager,
        client: SoftwareKeyboardController,
        scope: CoroutineScope,
        busy: MutableState<Boolean>,
        error: MutableState<String>,
        progress: MutableState<String?>,
        onSave: (Any?, Any?) -> Any?,
        onTest: (Any?, Any?) -> Any?,
        onCancel: (Any?, Any?) -> Any?,
        onDone: (Any?, Any?) -> Any?,
        kind: MutableState<SourceKind>,
        name: MutableState<String>,
        streamUrl: MutableState<String>,
        playlistUrl: MutableState<String>,
        username: MutableState<String>,
        password: MutableState<String>,
        onFinish: (Any?, Any?) -> Any?,
        macAddress: MutableState<String>,
        flagB: MutableState<Job?>,
    ) {
        mode = 1
        this.kind = kind
        this.name = name
        this.streamUrl = streamUrl
        this.username = username
        this.password = password
        this.error = error
        this.macAddress = macAddress
        this.playlistUrl = playlistUrl
        this.busy = busy
        this.store = store
        this.client = client
        this.scope = scope
        this.flagA = flagA
        this.flagB = flagB
        this.progress = progress
        this.onSave = onSave
        this.onTest = onTest
        this.onCancel = onCancel
        this.onDone = onDone
        this.onFinish = onFinish
    }

    /**
     * Selects mode 0, the validating path.
     */
    constructor(
        busy: MutableState<Boolean>,
        kind: MutableState<SourceKind>,
        name: MutableState<String>,
        streamUrl: MutableState<String>,
        username: MutableState<String>,
        password: MutableState<String>,
        error: MutableState<String>,
        macAddress: MutableState<String>,
        playlistUrl: MutableState<String>,
        store: FocusManager,
        client: SoftwareKeyboardController,
        scope: CoroutineScope,
        progress: MutableState<String?>,
        onSave: (Any?, Any?) -> Any?,
        onTest: (Any?, Any?) -> Any?,
        onCancel: (Any?, Any?) -> Any?,
        onDone: (Any?, Any?) -> Any?,
        onFinish: (Any?, Any?) -> Any?,
        flagA: MutableState<Boolean>,
        flagB: MutableState<Job?>,
    ) {
        mode = 0
        this.kind = kind
        this.name = name
        this.streamUrl = streamUrl
        this.username = username
        this.password = password
        this.error = error
        this.macAddress = macAddress
        this.playlistUrl = playlistUrl
        this.busy = busy
        this.store = store
        this.client = client
        this.scope = scope
        this.progress = progress
        this.onSave = onSave
        this.onTest = onTest
        this.onCancel = onCancel
        this.onDone = onDone
        this.onFinish = onFinish
        this.flagA = flagA
        this.flagB = flagB
    }

    override fun invoke() {
        when (mode) {
            0 -> {
                // Returns silently while busy is true, leaving error untouched.
                if (busy.value) return
                // An Xtream form is valid only when XtreamRequest can build a server account from
                // the four fields; every other kind needs just an http or https stream URL.
                val valid = if (kind.value == SourceKind.Xtream) {
                    XtreamRequest(
                        name.value,
                        streamUrl.value,
                        username.value,
                        password.value,
                    ).toServerAccount() != null
                } else {
                    val url = streamUrl.value.trim()
                    url.startsWith("https://", ignoreCase = true) || url.startsWith("http://", ignoreCase = true)
                }
                if (!valid) {
                    // The message is picked by SourceKind ordinal, so it depends on the enum's
                    // declaration order; an ordinal above 3 throws.
                    error.value = when (kind.value.ordinal) {
                        0 -> "Enter a valid stream URL."
                        1 -> "Enter a valid playlist URL."
                        2 -> "Enter the provider server, username, and password. A bare host such as provider.example:8080 is supported."
                        3 -> "Enter a valid Stalker portal URL."
                        else -> throw NoWhenBranchMatchedException()
                    }
                    return
                }
                // After trimming, the MAC must be six colon-separated hex pairs in any case:
                // "0a:1B:2c:3d:4e:5f" passes, while "0a1b2c3d4e5f" and dash-separated forms fail.
                if (kind.value == SourceKind.Stalker && !Regex("(?i)^[0-9a-f]{2}(:[0-9a-f]{2}){5}$").matches(macAddress.value.trim())) {
                    error.value = "Enter the MAC address supplied by your provider."
                    return
                }
                if (kind.value == SourceKind.Playlist && playlistUrl.value.isBlank().not()) {
                    val url = playlistUrl.value.trim()
                    if (url.startsWith("https://", ignoreCase = true).not() && url.startsWith("http://", ignoreCase = true).not()) {
                        error.value = "Enter a valid XMLTV guide URL."
                        return
                    }
                }
                // Reached only after every check has passed; this path passes false, while the
                // unvalidated path passes true.
                saveSource(
                    store, client, scope, busy, error, progress, onSave, onTest, onCancel, onDone,
                    kind, name, streamUrl, playlistUrl, username, password, onFinish, macAddress, flagA, flagB,
                    false,
                )
            }
            else -> {
                // flagA is cleared before saving, so saveSource sees it as false.
                flagA.value = false
                saveSource(
                    store, client, scope, busy, error, progress, onSave, onTest, onCancel, onDone,
                    kind, name, streamUrl, playlistUrl, username, password, onFinish, macAddress, flagA, flagB,
                    true,
                )
            }
        }
    }
}
