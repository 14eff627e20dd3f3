package app.media2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

// The referral page (stats, invite link, invite by e-mail, programme rules), moved unchanged out of
// AppUtils.kt with the two helpers only it calls; AppUtils.kt stays out of the build.
object ReferralScreens {
    /** Rounded card showing [subtitle] as a large value above the localized [title] label. */
    @Composable
    fun showSectionHeader(
        title: String,
        value: String,
        modifier: Modifier
    ) {
        Column(
            modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color(if (SyncUtils.enabled) 0xFF202020 else 0xFFEEF0F4))
                .padding(horizontal = 10.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // The subtitle is shown as given, while the title below is passed through localize.
            Text(
                value,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = Color(if (SyncUtils.enabled) 0xFFF5F6F8 else 0xFF0B0B0C)
            )
            Text(
                StringResources.localize(title),
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color(if (SyncUtils.enabled) 0xFF9BA0A8 else 0xFF55585F)
            )
        }
    }

    @Composable
    fun backButton(label: String, onBack: () -> Unit) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The 40dp rounded box is the tap target. Its colours are chosen from
            // ChannelPanel.isDarkTheme when the button is composed.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(if (ChannelPanel.isDarkTheme) 0xFF252525 else 0xFFF1F2F5))
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = LocalizedStrings.get("\u2039"),
                    color = if (ChannelPanel.isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                    fontSize = 24.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = label,
                color = if (ChannelPanel.isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }

    // Referral screen: stats, invite link, invite-by-email form and program rules.
    @JvmStatic
    @Composable
    fun ReferralScreen(session: RayActivationSession?, onBack: () -> Unit) {
        val context = LocalContext.current
        val client = remember { ReferralClient() }
        val emailScope = rememberCoroutineScope()
        val program = remember { mutableStateOf(ReferralProgram.DEFAULT_PROGRAM) }
        val stats = remember { mutableStateOf<ReferralStats?>(null) }
        val generatedLink = remember { mutableStateOf("") }
        val emailDrafts = remember { mutableStateOf(listOf("")) }
        val linkCopied = remember { mutableStateOf(false) }
        val rulesExpanded = remember { mutableStateOf(false) }
        val emailSendError = remember { mutableStateOf<String?>(null) }
        val emailSendFailed = remember { mutableStateOf(false) }
        val creatingLink = remember { mutableStateOf(false) }
        val sendingInvites = remember { mutableStateOf(false) }
        val linkError = remember { mutableStateOf<String?>(null) }
        val email = session?.email
        // Loads the program terms, the stats and the invite link whenever the session changes
        LaunchedEffect(email) {
            creatingLink.value = true
            linkError.value = null
            // The three fetches run in order and share one catch. If fetchProgram throws,
            // stats and link are not fetched and keep their earlier values. If only the link
            // fetch fails, the new program and stats are kept.
            try {
                program.value = client.fetchProgram()
                stats.value = client.fetchStats(session)
                generatedLink.value = client.fetchInviteLink(session)
            } catch (e: Exception) {
                // If the exception has no message a generic text is used, so the error row and
                // Retry button still appear.
                linkError.value = e.message ?: "Could not load your invite link."
            } finally {
                creatingLink.value = false
            }
        }
        // The scroll comes before the padding, so the padding scrolls with the content and is
        // not fixed at the edges.
        Column(
            Modifier.fillMaxSize()
                .background(AppColors.background)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            IconRenderer.backButton("Invite friends", onBack, currentComposer, 0)
            Text(
                program.value.description,
                color = AppColors.textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(AppColors.card)
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    localized("Your referrals"),
                    color = AppColors.textPrimary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // A dash shows for every stat while stats is null, which covers both
                    // before the first load and after a failed one.
                    showSectionHeader(
                        title = "Invites sent",
                        value = stats.value?.invitationsSent?.toString() ?: "—",
                        modifier = Modifier.weight(1f),
                    )
                    showSectionHeader(
                        title = "Friends joined",
                        value = stats.value?.qualifiedReferrals?.toString() ?: "—",
                        modifier = Modifier.weight(1f),
                    )
                    showSectionHeader(
                        title = "Rewards earned",
                        value = stats.value?.rewardsGranted?.toString() ?: "—",
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(AppColors.card)
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    localized("Your invite link"),
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Box(
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(AppColors.field)
                        .padding(14.dp),
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The spinner shows only while loading with no link yet. During a
                        // retry that already has a link, the old link stays visible with no
                        // spinner.
                        if (creatingLink.value && generatedLink.value.isBlank()) {
                            CircularProgressIndicator(
                                Modifier.size(18.dp),
                                color = AppColors.textPrimary,
                                strokeWidth = 2.dp,
                            )
                            Spacer(Modifier.width(10.dp))
                        }
                        Text(
                            if (!generatedLink.value.isBlank())
                                generatedLink.value
                            else if (creatingLink.value)
                                "Creating your invite link…"
                            else
                                "Invite link unavailable",
                            color = AppColors.textSecondary,
                            fontSize = 14.sp,
                        )
                    }
                }
                // Read into a local so the smart cast to non-null holds inside the branch.
                val activeLinkError = linkError.value
                if (activeLinkError != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            activeLinkError,
                            modifier = Modifier.weight(1f),
                            color = AppColors.textSecondary,
                            fontSize = 13.sp,
                        )
                        Button(
                            onClick = {
                                emailScope.launch {
                                    // Repeats the load from the LaunchedEffect, but runs in
                                    // the composition scope. A key change does not cancel it,
                                    // so it can overlap a reload started by a new email.
                                    creatingLink.value = true
                                    linkError.value = null
                                    try {
                                        program.value = client.fetchProgram()
                                        stats.value = client.fetchStats(session)
                                        generatedLink.value = client.fetchInviteLink(session)
                                    } catch (e: Exception) {
                                        linkError.value = e.message ?: "Could not load your invite link."
                                    } finally {
                                        creatingLink.value = false
                                    }
                                }
                            },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = AppColors.secondaryButton,
                                contentColor = AppColors.textPrimary,
                            ),
                        ) {
                            Text("Retry")
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // The copy and share buttons are disabled while a load runs, so they never
                    // act on a link that is about to be replaced.
                    Button(
                        onClick = {
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText("Invite link", generatedLink.value))
                            linkCopied.value = true
                        },
                        modifier = Modifier.weight(1f).height(48.dp),
                        enabled = !generatedLink.value.isBlank() && !creatingLink.value,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.secondaryButton,
                            contentColor = AppColors.textPrimary,
                        ),
                    ) {
                        Text(if (linkCopied.value) "Copied" else "Copy link")
                    }
                    Button(
                        // The invite's share sheet (ContextActionRunner kind 3).
                        onClick = { ContextActionRunner(context, generatedLink, 3).invoke() },
                        modifier = Modifier.weight(1f).height(48.dp),
                        enabled = !generatedLink.value.isBlank() && !creatingLink.value,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.accent,
                            contentColor = Color(0xFFFFFFFF),
                        ),
                    ) {
                        Text("Share")
                    }
                }
            }
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(AppColors.card)
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    localized("Invite by email"),
                    color = AppColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    "Add up to ${program.value.recipientsPerRequest} email addresses.",
                    color = AppColors.textSecondary,
                    fontSize = 12.sp,
                )
                // Each field writes back by its position. The list is copied before the edit
                // so the state sees a new value and recomposes.
                emailDrafts.value.forEachIndexed { index, draft ->
                    OutlinedTextField(
                        value = draft,
                        onValueChange = { updated ->
                            emailDrafts.value = emailDrafts.value.toMutableList().also { it[index] = updated }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { ComposableLambdas.tertiaryLambda.invoke(currentComposer, 0) },
                        singleLine = true,
                        shape = RoundedCornerShape(12.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = AppColors.textPrimary,
                            unfocusedTextColor = AppColors.textPrimary,
                            focusedContainerColor = AppColors.field,
                            unfocusedContainerColor = AppColors.field,
                            cursorColor = Color(0xFF107EF2),
                            focusedBorderColor = Color(0xFF107EF2),
                            unfocusedBorderColor = AppColors.fieldBorder,
                        ),
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                    // The list starts with one entry, so a limit of 1 or less never shows this
                    // button. A lower limit from a later program fetch does not trim drafts
                    // already added.
                    if (emailDrafts.value.size < program.value.recipientsPerRequest) {
                        Button(
                            onClick = { emailDrafts.value = emailDrafts.value + "" },
                            modifier = Modifier.weight(1f).height(48.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(if (AppColors.isDark) 0xFF252525 else 0xFFF1F2F5),
                                contentColor = Color(if (AppColors.isDark) 0xFFF5F6F8 else 0xFF0B0B0C),
                            ),
                        ) {
                            Text("Add email")
                        }
                    }
                    Button(
                        onClick = {
                            emailScope.launch {
                                // Entries are only trimmed and blanks dropped. There is no
                                // format check, and duplicates are sent as typed. With drafts
                                // ["  a@x ", "", "b@y"], two recipients are sent: "a@x" and
                                // "b@y".
                                val recipients = emailDrafts.value.map { it.trim() }.filter { it.isNotEmpty() }
                                if (recipients.isEmpty()) {
                                    emailSendError.value = "Please provide at least one valid email address."
                                    emailSendFailed.value = true
                                    // Returns before sendingInvites is set, so an empty form
                                    // never reaches the client.
                                    return@launch
                                }
                                sendingInvites.value = true
                                emailSendError.value = null
                                try {
                                    // The response replaces the stats. The drafts reset to a
                                    // single empty field only after this succeeds, so a failed
                                    // send keeps what the user typed.
                                    stats.value = client.sendInvites(session, recipients)
                                    emailDrafts.value = listOf("")
                                    emailSendFailed.value = false
                                } catch (e: Exception) {
                                    // With no exception message a generic text is shown.
                                    emailSendError.value = e.message ?: "Could not send the invitations."
                                    emailSendFailed.value = true
                                } finally {
                                    sendingInvites.value = false
                                }
                            }
                        },
                        modifier = Modifier.weight(1f).height(48.dp),
                        enabled = !sendingInvites.value,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = AppColors.accent,
                            contentColor = Color(0xFFFFFFFF),
                        ),
                    ) {
                        Text(if (sendingInvites.value) "Sending…" else "Send invites")
                    }
                }
                // The text turns red only when emailSendFailed is set. Both failure paths
                // above set it together with the message.
                emailSendError.value?.let { error ->
                    Text(
                        error,
                        color = if (emailSendFailed.value) Color(0xFFFF8A80) else AppColors.textPrimary,
                        fontSize = 13.sp,
                    )
                }
            }
            Column(
                Modifier.fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(AppColors.card)
                    .clickable(onClick = { rulesExpanded.value = !rulesExpanded.value })
                    .padding(18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        localized("Program rules"),
                        modifier = Modifier.weight(1f),
                        color = AppColors.textPrimary,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        localized(
                            if (rulesExpanded.value)
                                "−"
                            else
                                "+"
                        ),
                        color = AppColors.textSecondary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
                if (rulesExpanded.value) {
                    // Reads one snapshot of the program, so every value in the sentence comes
                    // from the same fetch.
                    val rules = program.value
                    // The text is built from parts. Each part after the first brings its own
                    // leading space, and a part that does not apply adds nothing. The reward
                    // phrase works like this: rewardType "cloud_lite_month" with 1 month gives
                    // the fixed phrase. Any other case with months greater than 0 gives, for
                    // example, "3 months of X" when rewardDisplayName is "X". Zero or negative
                    // months gives the name alone. The limits come straight from the program,
                    // so DEFAULT_PROGRAM values show until the fetch succeeds.
                    Text(
                        "${
                            if (rules.requiresVerifiedActivation)
                                "A referral qualifies when a new user joins through your link and verifies their Ray account."
                            else
                                "A referral qualifies when a new user joins through your link."
                        } ${
                            "You receive ${
                                rules.rewardDisplayName.let { name ->
                                    if (rules.rewardType == "cloud_lite_month" && rules.rewardDurationMonths == 1) {
                                        "one month of Ray Cloud Lite"
                                    } else if (rules.rewardDurationMonths > 0) {
                                        "${rules.rewardDurationMonths} months of $name"
                                    } else {
                                        name
                                    }
                                }
                            } for each qualified referral."
                        }${
                            if (rules.attributionModel == "first_valid_wins")
                                " The first valid referral linked to a new account receives credit."
                            else
                                ""
                        }${
                            if (!rules.selfReferralsAllowed) " Self-referrals do not qualify." else ""
                        } Invite up to ${rules.recipientsPerRequest} people at a time, ${rules.recipientsPerDay} per day, and ${rules.recipientsLifetime} from this account.",
                        color = AppColors.textSecondary,
                        fontSize = 14.sp,
                    )
                }
            }
        }
    }
}
