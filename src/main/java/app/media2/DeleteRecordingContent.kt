/*
 * Provides one composable that draws either a submit button or a delete-recording confirmation
 * panel, depending on which secondary constructor built it. Both constructors pack their
 * differently typed arguments into the same generic `Any` slots of the private primary
 * constructor, and `invoke` casts them back according to `mode`. The six `MutableState` fields are
 * handed to the click actions, so the actions and the composable read and write the same UI state.
 * Moving an argument between slots in either constructor means changing the matching cast in
 * `invoke`.
 */
package app.media2

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import java.io.File

// Mode 0 draws a submit button, mode 1 the delete-recording confirmation panel.
class DeleteRecordingContent private constructor(
    val mode: Int,

    val scope: CoroutineScope,
    val busyState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val fourthState: MutableState<*>,
    val fifthState: MutableState<*>,
    val sixthState: MutableState<*>,
    val focusOrAction: Any,
    val owner: Any,
    val path: Any,
    val target: Any,
    val onFinish: Any,
    val onResult: Any,
) : @Composable () -> Unit {

    /**
     * Builds the mode 0 instance. The two-argument `action` callback is stored in `focusOrAction`,
     * while `owner`, `path` and `target` keep their own meaning.
     */
    constructor(
        target: FormTarget,
        owner: FormOwner,
        scope: CoroutineScope,
        path: String,
        busyState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
        sixthState: MutableState<*>,
        onFinish: () -> Unit,
        onResult: (Any?) -> Unit,
        action: (Any?, Any?) -> Unit,
    ) : this(
        0, scope, busyState, secondState, thirdState, fourthState, fifthState, sixthState,
        action, owner, path, target, onFinish, onResult
    )

    /**
     * Builds the panel instance. The slots are reused: `focusOrAction` holds the FocusRequester,
     * `owner` the Context, `path` the File, `target` the store, and `onFinish`/`onResult` hold
     * MutableStates rather than callbacks.
     */
    constructor(
        focusRequester: FocusRequester,
        scope: CoroutineScope,
        context: Context,
        file: File,
        store: RecordingStore,
        busyState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
        sixthState: MutableState<*>,
        finishState: MutableState<*>,
        resultState: MutableState<*>,
    ) : this(
        1, scope, busyState, secondState, thirdState, fourthState, fifthState, sixthState,
        focusRequester, context, file, store, finishState, resultState
    )

    /**
     * The casts below only check the raw class at runtime, so a callback with the wrong parameter
     * types passes the cast and fails only when it is called.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // Any mode other than 0 falls through to the panel branch, not just mode 1.
        when (mode) {

            0 -> {
                val submitTarget = target as FormTarget
                val submitPath = path as String
                val submitOwner = owner as FormOwner
                val action = focusOrAction as (Any?, Any?) -> Unit
                val finish = onFinish as () -> Unit
                val result = onResult as (Any?) -> Unit
                // Every captured value is a key, so a new SubmitAction is created whenever any of
                // them changes identity, and clicks never run against objects from an earlier
                // composition.
                val onClick = remember(
                    busyState, secondState, scope, action, submitOwner, submitPath, submitTarget,
                    thirdState, finish, fourthState, result, fifthState, sixthState
                ) {
                    SubmitAction(
                        submitTarget, submitOwner, scope, submitPath, busyState, secondState,
                        thirdState, fourthState, fifthState, sixthState, finish, result, action
                    )
                }
                Button(onClick = onClick, content = ButtonContents.submit)
            }
            else -> {
                val focusRequester = focusOrAction as FocusRequester
                val context = owner as Context
                val file = path as File
                val store = target as RecordingStore
                val finishState = onFinish as MutableState<*>
                val resultState = onResult as MutableState<*>
                // The panel takes 55% of the parent width. Its colours are chosen from
                // `SyncUtils.darkMode` at composition time, so a change of that flag shows only
                // after the next recomposition.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(0.55f)
                        .background(
                            Color(if (SyncUtils.darkMode) 0xFF191919 else 0xFFFFFFFF),
                            RoundedCornerShape(20)
                        )
                        .padding(26.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {

                    Text(
                        text ="Delete recording?".translate(),
                        color = Color(if (SyncUtils.darkMode) 0xFFF5F6F8 else 0xFF0B0B0C),
                        fontSize = 24.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                    )
                    Text("This permanently removes the selected recording from this device. Other recordings and the original channel are not affected.".translate(),
                        color = Color(if (SyncUtils.darkMode) 0xFF9BA0A8 else 0xFF55585F),
                        fontSize = 16.sp)
                    Row(horizontalArrangement = Arrangement.spacedBy(14.dp), modifier = Modifier) {
                        // With no keys, this keeps the busyState and secondState seen on first
                        // composition for as long as the Row stays composed.
                        // OnboardingStateAction kind 25 is this Cancel: unless a delete runs, the dialog closes.
                        val onCancel = remember { OnboardingStateAction(25, busyState, secondState) }
                        // The focus requester is attached to Cancel, so a caller requesting focus
                        // lands there rather than on Delete. The equal weights split the row in
                        // half between the two buttons.
                        textActionButton(text = "Cancel", modifier = Modifier.weight(1f, true).withFocusRequester(focusRequester), onClick = { onCancel() })
                        // busyState must hold a non-null Boolean here, otherwise the cast throws
                        // during composition.
                        val deleting = busyState.value as Boolean
                        // Only scope, context, file and store are keys. The state objects passed
                        // to AuthFlowAction are those seen when it was first created for this
                        // file.
                        val onDelete = remember(scope, context, file, store) {
                            AuthFlowAction(
                                scope, busyState, store, context, file, thirdState, fourthState,
                                fifthState, secondState, sixthState, finishState, resultState
                            )
                        }
                        // The lambda wraps the remembered action, and the label reads "Deleting…"
                        // for as long as busyState is true.
                        destructiveButton(text = if (deleting) "Deleting…" else "Delete", modifier = Modifier.weight(1f, true), onClick = { onDelete() })
                    }
                }
            }
        }
    }
}
