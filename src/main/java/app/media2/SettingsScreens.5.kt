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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

object SettingsScreens {
    val pluginTypes = listOf(ExperienceType.Cinema, ExperienceType.Studio, ExperienceType.Channels, ExperienceType.Capture)

    // Clickable card for one experience type: icon, name, optional badge, description and a trailing icon.
    @Composable
    fun drawSection(
        experienceType: ExperienceType,
        title: String,
        onClick: () -> Unit,
    ) {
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
                Icon(experienceIcon(experienceType), null, Modifier.size(30.dp), tint = Color(0xFF107EF2))
            }
            // The weight lets the text column take the remaining width, so the trailing icon stays
            // at the end and long text is ellipsized.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        experienceType.label,
                        color = SyncUtils.getTextColor(),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // The badge is hidden only for these two exact, unlocalized titles; any other
                    // title string, including an empty one, is shown as a one-line badge.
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
                Text(
                    experienceType.description,
                    color = SyncUtils.getSubtitleColor(),
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            Icon(ld.x5_2.a(), null, tint = SyncUtils.mutedColor())
        }
    }

    /**
     * Sign-in card that picks the dark palette when SyncUtils.enabled is true and the light one
     * otherwise.
     */
    @Composable
    fun drawSignInPrompt(onSignIn: () -> Unit) {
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
            actionChip(
                title = "Sign in to Ray",
                onClick = onSignIn,
                container = Color(0xFF107EF2),
                content = Color(0xFFFFFFFF),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }

    /**
     * Plan card that runs onAction when tapped anywhere on it, and works whether plan details have
     * loaded or not.
     */
    @Composable
    fun drawPlanSummary(
        session: RayActivationSession,
        plan: PlanDetails?,
        onAction: () -> Unit,
    ) {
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
                // Name fallback order is the loaded plan details, then the session's plan name,
                // then the fixed "Ray Free" text.
                Text(
                    plan?.displayPlanName() ?: session.planName ?: "Ray Free",
                    color = Color(if (SyncUtils.enabled) 0xFF9BA0A8 else 0xFF55585F),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Usage rows need loaded plan details; without them the card falls back to a single
            // status row taken from the session.
            val currentPlan = plan
            if (currentPlan != null) {
                SessionSection("Cloud remaining", currentPlan.cloudUsed, currentPlan.cloudLimit)
                // The live subtitles row appears only when live usage exists and
                // isLiveSubtitleUnshared() is true; a null summary shows "Unavailable" instead of
                // hiding the row.
                currentPlan.liveUsage?.takeIf { it.isLiveSubtitleUnshared() }?.let { live ->
                    InfoRow(
                        "Live subtitles",
                        live.sessionsSummary(UsageFormatter(24)) ?: "Unavailable",
                    )
                }
            } else {
                // A null subscription status shows as "Active", and the formatted status is also
                // passed through localization.
                InfoRow("Status", StringResources.localized(session.subscriptionStatus?.let { formatStatus(it) } ?: "Active"))
            }
        }
    }

    /**
     * Row showing the installation ID with a button that copies it and briefly switches its label
     * to "Copied".
     */
    @Composable
    fun drawInstallationId(installationId: String) {
        val context = LocalContext.current
        // remember keeps the flag across recompositions of this row.
        val copied = remember { mutableStateOf(false) }
        // Clears the copied flag again after it was set.
        LaunchedEffect(copied.value) {
            // Setting the flag back to false restarts this effect too, so the guard makes that run
            // do nothing.
            if (copied.value) {
                // A repeat tap while the flag is still true does not change the key, so the 2000
                // ms countdown keeps running from the first tap rather than restarting.
                delay(2000)
                copied.value = false
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(SyncUtils.panelBackground(), RoundedCornerShape(18.dp))
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(CircleShape)
                    .background(SyncUtils.themedColor(0xFF2A2A2A, 0xFFE9EDF2)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    StringResources.localized("#"),
                    color = SyncUtils.getSubtitleColor(),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    StringResources.localized("Installation ID"),
                    color = SyncUtils.mutedColor(),
                    fontWeight = FontWeight.SemiBold,
                )
                // The ID is cut to one line with an ellipsis, but the copy button still puts the
                // full value on the clipboard.
                Text(
                    installationId,
                    color = SyncUtils.getSubtitleColor(),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = AppFonts.idFontFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            Spacer(Modifier.width(12.dp))
            Button(
                onClick = {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("Installation ID", installationId))
                    copied.value = true
                },
                colors = ButtonDefaults.buttonColors(containerColor = SyncUtils.accentColor()),
            ) {
                Text(if (copied.value) "Copied" else "Copy")
            }
        }
    }

}
