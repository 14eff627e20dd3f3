/*
 * Draws the app's settings, account, plan, subtitle and language screens with Jetpack Compose,
 * along with small helpers that save onboarding choices, switch tabs, pick pages and submit
 * requests. Most composables read theme flags from SyncUtils, ChannelPanel or Palette and hand
 * user input back through callbacks, so screen state lives mainly in the callers' MutableState
 * values. Several functions drive the Compose runtime by hand: they open a restart group, compare
 * each argument into a changed bitmask, skip when nothing differs, build layout nodes directly and
 * finally register a lambda for recomposition. The SettingsScreens object gives static entry
 * points that take an explicit Composer. Helpers such as getUpgradeStatus, getMemberStatus and
 * formatStatus turn plan and session data into the status strings the cards show.
 */
@file:JvmMultifileClass
@file:JvmName("ConstantsKt")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import actions.ContextAction
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.util.Patterns
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrightnessAuto
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import icons.BubbleImagePainter
// The account details' device list is the account's seat state.
import app.media2.RaySeatState as RequestState
import io.garronor.ray.R
import java.time.Instant
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Tab order as shown. Beam has no tab here, though updateSelectedPage still maps it to a page.
 * The order of this list does not affect selectTab, which maps tabs by ordinal rather than by
 * position here.
 */
val tabs = listOf(ExperienceType.Cinema, ExperienceType.Studio, ExperienceType.Channels, ExperienceType.Capture)

// Opens the page that belongs to the selected experience, or home when nothing is selected.
fun updateSelectedPage(experience: MutableState<ExperienceType>, page: MutableState<OnboardingStep>, selected: Boolean) {
    // The when lists every ExperienceType by name, so a new enum constant needs a branch here
    // before this compiles. Example: with selected true and experience Studio the page becomes
    // OnboardingStep.Studio; with selected false the page is Home no matter what experience holds.
    page.value = if (selected) when (experience.value) {
        ExperienceType.Cinema -> OnboardingStep.Cinema
        ExperienceType.Studio -> OnboardingStep.Studio
        ExperienceType.Channels -> OnboardingStep.Channels
        ExperienceType.Capture -> OnboardingStep.Capture
        ExperienceType.Beam -> OnboardingStep.Beam
    } else {
        OnboardingStep.Home
    }
}

@Composable
fun DeviceLabel(label: String, caption: String) {
    // Only the label goes through translate(); the caption is drawn as given. Both text colours
    // are chosen from SyncUtils.enabled, which is read again on each composition.
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label.translate(), color = Color(if (SyncUtils.enabled) 0xFF9BA0A8 else 0xFF55585F), fontSize = 14.sp)
        Text(caption, color = Color(if (SyncUtils.enabled) 0xFFF5F6F8 else 0xFF0B0B0C), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
fun StateSection(
    installationId: String,
    signedIn: Boolean,
    session: RayActivationSession,
    accountInfo: RayPlanDetails,
    productSelection: ProcessingPolicy,
    installationReport: InstallationReportState,
    languageState: RayLanguageDirectoryState,
    busy: Boolean,
    onSignIn: () -> Unit,
    onAction: (String) -> Unit,
    onFirst: () -> Unit,
    onSecond: () -> Unit,
    onThird: () -> Unit
) {
    // Forwards every argument unchanged to SettingsScreens.MainScaffold with the current composer
    // and a changed mask of 0, which under Compose's convention marks every argument as uncertain
    // rather than known to be unchanged.
    SettingsScreens.MainScaffold(installationId, signedIn, session, accountInfo, productSelection, installationReport, languageState, busy, onSignIn, onAction, onFirst, onSecond, onThird, currentComposer, 0)
}

@Composable
fun DeleteAccountSection(
    email: String,
    code: String,
    codeSent: Boolean,
    statusMessage: String?,
    sendingCode: Boolean,
    deleting: Boolean,
    onCodeChange: (String) -> Unit,
    onSendCode: () -> Unit,
    onDelete: () -> Unit
) {
    // The tick is remembered without a key, so it survives recompositions caused by typing the
    // code or by status updates, and resets only when this section leaves the composition.
    val confirmed = remember { mutableStateOf(false) }
    Text(
        "After Ray confirms deletion, access to your Ray account is revoked across devices. This app clears its local sign-in; other devices may not update their screens immediately, but they can no longer use the deleted account. Support data linked to your account may take up to 7 days to be permanently deleted. Active renewals are cancelled where supported, and limited payment or security records may be retained where legally required. This action cannot be undone.".translate(),
        color = SyncUtils.getSecondaryTextColor(),
        fontSize = 14.sp,
        lineHeight = 20.sp
    )
    // The code fields are drawn both before and after a code is sent; DeleteAccountCodeFields
    // receives codeSent and deleting as well as the typed code.
    SettingsCard { DeleteAccountCodeFields(email, codeSent, code, deleting, onCodeChange) }
    // A null statusMessage hides the notice entirely, while an empty string still draws the
    // padded, rounded notice box with no text.
    if (statusMessage != null) {
        Text(
            statusMessage,
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(SyncUtils.getNoticeBackgroundColor()).padding(horizontal = 16.dp, vertical = 13.dp),
            color = SyncUtils.getSecondaryTextColor(),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium
        )
    }
    // Before a code is sent, the return right after the send button skips the confirmation row,
    // the delete button and the resend button, so deletion cannot be attempted until a code has
    // been requested.
    if (!codeSent) {
        // Sending needs a non-blank email and no send already in flight; an email made only of
        // spaces keeps the button disabled.
        Button(
            onClick = onSendCode,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            enabled = email.isNotBlank() && !sendingCode,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = SyncUtils.getPrimaryTextColor(), contentColor = SyncUtils.getInverseTextColor())
        ) { ActionButtonContent(sendingCode, 5)(this, currentComposer, 0) }
        return
    }
    // Confirmation checkbox that must be ticked before the account can be deleted.
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(if (confirmed.value) SyncUtils.pickColor(0xFF3A2120, 0xFFF2DEDC) else SyncUtils.getMutedSurfaceColor())
            .clickable(enabled = !deleting) { confirmed.value = !confirmed.value }
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A 24 dp box stands in for a checkbox: filled and bordered in the warning colour when
        // ticked, theme border on a transparent fill otherwise. Taps are handled by the whole row,
        // not by this box.
        Box(
            Modifier.size(24.dp)
                .border(1.dp, if (confirmed.value) Color(0xFFFF453A) else SyncUtils.getBorderColor(), RoundedCornerShape(6.dp))
                .background(if (confirmed.value) Color(0xFFFF453A) else Color.Transparent, RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center
        ) {
            if (confirmed.value) {
                Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
            }
        }
        Text(
            "I understand that account access will be revoked across devices and this action cannot be undone.".translate(),
            Modifier.weight(1f),
            color = SyncUtils.getPrimaryTextColor(),
            fontSize = 14.sp,
            lineHeight = 20.sp
        )
    }
    // Deletion needs all three conditions: the box ticked, exactly six characters of code and no
    // deletion running. For example "12345" keeps the button disabled and "123456" enables it; the
    // check counts characters only, so any six-character input passes it.
    Button(
        onClick = onDelete,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        enabled = confirmed.value && code.length == 6 && !deleting,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFFFF453A),
            contentColor = Color.White,
            disabledContainerColor = Color(0xFFFF453A).copy(alpha = 0.35f),
            disabledContentColor = Color.White.copy(alpha = 0.55f)
        )
    ) { ActionButtonContent(deleting, 6)(this, currentComposer, 0) }
    // Resending stays possible after the first code, but is disabled while a code is being sent or
    // the account is being deleted, so it cannot overlap either request.
    TextButton(onClick = onSendCode, modifier = Modifier.fillMaxWidth(), enabled = !sendingCode && !deleting) {
        ActionButtonContent(sendingCode, 7)(this, currentComposer, 0)
    }
}

@Composable
fun ProcessingPolicySection(
    expanded: Boolean,
    productSelection: ProcessingPolicy,
    accountInfo: RayPlanDetails,
    onSelect: (String) -> Unit,
    onFirst: () -> Unit,
    onSecond: () -> Unit,
    onThird: () -> Unit
) {
    // Passes the arguments straight to renderSection in the same order; this wrapper adds no state
    // or layout of its own.
    renderSection(expanded, productSelection, accountInfo, onSelect, onFirst, onSecond, onThird)
}

@Composable
fun DeviceRow(
    deviceName: String,
    status: String,
    deviceKind: DeviceKind,
    actionLabel: String?,
    actionEnabled: Boolean,
    onAction: () -> Unit
) {
    // The text column takes the leftover width through weight(1f), so a long device name
    // ellipsizes instead of pushing the action button off the row.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(deviceKindIcon(deviceKind), contentDescription = null, tint = SyncUtils.getSecondaryTextColor())
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            // A blank or whitespace-only name is replaced by the translated "Unnamed device"; any
            // other name is shown exactly as given, untranslated.
            val name = if (deviceName.isBlank()) "Unnamed device".translate() else deviceName
            Text(
                name,
                color = SyncUtils.getPrimaryTextColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // When the kind asks for its label, the subtitle joins it to the translated status
            // with a middle dot, so a kind label "Phone" and status "Active" read "Phone ·
            // Active"; otherwise only the translated status shows.
            val subtitle = if (deviceKind.showsLabel) "${deviceKind.label} \u00b7 ${status.translate()}" else status.translate()
            Text(subtitle, color = SyncUtils.getSecondaryTextColor(), fontSize = 12.sp)
        }
        // A null actionLabel removes the button completely, while actionEnabled false keeps the
        // button in place but greyed with the reduced-alpha colours.
        if (actionLabel != null) {
            Button(
                onClick = onAction,
                enabled = actionEnabled,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SyncUtils.getAccentColor(),
                    contentColor = Color(0xFFFFFFFF),
                    disabledContainerColor = SyncUtils.getAccentColor().copy(alpha = 0.45f),
                    disabledContentColor = Color(0xFFFFFFFF).copy(alpha = 0.65f)
                )
            ) { TvSettingsContent(actionLabel, 1) }
        }
    }
}

@Composable
fun renderSettings(
    text1: String?,
    text2: String?,
    flag1: Boolean,
    experience: ExperienceType?,
    session: ActivationSession?,
    plan: RayPlanDetails?,
    policy: ProcessingPolicy?,
    installationReport: InstallationReportState?,
    languageDirectory: RayLanguageDirectoryState?,
    flag2: Boolean,
    flag3: Boolean,
    flag4: Boolean,
    flag5: Boolean,
    flag6: Boolean,
    number: Int,
    flag7: Boolean,
    flag8: Boolean,
    flag9: Boolean,
    text3: String?,
    text4: String?,
    text5: String?,
    text6: String?,
    text7: String?,
    text8: String?,
    flag10: Boolean,
    text9: String?,
    text10: String?,
    text11: String?,
    text12: String?,
    flag11: Boolean,
    subtitleTarget: SubtitleTarget?,
    guardianState: GuardianState?,
    seatState: SeatState?,
    onValue1: ((Any?) -> Unit)?,
    onValue2: ((Any?) -> Unit)?,
    onValue3: ((Any?) -> Unit)?,
    onValue4: ((Any?) -> Unit)?,
    onAction1: (() -> Unit)?,
    onAction2: (() -> Unit)?,
    onAction3: (() -> Unit)?,
    onAction4: (() -> Unit)?,
    onValue5: ((Any?) -> Unit)?,
    onAction5: (() -> Unit)?,
    onAction6: (() -> Unit)?,
    onAction7: (() -> Unit)?,
    onAction8: (() -> Unit)?,
    onAction9: (() -> Unit)?,
    onAction10: (() -> Unit)?,
    onAction11: (() -> Unit)?,
    onValue6: ((Any?) -> Unit)?,
    onValue7: ((Any?) -> Unit)?,
    onValue8: ((Any?) -> Unit)?,
    onValue9: ((Any?) -> Unit)?,
    onAction12: (() -> Unit)?,
    onValue10: ((Any?) -> Unit)?,
    onChange1: ((Any?, Any?) -> Unit)?,
    onChange2: ((Any?, Any?) -> Unit)?,
    onChange3: ((Any?, Any?) -> Unit)?,
    onCommand: ((Any?, Any?, Any?, Any?, Any?) -> Unit)?,
    onAction13: (() -> Unit)?,
    onValue11: ((Any?) -> Unit)?,
    onValue12: ((Any?) -> Unit)?,
    onAction14: (() -> Unit)?,
    onChange4: ((Any?, Any?) -> Unit)?,
    onAction15: (() -> Unit)?,
    composer: Composer?
) {
    // composer!! makes a null composer fail with NullPointerException here, so callers must pass
    // the active composer. The changed mask 0 leaves every argument's bits unset, so none is
    // treated as known to be unchanged.
    SettingsScreens.settingsContent(
        text1, text2, flag1, experience, session, plan, policy, installationReport, languageDirectory, flag2, flag3, flag4, flag5, flag6, number, flag7, flag8, flag9, text3,
        text4, text5, text6, text7, text8, flag10, text9, text10, text11, text12, flag11, subtitleTarget, guardianState, seatState, onValue1, onValue2, onValue3, onValue4,
        onAction1, onAction2, onAction3, onAction4, onValue5, onAction5, onAction6, onAction7, onAction8, onAction9, onAction10, onAction11, onValue6, onValue7, onValue8, onValue9, onAction12, onValue10,
        onChange1, onChange2, onChange3, onCommand, onAction13, onValue11, onValue12, onAction14, onChange4, onAction15, composer!!, 0
    )
}

@Composable
fun PrivacyAndTermsLinks(
    context: Context?,
    composer: Composer?,
    changed: Int
) {
    // The cast accepts only ComposerImpl; any other Composer, or null, fails here before a group
    // is opened.
    val composerImpl: ComposerImpl = composer as ComposerImpl
    // The restart group opened here must be closed by endRestartGroup on every path, including the
    // skip branch, or the composer's group structure is left unbalanced.
    composerImpl.startRestartGroup(-1307999754)
    // Kotlin's infix or and and share one precedence and run left to right, so this reads
    // ((changed or bit) and 3) != 2. With changed 0 and an unchanged context the value is 2, and
    // the body is skipped if the composer allows it; a changed context gives 0, and the force bit
    // 1 gives 3, both of which run the body.
    if ((changed or (if (composerImpl.changedInstance(context)) 4 else 2) and 3) != 2 || !composerImpl.skipping) {
        Text(
            StringResources.localized("Review the policies that apply when you use Ray.", composerImpl),
            color = Color(if (ChannelPanel.isDarkTheme) 4288389288L else 4283783263L),
            fontSize = 14.sp,
        )
        var icon = Icons.Filled.PrivacyTip
        // The replace group gives this remembered click handler its own slot range, so the terms
        // row's handler below is stored and compared separately.
        composerImpl.startReplaceGroup(-145799882)
        val contextChanged: Boolean = composerImpl.changedInstance(context)
        var cached: Any? = composerImpl.rememberedValue()
        // The click handler is kept in the composer's slot. It is rebuilt only when context
        // changed or the slot still holds the empty marker Composer.Empty, so later passes reuse the
        // same instance.
        if (contextChanged || cached === Composer.Empty) {
            // The privacy row's handler is built from context with kind 2; the terms row below
            // builds its own from the same context with kind 3.
            cached = ContextAction(context, 2)
            composerImpl.updateRememberedValue(cached)
        }

        // Unchecked cast of the slot's content: after the branch above the slot holds the
        // ContextAction, which must be callable as a () -> Unit.
        var onClick: () -> Unit = cached as () -> Unit
        composerImpl.endReplaceGroup()
        // Changed 432 is 256 + 128 + 32 + 16, setting both bits of the title field (48) and of the
        // subtitle field (384), so SettingsItem never compares these literal strings. Defaults 24
        // is 8 + 16, so SettingsItem ignores the null tint and false flag passed here and uses its
        // own defaults, null and false.
        SettingsItem(
            icon, "Privacy Policy", "How Ray handles your information", null, false, onClick, composerImpl, 432, 24
        )
        icon = Icons.Filled.Description
        composerImpl.startReplaceGroup(-145790860)
        // Checked again instead of reusing contextChanged, because each changedInstance call
        // compares against and updates its own slot; this group keeps its own stored copy of
        // context.
        val contextChangedAgain: Boolean = composerImpl.changedInstance(context)
        cached = composerImpl.rememberedValue()
        if (contextChangedAgain || cached === Composer.Empty) {
            cached = ContextAction(context, 3)
            composerImpl.updateRememberedValue(cached)
        }

        onClick = cached as () -> Unit
        composerImpl.endReplaceGroup()
        SettingsItem(icon, "Terms of Service", "Terms for using Ray", null, false, onClick, composerImpl, 432, 24)
    } else {
        // Nothing changed and the composer allows skipping, so the recorded content of the group
        // is kept as it is and nothing is redrawn.
        composerImpl.skipToGroupEnd()
    }

    // endRestartGroup returns null when the group read no state; otherwise the scope is given a
    // SwitchingInvoker built from kind 3 and the same context for recomposition.
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(app.dispatch2.SwitchingInvoker(3, context) as (Composer, Int) -> Unit)
    }
}

/**
 * Values longer than 16 characters keep their first 10 and last 4 characters around "...", which
 * gives 17 characters: "ABCDEFGHIJKLMNOPQRST" becomes "ABCDEFGHIJ...QRST". Values of 16 characters
 * or fewer pass through unchanged unless blank.
 */
fun ellipsize(value: String): String {
    var result: String
    if (value.length > 16) {
        result = value.take(10) + "..." + value.takeLast(4)
    } else {
        result = value
        // The blank check runs only for values of 16 characters or fewer, so an empty string
        // becomes "Not available" while a run of 17 or more spaces is shortened instead.
        if (value.isBlank()) {
            result = "Not available"
        }
    }

    return result
}

@JvmName("SettingsItem")
fun SettingsItem(
    icon: ImageVector,
    title: String?,
    subtitle: String?,
    tint: Color?,
    destructive: Boolean,
    onClick: () -> Unit,
    composer: Composer?,
    changed: Int,
    defaults: Int
) {
    // Same cast as in PrivacyAndTermsLinks: only a ComposerImpl is accepted.
    val composerImpl: ComposerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(-201143657)
    // dirty starts from the caller's bits. For each parameter whose bits the caller left at zero,
    // the composer compares the value and ORs in the upper bit when it changed or the lower bit
    // when it did not: icon uses mask 6 (4 changed, 2 same), title 48 (32 and 16), subtitle 384
    // (256 and 128).
    var dirty: Int = changed
    if ((changed and 6) == 0) {
        dirty = changed or (if (composerImpl.changed(icon)) 4 else 2)
    }

    if ((changed and 48) == 0) {
        dirty = dirty or (if (composerImpl.changed(title)) 32 else 16)
    }

    if ((changed and 384) == 0) {
        dirty = dirty or (if (composerImpl.changed(subtitle)) 256 else 128)
    }

    // Defaults bit 8 means tint was omitted: its field is marked with both bits (3072) and tint
    // becomes null in the body. Bit 16 does the same for destructive with 24576, which resolves to
    // false.
    val tintDefaulted: Int = defaults and 8
    var tintColor: Color? = tint
    if (tintDefaulted != 0) {
        dirty = dirty or 3072
    } else if ((changed and 3072) == 0) {
        dirty = dirty or (if (composerImpl.changed(tint)) 2048 else 1024)
    }

    val destructiveDefaulted: Int = defaults and 16
    var isDestructive: Boolean = destructive
    if (destructiveDefaulted != 0) {
        dirty = dirty or 24576
    } else if ((changed and 24576) == 0) {
        dirty = dirty or (if (composerImpl.changed(destructive)) 16384 else 8192)
    }

    // onClick is compared by instance, so a lambda recreated on each call counts as changed even
    // if it does the same thing.
    if ((changed and 196608) == 0) {
        dirty = dirty or (if (composerImpl.changedInstance(onClick)) 131072 else 65536)
    }

    // 74898 is 2 + 16 + 128 + 1024 + 8192 + 65536, the "same" bit of all six fields, and 74899
    // adds the force bit 1. The body is skipped only when every field reports same or static, the
    // force bit is clear and the composer is skipping; a changed title sets 32 instead of 16, the
    // masked value drops to 74882, and the row is redrawn.
    if ((74899 and dirty) != 74898 || !composerImpl.skipping) {
        if (tintDefaulted != 0) {
            tintColor = null
        }

        if (destructiveDefaulted != 0) {
            isDestructive = false
        }

        // A destructive row uses one fixed title colour whatever the theme; any other row takes
        // its title colour from ChannelPanel.isDarkTheme.
        val titleColor: Color
        if (isDestructive) {
            titleColor = Color(4294919482L)
        } else {
            titleColor = Color(if (ChannelPanel.isDarkTheme) 4294309624L else 4278913804L)
        }

        val subtitleColor: Color
        if (isDestructive) {
            // The destructive subtitle is that same fixed colour at 70 % alpha.
            val destructiveColor: Color = Color(4294919482L)
            subtitleColor = destructiveColor.copy(alpha = 0.7F)
        } else {
            subtitleColor = Color(if (ChannelPanel.isDarkTheme) 4288389288L else 4283783263L)
        }

        val modifier: Modifier.Companion = Modifier
        val rowHeight: Float
        // A row without a subtitle has a 60 dp minimum height and a row with one has 66 dp;
        // heightIn sets only a floor, so larger text can still make the row taller.
        if (subtitle == null) {
            rowHeight = 60.0F
        } else {
            rowHeight = 66.0F
        }

        val sizedModifier: Modifier = modifier.fillMaxWidth(1.0F).heightIn(min = rowHeight.dp)
        val cornerRadius = 16.0F
        // Order matters: clip comes before background and clickable, so both the fill and the
        // ripple stay inside the 16 dp corners, and padding comes after clickable, so the padded
        // area is part of the tap target.
        val clickableModifier: Modifier = sizedModifier.clip(RoundedCornerShape(cornerRadius.dp)).background(Color(if (ChannelPanel.isDarkTheme) 4279834905L else 4294967295L), RectangleShape).clickable(onClick = onClick)
        val verticalPadding = 12.0F
        // The corner radius value 16 also serves as the horizontal padding, and the vertical
        // padding value 12 also serves as the gap between icon box, text column and chevron in the
        // row policy below.
        val paddedModifier: Modifier = clickableModifier.padding(horizontal = cornerRadius.dp, vertical = verticalPadding.dp)
        val verticalAlignment: Alignment.Vertical = Alignment.CenterVertically
        val rowPolicy: MeasurePolicy = app.tv.MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(verticalPadding.dp), verticalAlignment, composerImpl, 54)
        // The key hash, local map and materialized modifier are gathered first and written onto
        // the node right after it is opened or reused.
        val rowKeyHash: Int = composerImpl.compoundKeyHash
        val rowLocals: CompositionLocalMap = composerImpl.currentCompositionLocalMap
        val rowModifier: Modifier = composerImpl.materialize(paddedModifier)
        val nodeFactory: () -> ComposeUiNode = ComposeUiNode.Constructor
        // The first composition inserts a new layout node; later passes reuse the node already at
        // this position. Each start is matched by an endNode: the icon box's, the column's after
        // the texts, and the row's after the chevron.
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }

        val setMeasurePolicy: ComposeUiNode.(MeasurePolicy) -> Unit = ComposeUiNode.SetMeasurePolicy
        Updater<ComposeUiNode>(composerImpl).set(rowPolicy, setMeasurePolicy)
        val setLocalMap: ComposeUiNode.(CompositionLocalMap) -> Unit = ComposeUiNode.SetResolvedCompositionLocals
        Updater<ComposeUiNode>(composerImpl).set(rowLocals, setLocalMap)
        val setKeyHash: ComposeUiNode.(Int) -> Unit = ComposeUiNode.SetCompositeKeyHash
        // The key hash is written to the node only when the node is new or the remembered hash
        // differs, which saves a node update on ordinary recompositions.
        if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
            composerImpl.updateRememberedValue(rowKeyHash); composerImpl.apply(rowKeyHash, setKeyHash)
        }

        val setModifier: ComposeUiNode.(Modifier) -> Unit = ComposeUiNode.SetModifier
        Updater<ComposeUiNode>(composerImpl).set(rowModifier, setModifier)
        // A fixed 24 dp box centres the 20 dp icon, so icons of different shapes line up when rows
        // are stacked.
        val iconBoxModifier: Modifier = modifier.size(24.0.dp)
        val boxPolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
        val boxKeyHash: Int = composerImpl.compoundKeyHash
        val boxLocals: CompositionLocalMap = composerImpl.currentCompositionLocalMap
        val boxModifier: Modifier = composerImpl.materialize(iconBoxModifier)
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }

        Updater<ComposeUiNode>(composerImpl).set(boxPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(boxLocals, setLocalMap)
        if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
            composerImpl.updateRememberedValue(boxKeyHash); composerImpl.apply(boxKeyHash, setKeyHash)
        }

        Updater<ComposeUiNode>(composerImpl).set(boxModifier, setModifier)
        // An explicit tint overrides the icon colour; without one the icon takes the title colour,
        // so destructive rows colour their icon as well.
        val iconColor: Color
        if (tintColor != null) {
            iconColor = tintColor
        } else {
            iconColor = titleColor
        }

        val iconModifier: Modifier = modifier.size(20.0.dp)
        val fullAlpha = 1.0F
        ComposerCalls.run(composerImpl) { Icon(icon, null, iconModifier, iconColor) }
        composerImpl.endNode()
        if (!(1.0F > 0.0)) {
            throw IllegalArgumentException("invalid weight; must be greater than zero")
        }

        // the text column takes the remaining row width
        val element = LayoutWeightElement(1.0F, true)
        // Title and subtitle stack with no gap; their line heights of 17 sp and 14 sp provide the
        // spacing instead.
        val columnPolicy: MeasurePolicy = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(0.0.dp), Alignment.Start, composerImpl, 6)
        val columnKeyHash: Int = composerImpl.compoundKeyHash
        val columnLocals: CompositionLocalMap = composerImpl.currentCompositionLocalMap
        val columnModifier: Modifier = composerImpl.materialize(element)
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }

        Updater<ComposeUiNode>(composerImpl).set(columnPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(columnLocals, setLocalMap)
        if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
            composerImpl.updateRememberedValue(columnKeyHash); composerImpl.apply(columnKeyHash, setKeyHash)
        }

        Updater<ComposeUiNode>(composerImpl).set(columnModifier, setModifier)
        // Both title and subtitle are localized through StringResources with this composer during
        // composition, not beforehand.
        val titleText: String = StringResources.localized(title, composerImpl)
        val titleSize = 15.sp
        val titleLineHeight = 17.sp
        ComposerCalls.run(composerImpl) { Text(titleText, color = titleColor, fontSize = titleSize, fontWeight = FontWeight.SemiBold, lineHeight = titleLineHeight) }
        // The replace group wraps the optional subtitle, so adding or removing it does not shift
        // the slots of the composables that follow.
        composerImpl.startReplaceGroup(-710400451)
        if (subtitle != null) {
            val subtitleText = StringResources.localized(subtitle, composerImpl)
            ComposerCalls.run(composerImpl) {
                // The subtitle is a single line without soft wrap and ends in an ellipsis, so a
                // long description never makes the row taller.
                Text(
                    subtitleText,
                    color = subtitleColor,
                    fontSize = 12.sp,
                    lineHeight = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }

        composerImpl.endReplaceGroup()
        composerImpl.endNode()
        val trailingIcon = Icons.Filled.ChevronRight
        // The chevron uses the title colour, dimmed to 72 % alpha on destructive rows and at full
        // alpha otherwise.
        val trailingColor: Color = titleColor.copy(alpha = if (isDestructive) 0.72F else fullAlpha)
        ComposerCalls.run(composerImpl) { Icon(trailingIcon, null, modifier.size(18.0.dp), trailingColor) }
        composerImpl.endNode()
    } else {
        composerImpl.skipToGroupEnd()
    }

    // The recomposition lambda receives the resolved tint and destructive values together with the
    // original changed and defaults bits.
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        @Suppress("UNCHECKED_CAST")
        scope.updateScope(ComposableLambdaWrapper(icon, title, subtitle, tintColor, isDestructive, onClick, changed, defaults, 0) as (Composer, Int) -> Unit)
    }
}

fun getUpgradeStatus(plan: RayPlanDetails?, experience: ExperienceType): String {
    // A null plan returns "Sign in to sync" without looking at the experience or any entitlement.
    if (plan == null) {
        return "Sign in to sync"
    } else {
        // Key sets are chosen by ordinal, not by name, so they follow the enum's declaration
        // order; selectTab uses the same ordinal layout. An ordinal outside 0 to 4 throws
        // NoWhenBranchMatchedException.
        val productKeys = when (experience.ordinal) {
            0 -> setOf(*arrayOf("cinema", "ray cinema"))
            1 -> setOf(*arrayOf("studio", "ray studio"))
            2 -> setOf(*arrayOf("capture", "ray capture"))
            3 -> setOf(*arrayOf("homewide", "ray homewide", "beam", "ray beam"))
            4 -> setOf(*arrayOf("channels", "ray channels"))
            else -> throw NoWhenBranchMatchedException()
        }

        // Each entitlement is trimmed and lower-cased with Locale.US before matching, so " Ray
        // Studio " becomes "ray studio" and matches the studio set; a fixed locale keeps the
        // lower-casing independent of the device language.
        val entries = plan.entitlements
        val normalized = ArrayList<String>(entries.size)
        for (entry in entries) {
            val trimmed = entry.trim().toString()
            val locale = Locale.US
            normalized.add(trimmed.lowercase(locale))
        }

        // A single match is enough: the first key found in the owned set returns "Included". No
        // match gives "Available with upgrade", which is also the result for an empty entitlement
        // list.
        val owned = normalized.toSet()
        for (key in productKeys) {
            if (owned.contains(key)) {
                return "Included"
            }
        }

        return "Available with upgrade"
    }
}

@Composable
fun PlanOption(
    icon: ImageVector?,
    title: String?,
    subtitle: String?,
    selected: Boolean,
    showIconBackground: Boolean,
    enabled: Boolean,
    onClick: (() -> Unit)?,
    composer: Composer?,
    changed: Int,
    defaults: Int
) {
    // Same cast rule as SettingsItem: only ComposerImpl is accepted.
    val composerImpl: ComposerImpl = composer as ComposerImpl
    composerImpl.startRestartGroup(-678660822)
    // Unlike SettingsItem, icon, enabled and onClick are compared on every call whatever the
    // caller's bits for them say; title, subtitle, selected and the icon background are compared
    // only when the caller left their bits unset.
    var dirty: Int = changed or (if (composerImpl.changed(icon)) 4 else 2)
    if ((changed and 48) == 0) {
        dirty = dirty or (if (composerImpl.changed(title)) 32 else 16)
    }

    if ((changed and 384) == 0) {
        dirty = dirty or (if (composerImpl.changed(subtitle)) 256 else 128)
    }

    if ((changed and 3072) == 0) {
        dirty = dirty or (if (composerImpl.changed(selected)) 2048 else 1024)
    }

    // Defaults bit 16 means showIconBackground was omitted and resolves to true; bit 32 does the
    // same for enabled. Those fields are marked static (24576 and 196608) instead of being
    // compared.
    val backgroundDefaulted: Int = defaults and 16
    var hasIconBackground: Boolean = showIconBackground
    if (backgroundDefaulted != 0) {
        dirty = dirty or 24576
    } else if ((changed and 24576) == 0) {
        dirty = dirty or (if (composerImpl.changed(showIconBackground)) 16384 else 8192)
    }

    val enabledDefaulted: Int = defaults and 32
    var isEnabled: Boolean = enabled
    if (enabledDefaulted != 0) {
        dirty = dirty or 196608
    } else {
        dirty = dirty or (if (composerImpl.changed(enabled)) 131072 else 65536)
    }

    dirty = dirty or (if (composerImpl.changedInstance(onClick)) 1048576 else 524288)
    // 599186 is the sum of the seven "same" bits 2, 16, 128, 1024, 8192, 65536 and 524288, and
    // 599187 adds the force bit. Any parameter that compared as changed drops its "same" bit and
    // makes the body run.
    if ((599187 and dirty) != 599186 || !composerImpl.skipping) {
        if (backgroundDefaulted != 0) {
            hasIconBackground = true
        }

        if (enabledDefaulted != 0) {
            isEnabled = true
        }

        val modifier: Modifier.Companion = Modifier
        // The card is clipped to 20 dp before its fill and click handling, uses a selected fill
        // when selected, and dims everything inside to 46 % alpha when disabled. A null onClick
        // becomes an empty handler, so the card still reacts to taps without doing anything.
        val cardModifier: Modifier = modifier.fillMaxWidth(1.0F).clip(RoundedCornerShape(20.0.dp)).background(if (selected) {
                            Color(if (ChannelPanel.isDarkTheme) 4280098334L else 4293915382L)
                        } else {
                            Color(if (ChannelPanel.isDarkTheme) 4279834905L else 4294967295L)
                        }, RectangleShape).clickable(enabled = isEnabled, onClick = onClick ?: {}).alpha(if (isEnabled) 1.0F else 0.46F).padding(16.0.dp)
        val verticalAlignment: Alignment.Vertical = Alignment.CenterVertically
        val rowPolicy: MeasurePolicy = rowMeasurePolicy(Arrangement.spacedBy(14.0.dp), verticalAlignment)
        val rowKeyHash: Int = composerImpl.compoundKeyHash
        val rowLocals: CompositionLocalMap = composerImpl.currentCompositionLocalMap
        val rowModifier: Modifier = composerImpl.materialize(cardModifier)
        val nodeFactory: () -> ComposeUiNode = ComposeUiNode.Constructor
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }

        val setMeasurePolicy: ComposeUiNode.(MeasurePolicy) -> Unit = ComposeUiNode.SetMeasurePolicy
        Updater<ComposeUiNode>(composerImpl).set(rowPolicy, setMeasurePolicy)
        val setLocalMap: ComposeUiNode.(CompositionLocalMap) -> Unit = ComposeUiNode.SetResolvedCompositionLocals
        Updater<ComposeUiNode>(composerImpl).set(rowLocals, setLocalMap)
        val setKeyHash: ComposeUiNode.(Int) -> Unit = ComposeUiNode.SetCompositeKeyHash
        if (composerImpl.inserting || composerImpl.rememberedValue() != rowKeyHash) {
            composerImpl.updateRememberedValue(rowKeyHash); composerImpl.apply(rowKeyHash, setKeyHash)
        }

        val setModifier: ComposeUiNode.(Modifier) -> Unit = ComposeUiNode.SetModifier
        Updater<ComposeUiNode>(composerImpl).set(rowModifier, setModifier)
        val iconBoxSize: Modifier = modifier.size(42.0.dp)
        val iconBackground: Modifier
        // The circular backdrop is optional; without it the 42 dp box is only space around the 18
        // dp icon.
        if (hasIconBackground) {
            iconBackground = modifier.background(Color(if (ChannelPanel.isDarkTheme) 4280624421L else 4294046453L), CircleShape)
        } else {
            iconBackground = modifier
        }

        val iconBoxModifier: Modifier = iconBoxSize.then(iconBackground)
        val boxPolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
        val boxKeyHash: Int = composerImpl.compoundKeyHash
        val boxLocals: CompositionLocalMap = composerImpl.currentCompositionLocalMap
        val boxModifier: Modifier = composerImpl.materialize(iconBoxModifier)
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }

        Updater<ComposeUiNode>(composerImpl).set(boxPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(boxLocals, setLocalMap)
        if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
            composerImpl.updateRememberedValue(boxKeyHash); composerImpl.apply(boxKeyHash, setKeyHash)
        }

        Updater<ComposeUiNode>(composerImpl).set(boxModifier, setModifier)
        val iconColor: Color = ChannelPanel.secondaryTextColor()
        val iconSize = 18.0F
        // icon!! throws NullPointerException for a null icon, so callers must pass one even though
        // the parameter type allows null.
        Icon(icon!!, null, modifier.size(iconSize.dp), iconColor)
        composerImpl.endNode()
        if (!(1.0F > 0.0)) {
            throw IllegalArgumentException("invalid weight; must be greater than zero")
        }

        // the text column takes the remaining row width
        val element = LayoutWeightElement(1.0F, true)
        // Title and subtitle stack with a 4 dp gap, and both are localized with this composer.
        val columnPolicy: MeasurePolicy = columnMeasurePolicy(Arrangement.spacedBy(4.0.dp), Alignment.Start)
        val columnKeyHash: Int = composerImpl.compoundKeyHash
        val columnLocals: CompositionLocalMap = composerImpl.currentCompositionLocalMap
        val columnModifier: Modifier = composerImpl.materialize(element)
        composerImpl.startReusableNode()
        if (composerImpl.inserting) {
            composerImpl.createNode(nodeFactory)
        } else {
            composerImpl.useNode()
        }

        Updater<ComposeUiNode>(composerImpl).set(columnPolicy, setMeasurePolicy)
        Updater<ComposeUiNode>(composerImpl).set(columnLocals, setLocalMap)
        if (composerImpl.inserting || composerImpl.rememberedValue() != columnKeyHash) {
            composerImpl.updateRememberedValue(columnKeyHash); composerImpl.apply(columnKeyHash, setKeyHash)
        }

        Updater<ComposeUiNode>(composerImpl).set(columnModifier, setModifier)
        Text(StringResources.localized(title, composerImpl), color = ChannelPanel.primaryTextColor(), fontSize = 16.sp, fontWeight = FontWeight.Medium)
        Text(StringResources.localized(subtitle, composerImpl), color = ChannelPanel.secondaryTextColor(), fontSize = 13.sp)
        composerImpl.endNode()
        // The check mark sits in its own replace group, so toggling selected adds or removes it
        // without disturbing the surrounding groups; it reuses the 18 dp icon size.
        composerImpl.startReplaceGroup(-241697305)
        if (selected) {
            val checkIcon = Icons.Filled.CheckCircle
            val checkColor: Color = ChannelPanel.primaryTextColor()
            Icon(checkIcon, "Selected", modifier.size(iconSize.dp), checkColor)
        }

        composerImpl.endReplaceGroup()
        composerImpl.endNode()
    } else {
        composerImpl.skipToGroupEnd()
    }

    // The recomposition lambda gets hasIconBackground and isEnabled after their defaults were
    // resolved, plus the original changed and defaults bits.
    val scope = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(PlanOptionUpdater(icon, title, subtitle, selected, hasIconBackground, isEnabled, onClick, changed, defaults))
    }
}

fun getMemberStatus(plan: RayPlanDetails?, session: ActivationSession?): String {
    // Plan data takes priority: an active plan reads "Active" and an inactive one "Unavailable"
    // whatever the session says. Without a plan, a null session reads "Guest", a session without
    // status "Active", and any other status goes through formatStatus, so "expired" becomes
    // "Expired".
    return if (plan != null && plan.isActive) "Active"
    else if (plan != null && !plan.isActive) "Unavailable"
    else if (session == null) "Guest"
    else session.status?.let { formatStatus(it) } ?: "Active"
}

// Experiences listed in this order.
val experienceOrder: List<ExperienceType> = listOf(
    ExperienceType.Cinema,
    ExperienceType.Studio,
    ExperienceType.Channels,
    ExperienceType.Capture,
)

@Composable
fun ContentSection(title: String, session: RayActivationSession?, account: AccountInfo, content: () -> Unit) {
    // Wraps PlanScreens in a 16 dp rounded card whose fill follows SyncUtils.enabled; title,
    // session, account and content pass through untouched.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (SyncUtils.enabled) Color(0xFF191919) else Color.White,
        ),
        content = {
            PlanScreens(
                content = content,
                title = title,
                session = session,
                account = account,
            )
        },
    )
}

fun formatStatus(status: String): String {
    // Matching uses Kotlin's locale-independent lowercase(), so "ACTIVE" and "active" both give
    // "Active", and "none" also reads "Active". Other values only get their first character
    // title-cased: "trialing" becomes "Trialing" and "past_due" becomes "Past_due".
    return when (status.lowercase()) {
        "active" -> "Active"
        "inactive" -> "Unavailable"
        "expired" -> "Expired"
        "none" -> "Active"
        else -> status.replaceFirstChar { it.titlecase() }
    }
}

@Composable
fun PlanDetailsSection(
    title: String,
    subtitle: String,
    session: RayActivationSession?,
    account: AccountInfo,
    enabled: Boolean,
    content: () -> Unit,
) {
    // Without a session only the sign-in hint is drawn and the function returns, so none of the
    // plan cards, subtitle options or the button appear.
    if (session == null) {
        Text(
            text = translate("Sign in to Ray to view your plan details."),
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(if (SyncUtils.enabled) Color(0xFF191919) else Color.White)
                .padding(16.dp),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
        )
        return
    }

    // The locale is read once per composition and handed to the video subtitle options card.
    val locale = currentLocale()

    // The order of the sections is fixed: summary card, account card, video subtitles, live
    // subtitles, then the action button.
    SettingsCard { PlanSummaryContent(subtitle, account, session) }
    SettingsCard { PlanAccountContent(account, session, title) }

    Text(
        text = translate("Video subtitles"),
        modifier = Modifier.padding(top = 8.dp),
        color = SyncUtils.accentColor(),
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
    )
    SettingsCard { VideoSubtitleOptions(account, enabled, locale) }

    Text(
        text = translate("Live subtitles"),
        modifier = Modifier.padding(top = 8.dp),
        color = SyncUtils.accentColor(),
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
    )
    SettingsCard { LiveSubtitleOptions(account) }

    Button(
        onClick = content,
        modifier = Modifier.fillMaxWidth().height(56.dp),
        enabled = !enabled,
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = SyncUtils.accentColor(),
            contentColor = SyncUtils.onAccentColor(),
        ),
    ) {
        PlanButtonLabel(enabled)
    }
}

@Composable
fun rememberExperiencePainter(experience: ExperienceType): ImageVector {
    // The when names every ExperienceType, so adding an enum constant stops compilation here until
    // it gets a drawable; vectorResource then loads that drawable as an ImageVector during
    // composition.
    val drawableId = when (experience) {
        ExperienceType.Cinema -> R.drawable.exp_cinema
        ExperienceType.Studio -> R.drawable.exp_studio
        ExperienceType.Channels -> R.drawable.exp_channels
        ExperienceType.Capture -> R.drawable.exp_capture
        ExperienceType.Beam -> R.drawable.exp_beam
    }
    return ImageVector.vectorResource(id = drawableId)
}

@Composable
fun SubtitlePreferences(
    targetLanguage: String,
    coverageLanguage: String,
    account: RayActivationSession?,
    autoSubtitles: Boolean,
    target: SubtitleTarget,
    onFirst: (String) -> Unit,
    onSecond: (String) -> Unit,
    onThird: (Boolean) -> Unit,
    onReset: () -> Unit,
) {
    val context = LocalContext.current
    val preferences = rememberSubtitleStore(account)
    // coverage, refreshing and cloudError are remembered with preferences as key, so a different
    // subtitle store starts all three from their initial values instead of showing the previous
    // store's results.
    var coverage by remember(preferences) {
        mutableStateOf<CloudSubtitleCapabilities?>(null)
    }
    var refreshing by remember(preferences) { mutableStateOf(false) }
    var cloudError by remember(preferences) { mutableStateOf<String?>(null) }

    // Refreshes the account's cloud subtitle coverage whenever the subtitle store changes.
    LaunchedEffect(preferences) {
        // refreshing is raised before the request and lowered after either outcome, so the status
        // line shows the checking text for the whole call. The effect is cancelled and started
        // again whenever preferences changes.
        refreshing = true
        runCatching { preferences.refreshCapabilities(account) }
            .onSuccess { capabilities ->
                cloudError = null
                coverage = capabilities
                // When the refreshed capabilities do not support the current coverage level,
                // coverage falls back to "standard" first and the target language is sent again
                // afterwards, so the target is reapplied under the new level. A null result leaves
                // the choice alone.
                if (capabilities != null &&
                    !capabilities.supports(normalizeLanguageCoverage(coverageLanguage))
                ) {
                    onSecond("standard")
                    onFirst(targetLanguage)
                }
            }
            .onFailure { error ->
                coverage = null
                // On failure coverage is reset to null, which re-enables both coverage options
                // below, and the error text falls back to a fixed sentence when the exception
                // carries no message.
                cloudError = error.message
                    ?: "Subtitle availability could not be refreshed."
            }
        refreshing = false
    }

    SettingsCard {
        SectionTitle("Remembered Provider Name")
    }

    // Refreshing wins over an error, and an error over the up-to-date text; the ?: "" only
    // satisfies the nullable type, since cloudError was already checked.
    val status = if (refreshing) {
        "Checking subtitle availability\u2026"
    } else if (cloudError != null) {
        cloudError ?: ""
    } else {
        "Subtitle availability is up to date."
    }
    Text(
        status,
        color = Color(if (isDarkTheme) 0xFF9BA0A8 else 0xFF55585F),
        fontSize = 13.sp,
    )

    SectionTitle("Automatic Subtitles")
    // When on, the subtitle names target.languageName; a tap hands the current autoSubtitles value
    // to onThird.
    PlanOption(
        Icons.Filled.ClosedCaption,
        "Start subtitles automatically",
        if (autoSubtitles) "On · New IPTV channels, VOD and videos start in ${target.languageName}."
        else "Off · Ray still remembers the language you explicitly choose for each item.",
        autoSubtitles,
        onClick = { onThird(autoSubtitles) },
    )
    // This option is never shown as selected; its subtitle is the target language's name and a tap
    // calls onReset.
    PlanOption(
        Icons.Filled.Language,
        "Default subtitle language",
        target.languageName,
        false,
        onClick = { onReset() },
    )
    SectionTitle("Language Coverage")
    // Both levels are always listed. While coverage is null, because it is still loading or
    // failed, supports is not consulted and both stay enabled; once known, an unsupported level is
    // disabled and its subtitle says it is not available.
    listOf("standard", "extended").forEach { level ->
        val enabled = coverage?.supports(level) ?: true
        // Selected when the normalized current coverage equals this level. A tap sets the level
        // first and then resends the target language, the same order the refresh fallback above
        // uses.
        PlanOption(
            if (level == "standard") Icons.Filled.Translate else Icons.Filled.Language,
            if (normalizeLanguageCoverage(level) == "extended") "Extended" else "Standard",
            if (!enabled) {
                "Not available for this account right now."
            } else if (level == "standard") {
                "Best accuracy for the most commonly used languages."
            } else {
                "Broader language and dialect support where available."
            },
            normalizeLanguageCoverage(coverageLanguage) == level,
            enabled = enabled,
            onClick = {
                onSecond(level)
                onFirst(targetLanguage)
            },
        )
    }
}

// True when the pending activation still matches the submitted one and the stored epoch is unchanged.
fun isSubmissionCurrent(
    appState: RayAppState,
    pending: MutableState<RayActivationSession?>,
    submitted: RayActivationSession,
    expectedEpoch: String,
): Boolean {
    // Both values are read at call time. If the stored epoch moved from "a" to "b" after
    // submitting, or the pending session was cleared to null, the result is false even when email,
    // licence key and device id still match.
    val current = pending.value
    val epoch = appState.preferences.activationEpoch()
    // All three identity fields must be exactly equal; the email comparison here is
    // case-sensitive.
    return epoch == expectedEpoch && current != null &&
        current.emailAddress == submitted.emailAddress &&
        current.licenseKey == submitted.licenseKey &&
        current.deviceId == submitted.deviceId
}

fun saveOnboardingChoices(
    appState: RayAppState,
    startInCinema: Boolean,
    appearance: MutableState<String>,
    mode: MutableState<String>,
    quality: MutableState<String>,
    premium: MutableState<String>,
    coverage: MutableState<String>,
    open: MutableState<Boolean>,
    destination: MutableState<AppDestination>,
) {
    // Each setting is written with its own edit().apply(); apply updates the in-memory preferences
    // before it returns and writes to disk later, so a read right after each write already sees
    // the new value.
    val preferences = appState.preferences
    preferences.sharedPreferences.edit().putString("ray.appearance", appearance.value).apply()
    // The subtitle mode is always stored as cloud-first, whatever was requested.
    preferences.sharedPreferences.edit().putString("ray.subtitle.mode", "cloudFirst").apply()
    val subtitleController = appState.subtitleController
    // subtitleController.refresh() follows every subtitle write, four times in all, so the
    // controller is refreshed after each key changes rather than once at the end.
    subtitleController.refresh()
    val sharedPreferences = preferences.sharedPreferences
    sharedPreferences.edit().putString("ray.subtitle.localQuality", quality.value).apply()
    subtitleController.refresh()
    // Cloud quality and language coverage are normalized before saving, while appearance and local
    // quality are stored exactly as given.
    sharedPreferences.edit().putString("ray.subtitle.cloudQuality", normalizeCloudQuality(premium.value)).apply()
    subtitleController.refresh()
    sharedPreferences.edit().putString("ray.subtitle.languageCoverage", normalizeLanguageCoverage(coverage.value)).apply()
    subtitleController.refresh()
    // The completion flag is written after every other setting, so it is set in memory only once
    // all the choices above are stored.
    sharedPreferences.edit().putBoolean("ray.onboarding.complete.v1", true).apply()
    // Closing the flow and choosing the destination come last: startInCinema true leads to
    // AppDestination.Cinema, false to AppDestination.Home.
    open.value = false
    destination.value = if (startInCinema) AppDestination.Cinema else AppDestination.Home
}

/**
 * Static entry points that take an explicit Composer and changed bits. Several members open a
 * restart group, draw the matching composable inside ComposerCalls.run and register a lambda so
 * the runtime can re-run that group by itself.
 */
object SettingsScreens {
    /**
     * The root (RootContent) in its compiled form: ScreenContentLambda kind 0 draws it once the
     * session is loaded (BillingContent.onBack), and DelegatingComposable mode 0 restarts it.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun RootContent(client: RayApiClient, isTv: Boolean, composer: Composer, changed: Int) {
        // startRestartGroup returns the composer to draw with; endRestartGroup returns null when
        // nothing in the group read state, and the safe call then registers no scope.
        val restart = composer.startRestartGroup(-1783207551)
        ComposerCalls.run(restart) { app.media2.RootContent(client, isTv) }
        restart.endRestartGroup()?.updateScope(DelegatingComposable(client, isTv, changed, 0) as (Composer, Int) -> Unit)
    }

    /** deviceLabel in its compiled form: ComposeViewHolder kind 0 restarts it. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun deviceLabel(label: String, value: String, composer: Composer, changed: Int) {
        // Each wrapper uses its own fixed group key; deviceLabel and LabeledValue both restart
        // through ComposeViewHolder but differ in key and in kind, 0 against 1.
        val restart = composer.startRestartGroup(-1930166386)
        ComposerCalls.run(restart) { DeviceLabel(label, value) }
        restart.endRestartGroup()?.updateScope(ComposeViewHolder(label, value, changed, 0) as (Composer, Int) -> Unit)
    }

    /** LabeledValue in its compiled form: ComposeViewHolder kind 1 restarts it. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun LabeledValue(label: String, value: String, composer: Composer, changed: Int) {
        val restart = composer.startRestartGroup(1187351958)
        ComposerCalls.run(restart) { app.media2.LabeledValue(label, value) }
        restart.endRestartGroup()?.updateScope(ComposeViewHolder(label, value, changed, 1) as (Composer, Int) -> Unit)
    }

    /** SettingsContent in its compiled form (renderSettings draws it so): ScreenContentLambda4 restarts it. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun settingsContent(
        text1: String?, text2: String?, flag1: Boolean, experience: ExperienceType?, session: ActivationSession?, plan: RayPlanDetails?,
        policy: ProcessingPolicy?, installationReport: InstallationReportState?, languageDirectory: RayLanguageDirectoryState?,
        flag2: Boolean, flag3: Boolean, flag4: Boolean, flag5: Boolean, flag6: Boolean, number: Int, flag7: Boolean, flag8: Boolean,
        flag9: Boolean, text3: String?, text4: String?, text5: String?, text6: String?, text7: String?, text8: String?, flag10: Boolean,
        text9: String?, text10: String?, text11: String?, text12: String?, flag11: Boolean, subtitleTarget: SubtitleTarget?,
        guardianState: GuardianState?, seatState: SeatState?, onValue1: ((Any?) -> Unit)?, onValue2: ((Any?) -> Unit)?,
        onValue3: ((Any?) -> Unit)?, onValue4: ((Any?) -> Unit)?, onAction1: (() -> Unit)?, onAction2: (() -> Unit)?,
        onAction3: (() -> Unit)?, onAction4: (() -> Unit)?, onValue5: ((Any?) -> Unit)?, onAction5: (() -> Unit)?,
        onAction6: (() -> Unit)?, onAction7: (() -> Unit)?, onAction8: (() -> Unit)?, onAction9: (() -> Unit)?,
        onAction10: (() -> Unit)?, onAction11: (() -> Unit)?, onValue6: ((Any?) -> Unit)?, onValue7: ((Any?) -> Unit)?,
        onValue8: ((Any?) -> Unit)?, onValue9: ((Any?) -> Unit)?, onAction12: (() -> Unit)?, onValue10: ((Any?) -> Unit)?,
        onChange1: ((Any?, Any?) -> Unit)?, onChange2: ((Any?, Any?) -> Unit)?, onChange3: ((Any?, Any?) -> Unit)?,
        onCommand: ((Any?, Any?, Any?, Any?, Any?) -> Unit)?, onAction13: (() -> Unit)?, onValue11: ((Any?) -> Unit)?,
        onValue12: ((Any?) -> Unit)?, onAction14: (() -> Unit)?, onChange4: ((Any?, Any?) -> Unit)?, onAction15: (() -> Unit)?,
        composer: Composer, changed: Int,
    ) {
        val restart = composer.startRestartGroup(-1507322414)
        // SettingsContent receives every argument in the same order, followed by null and 0 for
        // its last two parameters.
        ComposerCalls.run(restart) {
            SettingsContent(
                text1, text2, flag1, experience, session, plan, policy, installationReport, languageDirectory, flag2, flag3, flag4, flag5, flag6, number, flag7, flag8, flag9, text3,
                text4, text5, text6, text7, text8, flag10, text9, text10, text11, text12, flag11, subtitleTarget, guardianState, seatState, onValue1, onValue2, onValue3, onValue4,
                onAction1, onAction2, onAction3, onAction4, onValue5, onAction5, onAction6, onAction7, onAction8, onAction9, onAction10, onAction11, onValue6, onValue7, onValue8, onValue9, onAction12, onValue10,
                onChange1, onChange2, onChange3, onCommand, onAction13, onValue11, onValue12, onAction14, onChange4, onAction15, null, 0,
            )
        }
        // The recomposition lambda captures every argument plus the caller's changed bits, so a
        // re-run draws with the same values the first pass used.
        restart.endRestartGroup()?.updateScope(
            ScreenContentLambda4(
                text1, text2, flag1, experience, session, plan, policy, installationReport, languageDirectory, flag2, flag3, flag4, flag5, flag6, number, flag7, flag8, flag9, text3,
                text4, text5, text6, text7, text8, flag10, text9, text10, text11, text12, flag11, subtitleTarget, guardianState, seatState, onValue1, onValue2, onValue3, onValue4,
                onAction1, onAction2, onAction3, onAction4, onValue5, onAction5, onAction6, onAction7, onAction8, onAction9, onAction10, onAction11, onValue6, onValue7, onValue8, onValue9, onAction12, onValue10,
                onChange1, onChange2, onChange3, onCommand, onAction13, onValue11, onValue12, onAction14, onChange4, onAction15, changed, 0,
            ) as (Composer, Int) -> Unit,
        )
    }

    /**
     * The support page's form ([app.media2.ContactSupport]) drawn with the caller's composer; it
     * recomposes through DialogLambda kind 0.
     */
    @JvmStatic
    fun ContactSupport(
        subject: String, experience: ExperienceType, account: RayActivationSession?, installationId: String,
        liveChatEnabled: Boolean, sending: Boolean, fallbackMessage: String?, onLiveChat: () -> Unit,
        onSubmit: (String, String) -> Unit, composer: androidx.compose.runtime.Composer, changed: Int,
    ) {
        // The support form draws with the restart group's composer, and its recomposition lambda
        // is given the same nine arguments together with changed.
        val restart = composer.startRestartGroup(-402315283)
        ComposerCalls.run(restart) {
            app.media2.ContactSupport(subject, experience, account, installationId, liveChatEnabled, sending, fallbackMessage, onLiveChat, onSubmit)
        }
        @Suppress("UNCHECKED_CAST")
        restart.endRestartGroup()?.updateScope(
            DialogLambda(subject, experience, account, installationId, liveChatEnabled, sending, fallbackMessage, onLiveChat, onSubmit, changed)
                as (androidx.compose.runtime.Composer, Int) -> Unit,
        )
    }

    /** The experiences' tabs (Java reads them here: CallbackAction kind 0). */
    @JvmField
    val tabs = app.media2.tabs

    /** saveOnboardingChoices as Java calls it on this class (OnboardingSaveAction). */
    @JvmStatic
    fun saveOnboardingChoices(
        appState: RayAppState, startInCinema: Boolean, appearance: MutableState<String>, mode: MutableState<String>,
        quality: MutableState<String>, premium: MutableState<String>, coverage: MutableState<String>,
        open: MutableState<Boolean>, destination: MutableState<AppDestination>,
    ) = app.media2.saveOnboardingChoices(appState, startInCinema, appearance, mode, quality, premium, coverage, open, destination)

    /** A settings or plan option as its Java restart lambda (ChatInputContent) calls it. */
    @Composable
    @JvmStatic
    fun PlanOption(
        icon: androidx.compose.ui.graphics.vector.ImageVector?,
        title: String,
        subtitle: String,
        selected: Boolean,
        showIconBackground: Boolean = true,
        enabled: Boolean = true,
        onClick: () -> Unit,
    ) = app.media2.PlanOption(icon, title, subtitle, selected, showIconBackground, enabled, onClick)

    /** The language picker as its Java restart lambda (PanelContent2) calls it. */
    @Composable
    @JvmStatic
    fun LanguagePicker(
        languageState: RayLanguageDirectoryState,
        flag: Boolean,
        compact: Boolean,
        title: String?,
        subtitle: String?,
        onSelect: ((Int) -> Unit)?,
        onRefreshLanguages: () -> Unit,
        onBack: () -> Unit,
    ) = app.media2.LanguagePicker(languageState, flag, compact, title, subtitle, onSelect, onRefreshLanguages, onBack)

    /**
     * Same four experiences in the same order as the top-level tabs list, held as a separate list.
     */
    val pluginTypes = listOf(ExperienceType.Cinema, ExperienceType.Studio, ExperienceType.Channels, ExperienceType.Capture)

    // Clickable card for one experience type: icon, name, optional badge, description and a trailing icon.
    @Composable
    fun drawSection(
        experienceType: ExperienceType,
        title: String,
        onClick: () -> Unit,
    ) {
        // The whole card is the tap target; clip comes before background and clickable, so both
        // the fill and the ripple follow the 22 dp corners.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(SyncUtils.cardBackground())
                .clickable(onClick = onClick)
                .padding(15.dp),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.size(54.dp), contentAlignment = Alignment.Center) {
                // The icon colour is fixed and does not change with the theme.
                Icon(experienceIcon(experienceType), null, Modifier.size(30.dp), tint = Color(0xFF107EF2))
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        experienceType.label,
                        color = SyncUtils.getTextColor(),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // title here is a status string, not a heading: "Included" and "Sign in to
                    // sync" show no badge, so of getUpgradeStatus's three results only "Available
                    // with upgrade" becomes a badge. Any other text also shows as a one-line
                    // badge.
                    if (title != "Included" && title != "Sign in to sync") {
                        Text(
                            title,
                            modifier = Modifier
                                .clip(RoundedCornerShape(20.dp))
                                .background(SyncUtils.accentColor())
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            color = SyncUtils.mutedColor(),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
                // The description is capped at two lines and ends in an ellipsis when longer.
                Text(
                    experienceType.description,
                    color = SyncUtils.getSubtitleColor(),
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            Icon(Icons.Filled.ChevronRight, null, tint = SyncUtils.mutedColor())
        }
    }

    @Composable
    @JvmStatic
    fun drawSignInPrompt(onSignIn: () -> Unit) {
        // Card fill and both text colours are chosen from SyncUtils.enabled, and both texts are
        // localized through StringResources.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(if (SyncUtils.enabled) Color(0xFF191919) else Color(0xFFFFFFFF))
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                StringResources.localized("Sign in to Ray"),
                color = Color(if (SyncUtils.enabled) 0xFFF5F6F8 else 0xFF0B0B0C),
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                StringResources.localized("Sign in to sync plan details, support, and cloud allowance."),
                color = Color(if (SyncUtils.enabled) 0xFF9BA0A8 else 0xFF55585F),
                fontSize = 14.sp,
            )
            // actionChip is called without enabled or selected, so enabled takes its default false
            // and no focus ring is added to this button.
            actionChip(
                label = "Sign in to Ray",
                onClick = onSignIn,
                containerColor = Color(0xFF107EF2),
                contentColor = Color(0xFFFFFFFF),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }

    @Composable
    fun drawPlanSummary(
        session: RayActivationSession,
        plan: RayPlanDetails?,
        onAction: () -> Unit,
    ) {
        // The whole summary card is clickable and calls onAction.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(22.dp))
                .background(Color(if (SyncUtils.enabled) 0xFF191919 else 0xFFFFFFFF))
                .clickable(onClick = onAction)
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    StringResources.localized("Your Ray Plan"),
                    color = Color(if (SyncUtils.enabled) 0xFFF5F6F8 else 0xFF0B0B0C),
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The plan name falls back from the plan's display name to the session's plan name
                // to "Ray Free"; the first non-null value wins.
                Text(
                    plan?.displayPlanName() ?: session.planName ?: "Ray Free",
                    color = Color(if (SyncUtils.enabled) 0xFF9BA0A8 else 0xFF55585F),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            val currentPlan = plan
            // With plan details the card shows cloud usage and possibly a live subtitle line;
            // without them it shows the session's subscription status through formatStatus, or
            // "Active" when there is none.
            if (currentPlan != null) {
                SessionSection("Cloud remaining", currentPlan.cloudUsed, currentPlan.cloudLimit)
                // takeIf drops live usage unless isLiveSubtitleUnshared() is true, so the line
                // appears only then; a null sessions summary shows "Unavailable".
                currentPlan.liveUsage?.takeIf { it.isLiveSubtitleUnshared() }?.let { live ->
                    InfoRow(
                        "Live subtitles",
                        live.sessionsSummary(UsageFormatter(24)) ?: "Unavailable",
                    )
                }
            } else {
                InfoRow("Status", StringResources.localized(session.subscriptionStatus?.let { formatStatus(it) } ?: "Active"))
            }
        }
    }



    /** A flag's new value (SubtitlePlanAction mode 0). */
    @JvmStatic
    fun setFlag(state: MutableState<Any?>, value: Boolean) = app.media2.setFlag(state, value)

    /** A sheet's visibility (NavigationLambda case 6 hides it). */
    @JvmStatic
    fun setVisible(state: MutableState<Any?>, visible: Boolean) = app.media2.setFlag(state, visible)

    /** MainScaffold as its Java restart lambda (SettingsComposable mode 0) calls it, re-run by it. */
    @JvmStatic
    fun MainScaffold(
        title: String, enabled: Boolean, accountInfo: RayActivationSession?, planDetails: RayPlanDetails?, selection: ProcessingPolicy,
        report: InstallationReportState, languageState: RayLanguageDirectoryState, flag: Boolean, onBack: () -> Unit,
        onSelect: (String) -> Unit, onSettings: () -> Unit, onHelp: () -> Unit, onSignOut: () -> Unit, composer: Composer, changed: Int,
    ) = SettingsScaffold.mainScaffold(title, enabled, accountInfo, planDetails, selection, report, languageState, flag, onBack, onSelect,
        onSettings, onHelp, onSignOut, composer, changed)
}

@Composable
fun sourceItem(entry: RayLanguage, selected: Boolean, onClick: (() -> Unit)?) {
  // The row is clickable only when onClick is given; otherwise an empty Modifier is added and taps
  // do nothing. The rounded fill is drawn before padding, so it covers the padded area.
  Row(
      modifier = Modifier
          .fillMaxWidth()
          .background(
            ChannelPanel.cardColor(),
            RoundedCornerShape(18.dp),
          )
          .then(
            if (onClick != null) Modifier
                  .clickable(onClick = onClick)
                else Modifier,
          )
          .padding(14.dp),
      verticalAlignment = Alignment.CenterVertically,
  ) {
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(
              CircleShape,
            )
            .background(
              ChannelPanel.themedColor(0xFF2A2A2A, 0xFFE9EDF2),
              RectangleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
      // The badge shows the first two characters of the catalog code upper-cased with Locale.ROOT,
      // so "pt-BR" shows "PT"; a one-character code shows only that character.
      Text(
          text = entry.resolveCatalogCode().take(2).uppercase(Locale.ROOT),
          color = ChannelPanel.textColor(),
          fontWeight = FontWeight.Bold,
          maxLines = 1,
      )
    }
    Spacer(Modifier.width(14.dp))
    val textColor = ChannelPanel.textColor()
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.spacedBy(3.dp),
    ) {
      Text(
          text = entry.getDisplayName(),
          color = textColor,
          fontWeight = FontWeight.Bold,
          fontSize = 18.sp,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
      )
      Text(
          text = entry.localName,
          color =           ChannelPanel.mutedColor(),
          fontWeight = FontWeight.Medium,
          fontSize = 15.sp,
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
      )
    }
    Spacer(Modifier.width(12.dp))
    // The selected marker and its 10 dp gap are added together, so an unselected row has the code
    // right after the 12 dp spacer.
    if (selected) {
      Icon(
          imageVector = BubbleImagePainter.icon(),
          contentDescription = "Selected",
          tint = ChannelPanel.textColor(),
          modifier = Modifier.size(20.dp),
      )
      Spacer(Modifier.width(10.dp))
    }
    Text(
        text = entry.resolveCatalogCode(),
        color =       ChannelPanel.accentColor(),
        fontWeight = FontWeight.Bold,
        fontSize = 15.sp,
    )
  }
}

/**
 * A plain read of state.value; read during composition, it subscribes the caller to later changes
 * like any MutableState read.
 */
fun readFlag(state: MutableState<Boolean>): Boolean {
  return state.value
}

@Composable
fun usageDetails(usage: LiveUsage?) {
  // A null usage skips every row and draws only the unavailable notice at the end.
  if (usage != null) {
    val locale = LanguageSettings.currentLocale()
    val strings = LanguageSettings.appLocaleLocal.current.strings
    // The translate function is remembered with strings as key, so it is rebuilt only when the
    // app's string table changes and reused across other recompositions.
    val translate = androidx.compose.runtime.remember(strings) {
      fun(text: String): String { return LanguageSettings.tForUi(text, strings) }
    }
    deviceLabel("Status", translate.invoke(usage.stateLabel()))
    // Unshared live usage shows long and short session quotas; otherwise it shows time used,
    // remaining allowance and sitting count. Missing parts fall back to "Usage unavailable" or
    // "Unavailable".
    if (usage.isLiveSubtitleUnshared()) {
      deviceLabel("Long sessions", usage.longSessions?.describeUsage() ?: "Usage unavailable")
      deviceLabel("Short sessions", usage.shortSessions?.describeUsage() ?: "Usage unavailable")
    } else {
      // formatDuration may return null, in which case the translated "Unavailable" is shown.
      deviceLabel("Time used", ImportCounts.formatDuration(usage.usedSeconds, locale) ?: translate.invoke("Unavailable"))
      deviceLabel("Remaining", usage.allowanceText(locale, translate))
      deviceLabel("Live sittings", usage.sittingCount?.toString() ?: "Unavailable")
    }
    // The period row always shows; the availability note and the usage summary below appear only
    // when they are non-null.
    deviceLabel("Usage period", usage.periodNote(locale, translate))
    val availabilityNote = usage.availabilityNote(locale, translate)
    if (availabilityNote != null) {
      Text(
          text = availabilityNote,
          color = if (ChannelPanel.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
          fontSize = 13.sp,
      )
    }
    val usageSummary = usage.usageSummary(locale, translate)
    if (usageSummary != null) {
      Text(
          text = usageSummary,
          color = if (ChannelPanel.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
          fontSize = 13.sp,
      )
    }
    // Comparing with == true treats a null sharedWithFileJobs the same as false.
    if (  usage.sharedWithFileJobs ==  true) {
      Text(
          text = translate.invoke("Uses the same Cloud session allowance as video subtitles."),
          color = if (ChannelPanel.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
          fontSize = 13.sp,
      )
    }
    // The return ends the non-null branch, so the unavailable notice below is never drawn next to
    // real usage.
    return
  }
  Text(
      text = LanguageSettings.localizedText("Live usage unavailable"),
      color =   if (ChannelPanel.isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
      fontSize = 14.sp,
  )
}

/**
 * The same plain read for the account state owner held in the panel state.
 */
fun readPanelState(state: MutableState<RayAccountStateOwner>): RayAccountStateOwner {
  return state.value
}

// `enabled` turns on the focus ring; `selected` is not used.
@Composable
fun actionChip(label: String, onClick: () -> Unit, containerColor: Color, contentColor: Color, modifier: Modifier, enabled: Boolean = false, selected: Boolean = true) =
  actionChip(label, onClick, containerColor.value.toLong(), contentColor.value.toLong(), modifier, enabled, selected, currentComposer, 0, 0)

/**
 * The chip in its compiled form (the colours packed as Longs; bits 0x20 and 0x40 of [defaults]
 * take enabled's and selected's defaults): PlayerContentLambda2 restarts it.
 */
fun actionChip(label: String, onClick: () -> Unit, containerColorValue: Long, contentColorValue: Long, modifier: Modifier, enabledArg: Boolean, selectedArg: Boolean, composer: Composer, changed: Int, defaults: Int) {
  val restart = composer.startRestartGroup(-1_402_188_517)
  // Defaults bit 0x20 forces enabled to false whatever enabledArg holds; with defaults 0, as the
  // Kotlin wrapper passes, enabledArg is used as given.
  val enabled = if (defaults and 0x20 != 0) false else enabledArg
  // The colours arrive as packed Long values, the wrapper's Color.value.toLong(), and toULong()
  // restores the same bits for the Color constructor.
  val containerColor = Color(containerColorValue.toULong())
  val contentColor = Color(contentColorValue.toULong())
  // The body runs inside composeRestartable; its focus flag is remembered without a key, so each
  // chip keeps its own flag.
  val body: @Composable () -> Unit = {
  val focused = androidx.compose.runtime.remember { mutableStateOf(false) }
  val shape = RoundedCornerShape(22.dp)
  var chipModifier: Modifier = Modifier
  if (enabled) {
    // The focus callback is remembered once and writes the focused flag; that write recomposes the
    // chip, which swaps between the 4 dp coloured ring and a 2 dp transparent border, with 3 dp
    // padding between the ring and the button.
    val onFocusChange = androidx.compose.runtime.remember {
      { state: FocusState -> focused.value = state.isFocused }
    }
    chipModifier = Modifier
        .onFocusChanged(onFocusChange)
        .then(
          if (focused.value) Modifier
                .border(
                  4.dp,
                  Color(0xFF107EF2),
                  shape,
                )
              else Modifier
                .border(
                  2.dp,
                  Color.Transparent,
                  shape,
                ),
        )
        .padding(3.dp)
  }
  val colors = ButtonDefaults.buttonColors(
    containerColor,
    contentColor,
  )
  Button(
      onClick = onClick,
      modifier = modifier.then(chipModifier),
      enabled = true,
      shape = shape,
      colors = colors,
  ) {
    // The Button itself is always enabled; the enabled flag only decides whether focus is tracked
    // and a ring drawn, and the label repeats contentColor explicitly.
    Text(
        text = label,
        color = contentColor,
        fontWeight = FontWeight.SemiBold,
    )
  }
  }
  // composeRestartable gets the restart group, the body and a PlayerContentLambda2 holding the
  // original packed arguments and bits.
  composeRestartable(restart, body, PlayerContentLambda2(label, onClick, containerColorValue, contentColorValue, modifier, enabledArg, selectedArg, changed, defaults))
}

/**
 * The same plain read for the onboarding step.
 */
fun readSettings(state: MutableState<OnboardingStep>): OnboardingStep {
  return state.value
}

@Composable
fun labeledField(label: String, value: String, hint: String, maxLength: Int?, suffix: String?, enabled: Boolean, onValueChange: (String) -> Unit, onSubmit: (() -> Unit)?, onFocus: (() -> Unit)?, onClear: (() -> Unit)?) {
  // Everything is drawn inside renderContent(false); the field is single-line and its IME action
  // is Done only when onSubmit is given, which Done then calls.
  renderContent(false) {
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
      Text(
          text = label,
          color = ChannelPanel.textColor(),
          fontWeight = FontWeight.Bold,
          fontSize = 16.sp,
      )
      // Clip and background come before padding, so the rounded fill surrounds the padded text;
      // onFocus runs each time the field gains focus, not only the first time.
      BasicTextField(
          value = value,
          onValueChange = onValueChange,
          enabled = enabled,
          singleLine = true,
          textStyle = TextStyle(
            color = ChannelPanel.textColor(),
            fontSize = 17.sp,
          ),
          modifier = Modifier
              .fillMaxWidth()
              .onFocusChanged { if (it.isFocused) onFocus?.invoke() }
              .clip(RoundedCornerShape(18.dp))
              .background(ChannelPanel.cardColor())
              .padding(horizontal = 16.dp, vertical = 14.dp),
          keyboardOptions = KeyboardOptions(
            imeAction = if (onSubmit != null) ImeAction.Done else ImeAction.Default,
          ),
          keyboardActions = KeyboardActions(
            onDone = { onSubmit?.invoke() },
          ),
          decorationBox = { innerTextField ->
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
              Box(
                  modifier = Modifier.weight(1f),
                  contentAlignment = Alignment.CenterStart,
              ) {
                // The hint shows only while value is empty and sits under innerTextField in the
                // same Box, so the cursor draws over it.
                if (value.isEmpty()) {
                  Text(
                      text = hint,
                      color = ChannelPanel.mutedColor(),
                      fontSize = 17.sp,
                  )
                }
                innerTextField()
              }
              // onValueChange passes input straight through, so maxLength only feeds this counter
              // and does not cut input: typing a 25th character with maxLength 24 shows "25/24".
              if (maxLength != null) {
                Text(
                    text = "${value.length}/$maxLength",
                    color = ChannelPanel.mutedColor(),
                    fontSize = 14.sp,
                )
              }
              // Clear appears only when a handler is given and the text is not empty.
              if (onClear != null && value.isNotEmpty()) {
                Text(
                    text = "Clear",
                    color = ChannelPanel.mutedColor(),
                    fontSize = 13.sp,
                    modifier = Modifier
                        .clickable(onClick = onClear)
                        .padding(5.dp),
                )
              }
            }
          },
      )
      if (suffix != null) {
        Text(
            text = suffix,
            color = ChannelPanel.mutedColor(),
            fontSize = 13.sp,
        )
      }
    }
  }
}

/**
 * The same plain read for the selected experience.
 */
fun readSource(state: MutableState<ExperienceType>): ExperienceType {
  return state.value
}

@Composable
fun labeledRow(label: String, value: String, hint: String, enabled: Boolean, onValueChange: (String) -> Unit, onSubmit: (() -> Unit)?, onFocus: (() -> Unit)?, onClear: (() -> Unit)?) {
  renderContent(false) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
      Text(
          text = label,
          color = ChannelPanel.textColor(),
          fontWeight = FontWeight.Bold,
          modifier = Modifier.weight(1f),
      )
      // The field has a fixed 240 dp width while the label takes the rest of the row through
      // weight; unlike labeledField there is no counter or suffix.
      BasicTextField(
          value = value,
          onValueChange = onValueChange,
          enabled = enabled,
          singleLine = true,
          textStyle = TextStyle(
            color = ChannelPanel.textColor(),
            fontSize = 17.sp,
          ),
          modifier = Modifier
              .width(240.dp)
              .onFocusChanged { if (it.isFocused) onFocus?.invoke() }
              .clip(RoundedCornerShape(18.dp))
              .background(ChannelPanel.cardColor())
              .padding(horizontal = 16.dp, vertical = 14.dp),
          keyboardOptions = KeyboardOptions(
            imeAction = if (onSubmit != null) ImeAction.Done else ImeAction.Default,
          ),
          keyboardActions = KeyboardActions(
            onDone = { onSubmit?.invoke() },
          ),
          decorationBox = { innerTextField ->
            Box(
                contentAlignment = Alignment.CenterStart,
            ) {
              if (value.isEmpty()) {
                Text(
                    text = hint,
                    color = ChannelPanel.mutedColor(),
                    fontSize = 17.sp,
                )
              }
              innerTextField()
            }
          },
      )
      if (onClear != null && value.isNotEmpty()) {
        Text(
            text = "Clear",
            color = ChannelPanel.mutedColor(),
            fontSize = 13.sp,
            modifier = Modifier
                .clickable(onClick = onClear)
                .padding(5.dp),
        )
      }
    }
  }
}

/**
 * The same plain read as readFlag, for a toggle.
 */
fun readToggle(state: MutableState<Boolean>): Boolean {
  return state.value
}

@Composable
fun drawDualRow(first: String, second: String, selected: Boolean = false, onFirst: () -> Unit, onSecond: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // actionChip's sixth positional parameter is enabled, so selected switches on focus
        // tracking and the ring for both chips, while actionChip's own selected parameter keeps
        // its default.
        actionChip(first, onFirst, Color(0xFF107EF2), Color.White, Modifier.weight(1f), selected)
        // The second chip's colours follow ChannelPanel.enabled, while the first chip uses fixed
        // colours.
        actionChip(
            second,
            onSecond,
            Color(if (ChannelPanel.enabled) 0xFF252525 else 0xFFF1F2F5),
            Color(if (ChannelPanel.enabled) 0xFFF5F6F8 else 0xFF0B0B0C),
            Modifier.weight(1f),
            selected
        )
    }
}

@Composable
fun MainScaffold(
    title: String,
    enabled: Boolean,
    accountInfo: RayActivationSession?,
    planDetails: RayPlanDetails?,
    selection: ProcessingPolicy,
    report: ReportResult,
    languageState: RayLanguageDirectoryState,
    flag: Boolean,
    onBack: () -> Unit,
    onSelect: (String) -> Unit,
    onSettings: () -> Unit,
    onHelp: () -> Unit,
    onSignOut: () -> Unit
) {
    // The content box takes all height above the bottom bar through weight(1f), and renderContent
    // receives enabled.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(if (ChannelPanel.enabled) 0xFF111111 else 0xFFF6F7FA))
    ) {
        Box(modifier = Modifier.weight(1f)) {
            renderContent(enabled) {
                HomeContent(accountInfo, onBack, planDetails, onSignOut, title, enabled, onSelect)
            }
        }
        // BandwidthGaugeCanvas gets the three labels, 0 and an index callback: index 1 calls
        // onSettings, index 2 calls onSignOut and any other index does nothing.
        BandwidthGaugeCanvas(
            Color(0xFF107EF2),
            listOf("Home", "My Media", "Settings"),
            0,
            remember {
                { index: Int ->
                    when (index) {
                        1 -> onSettings()
                        2 -> onSignOut()
                    }
                }
            }
        )
    }
}

@Composable
fun LanguagePicker(
    languageState: RayLanguageDirectoryState,
    flag: Boolean,
    compact: Boolean,
    title: String?,
    subtitle: String?,
    onSelect: ((Int) -> Unit)?,
    onRefreshLanguages: () -> Unit,
    onBack: () -> Unit
) {
    val languages = languageState.catalogLanguages
    // Compact mode shows the catalog screen instead of the searchable list.
    if (compact) {
        LanguageCatalogScreen(languageState, flag, title, subtitle, onSelect, onRefreshLanguages, onBack)
        return
    }
    // expanded holds the search text; it starts empty, so the full list shows first.
    val expanded = remember { mutableStateOf("") }
    val hasSelection = onSelect != null
    // The source list is remembered against title, the catalog and whether onSelect is null, not
    // the lambda itself: with no onSelect the plain languages list is used, otherwise
    // catalogLanguagesFor(title, languages).
    val available = remember(title, languages, hasSelection) {
        if (onSelect == null) languageState.languages else catalogLanguagesFor(title, languages)
    }
    // Filtering trims and lower-cases the query, then keeps entries whose name, code or native
    // name contain it; a blank query returns the source list itself. Example: " FR " becomes "fr"
    // and matches code "fr" and name "French".
    val filtered = remember(available, expanded.value) {
        val query = expanded.value.trim().lowercase()
        if (query.isBlank()) {
            available
        } else {
            available.filter { language ->
                language.name.lowercase().contains(query) ||
                        language.code.lowercase().contains(query) ||
                        language.nativeName.lowercase().contains(query)
            }
        }
    }

    // The list is padded by the system bar insets, so it clears the status and navigation bars.
    renderContent(compact, Modifier.windowInsetsPadding(WindowInsets.systemBars)) {
        LanguagePickerContent(
            flag, compact, onBack, onRefreshLanguages, onSelect, languageState, filtered, available, title, subtitle, expanded
        )
    }
}

@Composable
fun ServiceStatusRow(type: ExperienceType, label: String, status: ProcessingPolicy, flag: Boolean, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(if (ChannelPanel.enabled) 0xFF1D1E1E else 0xFFEFF1F6), RoundedCornerShape(20.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // The title grows from 20 sp to 22 sp when flag is set.
                Text(
                    text = type.title,
                    color = Color(if (ChannelPanel.enabled) 0xFFF5F6F8 else 0xFF0B0B0C),
                    fontSize = if (flag) 22.sp else 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
                Text(
                    text = type.description,
                    color = Color(if (ChannelPanel.enabled) 0xFF9BA0A8 else 0xFF55585F),
                    fontSize = 15.sp
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // Green for ready states, amber for pending, grey otherwise.
            val statusColor = when (type.statusLabel) {
                "Playback ready", "Live", "Ready", "Active" -> Color(if (ChannelPanel.enabled) 0xFF35C46B else 0xFF1B8754)
                "Pending" -> Color(if (ChannelPanel.enabled) 0xFFE0A33A else 0xFF8A6A12)
                "Syncing", "Cloud", "Cached" -> if (ChannelPanel.enabled) Color(0xFF7B8089) else Color(0xFF8A8E96)
                else -> if (ChannelPanel.enabled) Color(0xFF7B8089) else Color(0xFF8A8E96)
            }
            // The status is right-aligned; matching above is exact and case-sensitive, so "ready"
            // in lower case gets the grey fallback.
            Text(
                text = type.statusLabel,
                color = statusColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End
            )
        }
        InfoRow("Access", label)
        // Beam and Cinema always report the "Media3" route; every other type shows status.route
        // from the processing policy.
        InfoRow(
            "Route",
            when {
                type == ExperienceType.Beam || type == ExperienceType.Cinema -> "Media3"
                else -> status.route
            }
        )
        // The button's label repeats type.title, and the button has no disabled state.
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF107EF2))
        ) {
            Text(text = type.title)
        }
    }
}

/**
 * RayTab compares sheet labels to these two strings exactly to open the sheet at full height, so
 * renaming either changes which sheets do.
 */
const val PlainActionsPrimary = "Your Ray Plan"
const val LabelSubtitles = "Subtitles"

@Composable
fun RayTabBar(
    selected: Boolean,
    state: TabBarState,
    controller: TabBarController,
    onTabSelected: (Int) -> Unit,
    onBackClick: () -> Unit,
    onSearchClick: () -> Unit,
    onAccountClick: () -> Unit
) {
    // RayTabContentRow supplies the scrolling, padded row, and RayTabBarItems fills it, receiving
    // every callback and the selected flag.
    RayTabContentRow(selected = selected) {
        RayTabBarItems(
            selected = selected,
            onAccountClick = onAccountClick,
            onSearchClick = onSearchClick,
            controller = controller,
            state = state,
            onTabSelected = onTabSelected,
            onBackClick = onBackClick
        )
    }
}

// Scrollable row whose padding grows when the row is selected.
@Composable
fun RayTabContentRow(
    selected: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // horizontalScroll is applied before padding, so the padding belongs to the scrolled content
    // and scrolls away with the first and last items; the caller's modifier sits between
    // fillMaxWidth and the scroll.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier)
            .horizontalScroll(rememberScrollState())
            .padding(
                horizontal = if (selected) 72.dp else 24.dp,
                vertical = if (selected) 56.dp else 32.dp
            ),
        horizontalArrangement = Arrangement.spacedBy(24.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RayTab(
    label: String,
    onClick: () -> Unit,
    leadingContent: (@Composable () -> Unit)?
) {
    // These sheets open fully expanded instead of stopping half-way.
    val active = label == PlainActionsPrimary || label == LabelSubtitles
    // Dismissing the sheet by swipe or outside tap calls the same onClick as the close button.
    ModalBottomSheet(
        onDismissRequest = onClick,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = active),
        containerColor = Color(if (isDarkTheme) 0xFF111111 else 0xFFF6F7FA),
        contentColor = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        // Full-height sheets also stretch their column with fillMaxHeight, so the content area
        // fills the expanded sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (active) Modifier.fillMaxHeight() else Modifier)
                .padding(horizontal = 24.dp, vertical = 16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = label,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    modifier = Modifier.weight(1f)
                )
                IconButton(onClick = onClick) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
            // leadingContent is drawn below the header when given; null leaves only the title row.
            leadingContent?.invoke()
        }
    }
}

@Composable
fun usageItem(
    title: String,
    usage: UsageQuota,
) {
    val available = usage.available
    val metered = usage.metered
    val remaining = usage.remaining
    val limit = usage.limit
    // The checks run in order: unavailable, no limit, a limit of zero or less, unknown remaining,
    // then the count. Example: limit 100 with remaining 40 fills the template with 40, while limit
    // 0 reads "Not included" even when remaining is set.
    val status =
        when {
            !available -> localizedString("Unavailable")
            limit == null -> localizedString("Unlimited")
            limit <= 0 -> localizedString("Not included")
            remaining == null -> localizedString("Unavailable")
            else -> localizedTemplate("{count} remaining", "count" to remaining)
        }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                localizedString(title),
                modifier = Modifier.weight(1f),
                color = Palette.secondaryText(),
                fontSize = 15.sp,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                status,
                color = Palette.primaryText(),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End,
            )
        }
        if (available && metered) {
            val usedLabel = localizedString("Used this period")
            // The " / limit" suffix appears only for a positive limit: used 30 with limit 100
            // reads "Used this period: 30 / 100", and with no limit just "Used this period: 30".
            val limitSuffix = limit?.takeIf { it > 0 }?.let { " / $it" }.orEmpty()
            Text(
                "$usedLabel: ${usage.used}$limitSuffix",
                color = Palette.secondaryText(),
                fontSize = 13.sp,
            )
        }
        // The bar needs a positive limit; progress is used over limit clamped to 0..1, so 30 of
        // 100 gives 0.3 and 150 of 100 shows full.
        if (available && metered && (limit ?: 0) > 0) {
            LinearProgressIndicator(
                progress = {
                    val total = usage.limit ?: 0
                    if (total > 0) (usage.used.toFloat() / total.toFloat()).coerceIn(0f, 1f) else 0f
                },
                modifier = Modifier.fillMaxWidth(),
                color = Palette.primaryText(),
                trackColor = Palette.themed(0xFF303030, 0xFFDADDE2),
            )
        }
    }
}

@Composable
fun sessionSection(
    title: String,
    longSessions: UsageQuota,
    shortSessions: UsageQuota,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The title colour follows Palette.isDark; long and short session quotas follow in that
        // order through usageItem.
        Text(
            localizedString(title),
            color = Color(if (Palette.isDark) 0xFF7B8089 else 0xFF8A8E96),
            fontSize = 14.sp,
        )
        usageItem("Long sessions", longSessions)
        usageItem("Short sessions", shortSessions)
    }
}

@Composable
fun accountDetails(
    currentDeviceId: String,
    account: AccountCredentials?,
    planName: String,
    firstName: String,
    lastName: String,
    email: String,
    verificationCode: String,
    message: String?,
    deviceState: RequestState,
    busy: Boolean,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    onEmailChange: (String) -> Unit,
    onVerificationCodeChange: (String) -> Unit,
    onSaveName: () -> Unit,
    onChangeEmail: () -> Unit,
    onVerifyCode: () -> Unit,
    onRefreshDevices: () -> Unit,
    onDeactivateDevice: (String) -> Unit,
    onUnpinDevice: (String) -> Unit,
) {
    // Every edit needs an account: without one the fields are disabled, the button stays off and
    // the device section is not drawn.
    val hasAccount = account != null
    val emailVerificationNeeded =
        hasAccount &&
            !email.trim().isBlank() &&
            !email.trim().equals(account?.email, ignoreCase = true)
    // Names are compared after trimming both sides, with a missing stored name treated as empty,
    // so adding spaces around a name is not a change.
    val nameChanged =
        hasAccount &&
            (
                firstName.trim() != account?.firstName.orEmpty().trim() ||
                    lastName.trim() != account?.lastName.orEmpty().trim()
            )
    // A code was entered or the status message says a code has been sent.
    val codeStep =
        verificationCode.isNotBlank() ||
            (
                message != null &&
                    message.contains("code", ignoreCase = true) &&
                    message.contains("sent", ignoreCase = true)
            )
    // hasChanges gates the button: an account, no request running, and at least one of a pending
    // code, a name change or an email change.
    val hasChanges = hasAccount && !busy && (nameChanged || emailVerificationNeeded || codeStep)

    Text(
        text = localizedString("Update your Ray account details. If you change your email, Ray will send a verification code before saving it."),
        color = Palette.secondaryText(),
        fontSize = 14.sp,
    )

    SettingsCard {
        OutlinedTextField(
            value = firstName,
            onValueChange = onFirstNameChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = hasAccount,
            label = { Text(localizedString("First name")) },
            singleLine = true,
        )
        OutlinedTextField(
            value = lastName,
            onValueChange = onLastNameChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = hasAccount,
            label = { Text(localizedString("Last name")) },
            singleLine = true,
        )
        // Email is locked once the code step starts, so the address being verified cannot be
        // edited meanwhile.
        OutlinedTextField(
            value = email,
            onValueChange = onEmailChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = hasAccount && !codeStep,
            label = { Text(localizedString("Email")) },
            singleLine = true,
        )
        // The code field appears only during the code step.
        if (codeStep) {
            OutlinedTextField(
                value = verificationCode,
                onValueChange = onVerificationCodeChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = hasAccount,
                label = { Text(localizedString("Verification code")) },
                singleLine = true,
            )
        }
        if (hasAccount) {
            Text(planName, color = Palette.secondaryText(), fontSize = 13.sp)
        }
    }

    // The notice shows message when present, otherwise the sign-in hint when there is no account;
    // with an account and no message nothing is drawn.
    val validationMessage =
        message ?: if (!hasAccount) "Sign in to Ray to manage account details." else null
    if (validationMessage != null) {
        Text(
            validationMessage,
            modifier =
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Palette.cardBackground())
                    .padding(horizontal = 16.dp, vertical = 13.dp),
            color = Palette.secondaryText(),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
        )
    }

    // A tap follows a fixed priority: a pending code is verified first, then a name change is
    // saved, then an email change asks for a code. With both name and email changed, the first tap
    // saves only the name.
    Button(
        onClick = {
            when {
                codeStep -> onVerifyCode()
                nameChanged -> onSaveName()
                emailVerificationNeeded -> onChangeEmail()
            }
        },
        modifier = Modifier.fillMaxWidth().height(56.dp),
        enabled = hasChanges,
        shape = RoundedCornerShape(16.dp),
        colors =
            ButtonDefaults.buttonColors(
                containerColor = Palette.primaryText(),
                contentColor = Palette.screenBackground(),
                disabledContainerColor = Palette.primaryText().copy(alpha = 0.48f),
                disabledContentColor = Palette.screenBackground().copy(alpha = 0.7f),
            ),
    ) {
        // While busy a spinner replaces the label; the button is already disabled then, since
        // hasChanges requires not busy.
        if (busy) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp,
                color = Palette.screenBackground(),
            )
        } else {
            // The label follows the same order as the tap: a pending code, then a name change,
            // then an email change, and falls back to "Save".
            Text(
                localizedString(
                    when {
                        codeStep -> "Verify code"
                        nameChanged -> "Save"
                        emailVerificationNeeded -> "Send code"
                        else -> "Save"
                    },
                ),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }

    if (hasAccount) {
        // The current id is trimmed and compared ignoring case, so "ab12 " marks a listed device
        // "AB12" as this device.
        val currentId = currentDeviceId.trim()
        // Devices are listed once per id, compared case-insensitively.
        val floatingDevices = deviceState.entitlements.floating.distinctBy { it.deviceId.uppercase(Locale.ROOT) }
        // Duplicates keep the first entry, so "ab" and "AB" collapse into whichever is listed
        // first, and the counts below use these deduplicated lists.
        val pinnedDevices = deviceState.entitlements.pinned.distinctBy { it.deviceId.uppercase(Locale.ROOT) }
        Text(
            localizedString("Your devices"),
            color = Palette.primaryText(),
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The count line uses the deduplicated lists, so 2 floating and 1 pinned read "2 active
        // floating · 1 pinned", passed to localizedString as built.
        Text(
            localizedString("${floatingDevices.size} active floating \u00b7 ${pinnedDevices.size} pinned"),
            color = Palette.secondaryText(),
            fontSize = 13.sp,
        )
        SettingsCard {
            // Only floating devices can be marked as this device and offer Deactivate; pinned
            // devices offer Unpin. Both buttons are disabled while the device state is loading.
            floatingDevices.forEach { device ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        if (device.deviceId.equals(currentId, ignoreCase = true)) {
                            "${device.deviceId} \u00b7 ${localizedString("This device")}"
                        } else {
                            device.deviceId
                        },
                        modifier = Modifier.weight(1f),
                        color = Palette.primaryText(),
                        fontSize = 14.sp,
                    )
                    TextButton(
                        onClick = { onDeactivateDevice(device.deviceId) },
                        enabled = !deviceState.loading,
                    ) {
                        Text(localizedString("Deactivate"))
                    }
                }
            }
            pinnedDevices.forEach { device ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        device.deviceId,
                        modifier = Modifier.weight(1f),
                        color = Palette.primaryText(),
                        fontSize = 14.sp,
                    )
                    TextButton(
                        onClick = { onUnpinDevice(device.deviceId) },
                        enabled = !deviceState.loading,
                    ) {
                        Text(localizedString("Unpin"))
                    }
                }
            }
        }

        Text(
            localizedString("Deactivate releases a floating seat. It does not delete the device or prevent it from signing in again."),
            color = Palette.secondaryText(),
            fontSize = 12.sp,
            lineHeight = 17.sp,
        )

        // A blank status message hides the line, so a message of only spaces shows nothing.
        val deviceEntitlementStatus = deviceState.message.takeUnless { it.isBlank() }
        if (deviceEntitlementStatus != null) {
            Text(
                deviceEntitlementStatus,
                color = Palette.secondaryText(),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        // Refresh is disabled while loading, and its label reads "Refreshing..." for that time.
        Button(
            onClick = onRefreshDevices,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !deviceState.loading,
            shape = RoundedCornerShape(16.dp),
            colors =
                ButtonDefaults.buttonColors(
                    containerColor = Palette.cardBackground(),
                    contentColor = Palette.primaryText(),
                ),
        ) {
            Text(
                localizedString(if (deviceState.loading) "Refreshing..." else "Refresh devices"),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

fun selectTab(
    selectedTab: MutableState<ExperienceType>,
    floatingPanelVisible: MutableState<Boolean>,
    destination: MutableState<PanelDestination>,
    tab: ExperienceType,
) {
    // The tab is stored first and the floating panel hidden before the destination changes.
    selectedTab.value = tab
    setFloatingPanelVisible(floatingPanelVisible, false)
    // The destination is chosen by ordinal, with the layout getUpgradeStatus also uses: 0 Cinema,
    // 1 Studio, 2 Capture, 3 Beam, 4 Channels; any other ordinal throws
    // NoWhenBranchMatchedException.
    destination.value =
        when (tab.ordinal) {
            0 -> PanelDestination.Cinema
            1 -> PanelDestination.Studio
            2 -> PanelDestination.Capture
            3 -> PanelDestination.Beam
            4 -> PanelDestination.Channels
            else -> throw NoWhenBranchMatchedException()
        }
}

@Composable
fun LabelBlock(key: String, text: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The key is translated with LanguageSettings, while the value below is shown as given at
        // 78 % opacity in a fixed 50 dp box, cut to one line with an ellipsis.
        Text(
            text = LanguageSettings.translate(key),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (SyncUtils.enabled) Color(0xFF252525) else Color(0xFFF1F2F5))
                .padding(horizontal = 14.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = text,
                color = (if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)).copy(alpha = 0.78f),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
fun StyledCard(
    key: String,
    text: String,
    enabled: Boolean,
    style: KeyboardOptions = KeyboardOptions.Default,
    onValueChange: (String) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = LanguageSettings.translate(key),
            color = if (SyncUtils.enabled) Color(0xFF9BA0A8) else Color(0xFF55585F),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // The field is 50 dp high and single-line; its rounded fill comes from the decoration box,
        // not the field's modifier, and its keyboard options come straight from style,
        // KeyboardOptions.Default when omitted.
        BasicTextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = enabled,
            textStyle = TextStyle(
                color = if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = AppThemeDefaults.sansFontFamily
            ),
            keyboardOptions = style,
            singleLine = true,
            cursorBrush = SolidColor(if (SyncUtils.enabled) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(if (SyncUtils.enabled) Color(0xFF252525) else Color(0xFFF1F2F5))
                        .padding(horizontal = 14.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    innerTextField()
                }
            }
        )
    }
}

/** Shows the confirmation when [confirm] is set, otherwise returns to the home screen. */
fun closeOrReturnHome(dialogVisible: MutableState<Boolean>, screen: MutableState<Screen>, confirm: Boolean) {
    // confirm true only opens the dialog and leaves screen untouched; false goes straight to
    // Screen.Home without the dialog.
    if (confirm) {
        setVisible(dialogVisible, true)
        return
    }
    screen.value = Screen.Home
}

/** Starts the pending request once; ignored while nothing is selected or a run is still busy. */
fun submitSelection(
    service: ActionService,
    scope: CoroutineScope,
    selection: MutableState<ActionRequest?>,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    done: MutableState<Boolean>
) {
    // The request is read before launching, so the coroutine submits this value even if selection
    // changes meanwhile.
    val value = selection.value
    if (value == null || busy.value) {
        return
    }
    // busy is raised before launch, not inside the coroutine, so a second call right after returns
    // at the guard above instead of submitting twice.
    busy.value = true
    // Any earlier error is cleared at the start of each attempt.
    error.value = null
    scope.launch {
        try {
            service.submit(value)
            // On success the selection is cleared and done set; on failure the selection stays, so
            // the same request can be submitted again.
            selection.value = null
            done.value = true
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine ends as cancelled; without this, the
            // Exception branch below would catch it and show an error.
            throw e
        } catch (e: Exception) {
            // The message of an exception may be null, so a generic message is shown instead.
            error.value = e.message ?: "The request could not be submitted."
        } finally {
            // finally lowers busy after success, failure and cancellation alike, so the guard
            // above never stays blocked.
            busy.value = false
        }
    }
}
