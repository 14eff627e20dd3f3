/*
 * Builds one of three composable UIs from arguments packed into six shared fields and renders it
 * when invoked. Each constructor fixes id and stores its own arguments in action, flag, payload,
 * subject and detail, each with a meaning of its own. invoke() switches on id and casts the fields
 * back to the types its branch expects, so a field only makes sense together with the constructor
 * that set it. The request card hands button taps to the caller's callbacks. The notices dialog
 * reads and writes a MutableState owned by the caller to switch between the list and a single
 * notice.
 */
package app.media2

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Composable content shared by three call sites, chosen by [id]:
 * 0 = nearby sign-in request card, 1 = open-source notices dialog, 2 = icon button.
 */
class ComposeContentLambda {
    /**
     * Set only by the constructors, so it is always 0, 1 or 2. In invoke, 0 and 1 have their own
     * branches and 2 falls to else.
     */
    val id: Int
    /**
     * Decline callback for the card, back handler for the dialog, click handler for the button.
     */
    val action: () -> Unit
    /**
     * The meaning differs per branch. For the card, true disables both buttons. For the dialog, it
     * is the phone layout. For the button, true enables it.
     */
    val flag: Boolean
    /**
     * Approve callback, close callback or icon. Subject holds the device, focus requester or
     * modifier, and detail holds the message, selected-notice state or label, in the same order.
     */
    val payload: Any?
    val subject: Any?
    val detail: Any?

    constructor(
        request: NearbyDevice,
        message: String?,
        busy: Boolean,
        onFirstAction: () -> Unit,
        onSecondAction: () -> Unit,
    ) {
        // Request card: subject, detail and payload are read back in invoke's 0 branch as
        // NearbyDevice, String? and a function.
        id = 0
        subject = request
        detail = message
        flag = busy
        action = onFirstAction
        payload = onSecondAction
    }

    /**
     * The three constructors differ only by parameter types, and this one has to set id to 2 so
     * invoke reaches the else branch.
     */
    constructor(
        onClick: () -> Unit,
        modifier: Modifier,
        enabled: Boolean,
        icon: ImageVector,
        label: String,
    ) {
        id = 2
        action = onClick
        subject = modifier
        flag = enabled
        payload = icon
        detail = label
    }

    /**
     * The caller keeps selectedNotice and passes it in. A null value shows the list, and a
     * document shows that notice's text.
     */
    constructor(
        onBack: () -> Unit,
        phoneLayout: Boolean,
        onClose: () -> Unit,
        focusTarget: androidx.compose.ui.focus.FocusRequester,
        selectedNotice: MutableState<NoticeDocument?>,
    ) {
        id = 1
        action = onBack
        flag = phoneLayout
        payload = onClose
        subject = focusTarget
        detail = selectedNotice
    }

    /**
     * The casts to function types and to MutableState<NoticeDocument?> cannot check their type
     * arguments at runtime because of erasure, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (id) {
            0 -> {
                val request = subject as NearbyDevice
                // Nullable cast, because the card works with no message.
                val message = detail as String?
                val onSecondAction = payload as () -> Unit
                // The platform feeds both the icon and the label in the request text.
                val device = request.platform
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(22.dp))
                        .background(SyncUtils.cardColor())
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        imageVector = ImportCounts.deviceIcon(device),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = primaryTextColor()
                    )

                    Text(
                        localized("Nearby sign-in request"),
                        color = primaryTextColor(),
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                    )

                    Text("${request.name} (${device.label}) wants to sign in with your Lumen account.",
                        color = secondaryTextColor(),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center)

                    Text(localized("Make sure this code matches the other device."),
                        color = SyncUtils.mutedColor(),
                        fontSize = 12.sp)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(66.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(SyncUtils.mutedColor().copy(alpha = 0.2f)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Spaces the code out, so "4829" shows as "4 8 2 9". A null code gives
                        // empty text.
                        Text(
                            text = request.code.orEmpty().toCharArray().joinToString(" "),
                            color = primaryTextColor(),
                            fontSize = 27.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = AppThemeDefaults.monoFontFamily,
                        )
                    }

                    // Null, empty or whitespace-only messages take no space in the column.
                    if (!message.isNullOrBlank()) {
                        Text(message, color = Color(0xFFFF8A8A), fontSize = 12.sp, textAlign = TextAlign.Center)
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Both buttons are disabled while flag is true, so neither callback can
                        // fire during processing.
                        Button(
                            onClick = action, modifier = Modifier
                                .weight(1f)
                                .height(48.dp), enabled = !flag,
                            colors = ButtonDefaults.buttonColors(containerColor = SyncUtils.mutedColor())
                        ) { Text("Decline") }
                        // With weights 1 and 1.3, Approve gets about 57% of the row width left
                        // after the 10 dp gap.
                        Button(
                            onClick = onSecondAction, modifier = Modifier
                                .weight(1.3f)
                                .height(48.dp), enabled = !flag
                        ) {
                            // While the request is being processed, show progress instead of the label.
                            if (flag) {
                                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                            } else {
                                Text("Approve")
                            }
                        }
                    }
                }
            }

            1 -> {
                // For this branch, payload, subject and detail hold the close callback, focus
                // requester and selected-notice state set by the third constructor.
                val onClose = payload as () -> Unit
                val focusTarget = subject as androidx.compose.ui.focus.FocusRequester
                val selectedNotice = detail as MutableState<NoticeDocument?>
                // System back goes to action even while a single notice is open. The notice view's
                // own Back clears the selection instead.
                BackHandler(onBack = action)
                // In the phone layout the panel fills 84% of the width and 88% of the height with
                // 26 dp padding. Otherwise it fills 94% and 90% with 20 dp. The width is capped at
                // 1080 dp either way.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(if (flag) 0.84f else 0.94f)
                        .widthIn(max = 1080.dp)
                        .fillMaxHeight(if (flag) 0.88f else 0.9f)
                        .background(
                            Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
                            RoundedCornerShape(20.dp)
                        )
                        .padding(if (flag) 26.dp else 20.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    Text(
                        localize("Open-source notices"),
                        color = Color(if (isDarkTheme) 0xFFF5F5F8 else 0xFF0B0B0C),
                        fontSize = if (flag) 25.sp else 22.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        localize("Original license texts are provided below in English. Available offline."),
                        color = Color(if (isDarkTheme) 0xFF9BA0A8 else 0xFF55585F),
                        fontSize = if (flag) 14.sp else 13.sp,
                    )
                    // Reading the state here ties recomposition to it, so assigning
                    // selectedNotice.value swaps the list and the notice view.
                    val notice = selectedNotice.value
                    if (notice == null) {
                        // weight(1f) gives the list only the height left over, which keeps the
                        // Close button below it on screen.
                        LazyColumn(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxWidth(),
                            contentPadding = PaddingValues(4.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            // One button a notice, each opening its text.
                            items(notices) { document ->
                                ActionButton(document.component + " \u00b7 " + translate(document.title), flag, Modifier.fillMaxWidth()) { selectedNotice.value = document }
                            }
                        }
                        ActionButton(
                            text = localize("Close"),
                            onClick = onClose,
                            compact = flag,
                            modifier = Modifier.align(Alignment.End),
                        )
                    } else {
                        // Keying on the asset makes a different notice get a fresh NoticeView with
                        // no state remembered from the previous one.
                        key(notice.asset) {
                            NoticeView(
                                notice = notice,
                                compact = flag,
                                focusRequester = focusTarget,
                                modifier = Modifier.weight(1f),
                                onBack = { selectedNotice.value = null },
                            )
                        }
                    }
                }
                // Restarts on every selection change, including the change back to null.
                // runCatching absorbs the exception requestFocus throws when the requester is not
                // attached to a node.
                LaunchedEffect(selectedNotice.value) {
                    // In the compact layout focus goes back to the notice's Back or the list.
                    if (flag) runCatching { focusTarget.requestFocus() }
                }
            }

            else -> {
                // The third constructor also stores the button's modifier in subject and the
                // enabled flag in flag.
                val icon = payload as ImageVector
                val label = detail as String
                // The icon has no content description, so the label text is what describes the
                // button.
                OutlinedButton(onClick = action, modifier = subject as Modifier, enabled = flag) {
                    Icon(imageVector = icon, contentDescription = null)
                    Text(label)
                }
            }
        }
    }
}
