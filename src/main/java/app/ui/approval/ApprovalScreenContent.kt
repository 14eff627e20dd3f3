/*
 * Renders one of seven Compose fragments from a single callable object, picked by an integer case
 * index: an anchored box with an overlay, a sign-in button, an approval card showing a code, a
 * language picker, a nearby-device verification panel, a queue status filter, and an outlined
 * field container. The four Any? slots hold each case's arguments. The secondary constructors put
 * typed arguments into the slots a case reads, and invoke sends control to a render method that
 * casts those slots back. Results leave through the MutableState objects and callbacks given to
 * helper action objects, which are remembered across recompositions. A slot holding the wrong
 * type, or a null where a non-null type is cast, fails with an exception during composition.
 */
package app.ui.approval

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text as TvText
import app.ui.anchor.AnchorBoundsUpdater
import app.ui.anchor.AnchorDismissAction
import app.media2.AppColors
import app.media2.AppFonts
import app.ui.common.ApprovalButtonContent
import app.ui.common.ApprovalRequest
import app.ui.common.FilterApplyAction
import app.ui.common.FilterResetAction
import app.ui.common.FocusChip
import app.ui.common.LanguageListContent
import app.ui.common.LanguagePickerContent
import app.media2.NearbyDevice
import app.ui.common.OutlineDrawer
import app.ui.common.PrimaryButton
import app.media2.StudioTvJob as QueueJob
import app.media2.JobStatus2 as QueueStatus
import app.media2.SearchField
import app.ui.common.SecondaryButton
import app.ui.common.SemanticsBlock
import app.ui.common.SignInActions
import app.ui.common.SignInButtonContent
import app.ui.common.SignInOption
import app.ui.common.SignInRequest
import app.ui.common.StateTextUpdater
import app.ui.common.StatusChipLabel
import app.ui.common.StatusSelectAction
import app.ui.common.TextStateUpdater
import app.media2.ActionButton as TvActionButton
import app.ui.common.appTextFieldColors
import app.ui.common.signInMethodIcon
import app.media2.AppStrings.statusLabel
import app.media2.translate
import app.ui.controls.LabelPosition
import app.ui.textfield.labelAlignment

class ApprovalScreenContent(
    private val third: Any?,
    private val first: Any?,
    private val second: Any?,
    private val fourth: Any?,
    private val caseIndex: Int,
) : @Composable () -> Unit {

    /**
     * Builds case 1: request goes to third, state to first, option to second and onDone to fourth,
     * which is the order renderSignInButton reads them back in.
     */
    constructor(
        request: SignInRequest,
        option: SignInOption,
        state: MutableState<*>,
        onDone: () -> Unit,
    ) : this(request, state, option, onDone, 1)

    /**
     * Builds case 3: languages goes to third, query to first, selected to second and onSelect to
     * fourth, matching the casts in renderLanguagePicker.
     */
    constructor(
        languages: List<*>,
        selected: String,
        onSelect: (String) -> Unit,
        query: MutableState<*>,
    ) : this(languages, query, selected, onSelect, 3)

    /**
     * Swaps the first two arguments so that state lands in the first slot. The caller chooses the
     * case index, and the fourth argument must be a two-argument function, which renderQueueStatus
     * casts to Function2.
     */
    constructor(
        state: MutableState<*>,
        third: Any?,
        second: Any?,
        fourth: Function2<*, *, *>,
        caseIndex: Int,
    ) : this(third, state, second, fourth, caseIndex)

    @Composable
    override fun invoke() {
        // Any index outside 0 to 5, negative numbers included, falls through to renderContainer.
        when (caseIndex) {
            0 -> renderAnchoredContent()
            1 -> renderSignInButton()
            2 -> renderApprovalBody()
            3 -> renderLanguagePicker()
            4 -> renderVerificationCode()
            5 -> renderQueueStatus()
            else -> renderContainer()
        }
    }

    @Composable
    private fun renderAnchoredContent() {
        val state = first as MutableState<*>
        @Suppress("UNCHECKED_CAST")
        val content = second as @Composable () -> Unit
        val overlay = fourth as ApprovalOverlay
        // Both callback objects are remembered with no keys, so they keep the state captured on
        // first composition even if a later instance carries a different one.
        // propagateMinConstraints passes the box's minimum size down to its children.
        Box(
            modifier = (third as Modifier).onGloballyPositioned(remember { AnchorBoundsUpdater(state, 2) }),
            propagateMinConstraints = true,
        ) {
            // Box stacks its children in order, so the overlay is drawn above this content.
            content()
            overlay.Content(remember { AnchorDismissAction(state, 2) })
        }
    }

    @Composable
    private fun renderSignInButton() {
        @Suppress("UNCHECKED_CAST")
        val onDone = fourth as () -> Unit
        val state = first as MutableState<*>
        val option = second as SignInOption
        val request = third as SignInRequest
        // The keyed remember rebuilds the click handler only when the request, option, state or
        // onDone changes. The colors are fixed and do not follow the dark or light theme.
        Button(
            onClick = remember(request, option, state, onDone) { SignInActions(request, option, onDone, state, 10) },
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF107EF2),
                contentColor = Color(0xFFFFFFFF),
            ),
            content = SignInButtonContent.label,
        )
    }

    @Composable
    private fun renderQueueStatus() {
        @Suppress("UNCHECKED_CAST")
        val selectedStatus = second as MutableState<QueueStatus?>
        @Suppress("UNCHECKED_CAST")
        val query = first as MutableState<String>
        @Suppress("UNCHECKED_CAST")
        val jobs = third as List<QueueJob>
        val onApply = fourth as Function2<*, *, *>

        // Emits several siblings with no container of its own, so the caller's enclosing layout
        // decides how they stack. The text updater is rebuilt only when a different query state
        // object arrives.
        SearchField(
            Modifier.fillMaxWidth(),
            query.value,
            "Search queue",
            remember(query) { StateTextUpdater(query, 20) },
        )
        Text(
            translate("Status"),
            color = Color(if (AppColors.isDark) 0xFF9BA0A8 else 0xFF55585F),
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // null stands for the "All" filter
        val statuses = listOf(
            null,
            QueueStatus.Ready,
            QueueStatus.Running,
            QueueStatus.Paused,
            QueueStatus.Dubbing,
            QueueStatus.NeedsReview,
            QueueStatus.Completed,
            QueueStatus.Failed,
        )
        // chunked(3) splits the eight entries into rows of 3, 3 and 2. Every chip has weight 1, so
        // each of the two chips in the last row takes half the width, while the chips in the first
        // two rows take a third each.
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            for (row in statuses.chunked(3)) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (status in row) {
                        // Comparing against null makes the All chip the selected one whenever no
                        // status is chosen.
                        val selected = selectedStatus.value == status
                        val label = status?.let { translate(statusLabel(it)) } ?: translate("All")
                        // For example, with jobs whose statuses are Ready, Failed and Ready, All
                        // shows 3, Ready shows 2, Failed shows 1 and every other chip shows 0.
                        // Each chip scans the whole list again.
                        val count = if (status == null) jobs.size else jobs.count { it.status == status }
                        // The status is part of the remember key, so each chip keeps its own
                        // select handler bound to its own status.
                        FocusChip(
                            onClick = remember(selectedStatus, status) { StatusSelectAction(7, status, selectedStatus) },
                            modifier = Modifier.weight(1f).height(46.dp),
                            shape = RoundedCornerShape(9.dp),
                            containerColor = if (selected) {
                                // The selected fill is the same as the focused fill, so the border
                                // is the only thing that marks a selected chip apart from a merely
                                // focused one.
                                if (AppColors.isDark) Color(0xFF252525) else Color(0xFFF2F2F5)
                            } else {
                                Color(if (AppColors.isDark) 0xFF1D1E1E else 0xFFEFF2F6)
                            },
                            focusedContainerColor = if (AppColors.isDark) Color(0xFF252525) else Color(0xFFF2F2F5),
                            focusedScale = 1.015f,
                            borderColor = if (selected) {
                                (if (AppColors.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)).copy(alpha = 0.45f)
                            } else {
                                // Unselected chips get no border at all, rather than a transparent
                                // one.
                                null
                            },
                        ) {
                            StatusChipLabel(label, count, selected)
                        }
                    }
                }
            }
        }
        // Reset and Apply sit at the right end. Both handlers are rebuilt when the query or status
        // state object changes, and Apply is also rebuilt when onApply changes.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            SecondaryButton(
                text = "Reset",
                onClick = remember(query, selectedStatus) { FilterResetAction(28, query, selectedStatus) },
                modifier = Modifier.width(100.dp),
            )
            Spacer(Modifier.width(10.dp))
            PrimaryButton(
                text = "Apply",
                onClick = remember(onApply, query, selectedStatus) { FilterApplyAction(onApply, query, selectedStatus, 2) },
                modifier = Modifier.width(110.dp),
            )
        }
    }

    @Composable
    private fun renderApprovalBody() {
        // Slot mapping for case 2: third is the request, first the message, second the action and
        // fourth the code.
        val request = third as ApprovalRequest
        val method = request.method
        val message = first as String
        @Suppress("UNCHECKED_CAST")
        val onAction = second as () -> Unit
        val code = fourth as String

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(AppColors.cardBackground())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Clipping the 68dp box with a 34dp corner radius, half its side, turns it into a
            // circle behind the method icon.
            Box(
                modifier = Modifier
                    .size(68.dp)
                    .clip(RoundedCornerShape(34.dp))
                    .background(Color(0xFF107EF2).copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    signInMethodIcon(method),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp),
                    tint = AppColors.textPrimary(),
                )
            }
            Text(
                "Approve on " + request.name,
                color = AppColors.textPrimary(),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // The instruction text depends on the request's method: desktop methods get the
            // computer-specific wording, and all others get the generic two-screen wording.
            Text(
                translate(
                    if (method.isDesktop()) {
                        "On your computer, choose \u201cSign in as me (only for your own devices)\u201d and confirm that the code matches."
                    } else {
                        "Check the other device and approve this sign-in. Confirm that the code matches on both screens."
                    }
                ),
                color = AppColors.textSecondary(),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(66.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(AppColors.codeBackground()),
                contentAlignment = Alignment.Center,
            ) {
                // Puts a space between characters to make the code easier to compare. For example,
                // "4821" becomes "4 8 2 1", and an empty code shows as an empty line.
                Text(
                    code.toCharArray().joinToString(" "),
                    color = AppColors.textPrimary(),
                    fontSize = 27.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = AppFonts.monospace,
                )
            }
            Text(
                message,
                color = AppColors.textSecondary(),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            // The action lambda is passed to the button directly, without wrapping or remembering
            // it.
            Button(
                onClick = onAction,
                modifier = Modifier.fillMaxWidth().height(50.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.buttonBackground(),
                    contentColor = AppColors.textPrimary(),
                ),
                content = ApprovalButtonContent.label,
            )
        }
    }

    @Composable
    private fun renderLanguagePicker() {
        val languages = third as List<*>
        val selected = second as String
        @Suppress("UNCHECKED_CAST")
        val onSelect = fourth as (String) -> Unit
        @Suppress("UNCHECKED_CAST")
        val query = first as MutableState<String>

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(Color(if (AppColors.isDark) 0xFF111111 else 0xFFF6F7FA))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                translate("Select language"),
                color = if (AppColors.isDark) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            // The updater is remembered with no keys, so it keeps writing to the query state seen
            // on first composition.
            OutlinedTextField(
                value = query.value,
                onValueChange = remember { TextStateUpdater(query, 22) },
                modifier = Modifier.fillMaxWidth(),
                placeholder = LanguagePickerContent.placeholder,
                leadingIcon = LanguagePickerContent.leadingIcon,
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = appTextFieldColors(),
            )
            // The fixed 420dp height gives the list its own scrolling viewport inside the card.
            // The content is rebuilt only when languages, selected or onSelect change. A change to
            // the query alone does not rebuild it, because the query is not passed in.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().height(420.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                content = remember(languages, selected, onSelect) { LanguageListContent(languages, selected, onSelect, 1) },
            )
        }
    }

    @Composable
    private fun renderVerificationCode() {
        val focusRequester = remember { FocusRequester() }
        // Keyed on Unit, this effect runs once when the panel enters composition and not on later
        // recompositions. It moves focus to the button that carries this requester.
        LaunchedEffect(Unit) { focusRequester.requestFocus() }
        val deviceName = (third as NearbyDevice).name
        val code = first as String
        // This is the only cast in the panel that accepts null. The other slots must hold non-null
        // values of their types.
        val status = second as String?
        @Suppress("UNCHECKED_CAST")
        val onChooseAnother = fourth as () -> Unit

        // background comes before padding, so the 28dp padding sits inside the rounded fill. The
        // test tags give UI tests stable handles on the panel, the code and the button.
        Column(
            modifier = Modifier
                .width(470.dp)
                .background(Color(0xFF191A1D), RoundedCornerShape(22.dp))
                .padding(28.dp)
                .semantics(properties = remember { SemanticsBlock(14) })
                .testTag("ray.tv.nearby.verification"),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            TvText(
                translate("Verification code"),
                color = Color.White,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            TvText(
                deviceName,
                color = Color.White.copy(alpha = 0.68f),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
            TvText(
                translate("Check the other device and approve this sign-in. Confirm that the code matches on both screens."),
                color = Color.White.copy(alpha = 0.68f),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
            TvText(
                code,
                modifier = Modifier
                    .testTag("ray.tv.nearby.code")
                    .fillMaxWidth()
                    .background(Color.White.copy(alpha = 0.07f), RoundedCornerShape(14.dp))
                    .padding(vertical = 16.dp),
                color = Color.White,
                fontSize = 34.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 3.sp,
                textAlign = TextAlign.Center,
            )
            // When status is null, the fallback message already has the device name in it before
            // it goes to translate, so the lookup key changes with each device.
            TvText(
                translate(status ?: "Waiting for approval on $deviceName\u2026"),
                color = Color(0xFF3A99FF),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )
            // The focus requester attached here is the target of the LaunchedEffect above, so
            // remote-control focus starts on this button.
            TvActionButton(
                "Choose another device",
                Color.White.copy(alpha = 0.09f),
                Modifier.focusRequester(focusRequester).testTag("ray.tv.nearby.choose-another"),
                Color(0xFFFF3B32),
                onChooseAnother,
            )
        }
    }

    @Composable
    private fun renderContainer() {
        @Suppress("UNCHECKED_CAST")
        val labelSize = first as MutableState<Any?>
        val padding = second as PaddingValues
        val position = third as LabelPosition
        @Suppress("UNCHECKED_CAST")
        val content = fourth as @Composable () -> Unit

        Box(
            modifier = Modifier
                .layoutId("Container")
                .drawWithContent(OutlineDrawer(19, labelSize::value, padding, labelAlignment(position))),
            propagateMinConstraints = true,
        ) {
            // The content is drawn first, and the outline drawing supplied by drawWithContent
            // wraps around it.
            content()
        }
    }
}
